/*
 * Shows a feed item's images in one view, inflating its skinned layout on the first bind and
 * reusing it on later ones. Each URL is looked up in BitmapCache under a key from BannerCache. A
 * hit is shown at once; a miss shows the default drawable and starts ImageAsyncTask with the view,
 * mode and key. Mode 5 resizes the image view to the bitmap's aspect ratio, which needs the
 * context to be an Activity.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.banner.ImageAsyncTask;
import com.daltedex.smartdialer.touchlife.element.FeedItem;
import com.daltedex.common.R;

public class FindNewsImageView extends FrameLayout{
	private ImageView firstImageView;
	private ImageView secondImageView;
	private ImageView thirdImageView;
	private Drawable defaultDrawable;
	private Context context;

	public FindNewsImageView(Context context) {
		this(context, null, -1);
		this.context = context;
	}

	public FindNewsImageView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
		this.context = context;
	}

	public FindNewsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		defaultDrawable = context.getResources().getDrawable(R.drawable.find_news_default);
	}
	
	public void bindNews(FeedItem item, int sourceType) {
		if(getChildCount() == 0) {		
			this.addView(SkinManager.getInstance().inflate3(context, R.layout.find_news_image_layout));
		}
		firstImageView = (ImageView)findViewById(R.id.firstImage);
		secondImageView = (ImageView) findViewById(R.id.secondImage);
		thirdImageView = (ImageView) findViewById(R.id.thirdImage);
		
		// type 5 fits the view height to the bitmap's aspect ratio
		int type = sourceType == 2 ? 5 : 1;
		// With no image URLs the views keep whatever an earlier bind set.
		if (item.getImageUrls().size() > 0) {
			loadImage(item.getImageUrls().get(0), type, firstImageView);
			
			// The second and third images are hidden unless sourceType is 3, which needs at least
			// three URLs.
			secondImageView.setVisibility(View.GONE);
			thirdImageView.setVisibility(View.GONE);
			switch (sourceType) {
			case 3:
				loadImage(item.getImageUrls().get(1), 1, secondImageView);
				loadImage(item.getImageUrls().get(2), 1, thirdImageView);
				secondImageView.setVisibility(View.VISIBLE);
				thirdImageView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		
	}
	
	private void loadImage(String imageUrl, int type,ImageView view) {
		String key = BannerCache.getInstance().getCacheKey(imageUrl);
		Bitmap bmp = BitmapCache.getBitmap(key);
		if (bmp == null) {
			view.setImageDrawable(defaultDrawable);
			
			ImageAsyncTask task = new ImageAsyncTask(view, type, key);
            task.execute(imageUrl);
		} else {
			if (5 == type) {
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				
				// maxWidth is the display width less the news margin on each side.
				int maxWidth = ((Activity)context).getWindowManager().
						getDefaultDisplay().getWidth() - 
						(int)context.getResources().getDimension(R.dimen.find_news_common_margin) * 2;
				if (width > 0 && height > 0) {
					// Height scales with the bitmap's ratio: a 600 by 300 bitmap with maxWidth
					// 1000 gets height 500. The view's layout params must be
					// LinearLayout.LayoutParams, and a zero-sized bitmap leaves the height
					// unchanged.
					int newHeight = maxWidth * height / width;
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
					params.height = newHeight;
					view.setLayoutParams(params);
				}			
				view.setImageBitmap(bmp);
			}
			else{
				view.setImageBitmap(bmp);
			}
		}
	}
	
	
}
