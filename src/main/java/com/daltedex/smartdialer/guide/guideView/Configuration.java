package com.daltedex.smartdialer.guide.guideView;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class Configuration implements Parcelable {
	
	View targetView = null;
	
	/**
	 * margin of highlight view
	 */
	int marginLeft = 0;
	int marginTop = 0;
	int marginRight = 0;
	int marginBottom = 0;	
	

	/**
	 * The radius of rounded corner rectangle.
	 * <p/>
	 * This value makes sense only when the shape is a rectangle.
	 */
	int radius = 0;
	int alpha = 0xFF;
	
	int textColor = -1;
	/**
	 * default not transparent
	 */
	int highlightColor = -1;
	
	int gravity = 0;
	/**
	 * The shape of highlight view
	 */
	int shape = 0;
	/**
	 * the color of mask view
	 */
	int maskColor = android.R.color.black;
	
	
	boolean clickable = true;
	boolean closeOnTouch = false;
	boolean cancelable = false;
	
	int tipsGravity = -1;
	
	/**
	 * 箭头的资源图片
	 */
	int arrowResId = -1;
	
	
	
	Configuration() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(alpha);
		dest.writeInt(textColor);		
		dest.writeInt(highlightColor);		
		dest.writeInt(maskColor);
		dest.writeInt(gravity);
		dest.writeInt(marginLeft);
		dest.writeInt(marginTop);
		dest.writeInt(marginRight);
		dest.writeInt(marginBottom);
		dest.writeInt(radius);
		dest.writeInt(shape);
		dest.writeByte((byte) (clickable ? 1 : 0));
		dest.writeByte((byte) (closeOnTouch ? 1 : 0));
	}

	public static final Parcelable.Creator<Configuration> CREATOR
			= new ConfigurationCreator();
}
