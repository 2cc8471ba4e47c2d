/*
 * Describes one entry of a context menu and builds its view on demand. createView wraps an
 * inflated icon-and-caption layout in a pressable RelativeLayout and, if enabled for the class,
 * overlays an image. It then applies the stored id, tag, click listener and enabled state. The
 * setters only change fields, so they affect views created afterwards, not views already returned.
 */
package com.daltedex.smartdialer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

public class ContextMenuItem
{
	/**
	 * Static, so whether the drawable icon is overlaid is one setting shared by every item.
	 */
	private static boolean showIcon = true;
	private int itemId;
	private String iconText;
	private Typeface iconTypeface;
	private int iconDrawableRes;
	private int captionRes;
	private View.OnClickListener clickListener;
	
	private Object tag;
	
	private boolean enabled = true;
	
	public ContextMenuItem(int itemId, String iconText, Typeface iconTypeface, int captionRes, 
			int iconDrawableRes, View.OnClickListener listener)
	{
		super();
		this.itemId = itemId;
		this.iconText = iconText;
		this.iconTypeface = iconTypeface;
		this.captionRes = captionRes;
		this.iconDrawableRes = iconDrawableRes;
		this.clickListener = listener;
	}
	
	@SuppressLint("NewApi")
	public View createView(Context context)
	{
		
		RelativeLayout item = new RelativeLayout(context);
		item.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		item.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.transparent_bg_with_press));
		
		View content = SkinManager.getInstance().inflate3(context, R.layout.comp_context_menu_item);
		TextView icon = (TextView)content.findViewById(R.id.icon);
		icon.setText(iconText);
		icon.setTypeface(iconTypeface);
		
		TextView caption = (TextView)content.findViewById(R.id.caption);
		caption.setText(captionRes);
		// The content is made non-clickable so taps reach the wrapping item, which holds the click
		// listener.
		content.setClickable(false);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		item.addView(content, params);
		
		item.setOnClickListener(clickListener);
		
		if (showIcon)
		{
			ImageView imageView = new ImageView(context);
			imageView.setImageDrawable(SkinManager.getInstance().getDrawable2(iconDrawableRes));
			RelativeLayout.LayoutParams positionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			positionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The image's top is aligned to the content through the content's id.
			positionParams.addRule(RelativeLayout.ALIGN_TOP, content.getId());
			// The content is measured with unspecified specs before layout so that its natural
			// width is known. The image is then padded left by three fifths of that width. For
			// example, a width of 100 gives 100 / 5 * 3 = 60 px in integer math, which shifts the
			// image right of center.
			content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.UNSPECIFIED);
			imageView.setPadding(content.getMeasuredWidth() / 5 * 3, 0, 0, 0);
			item.addView(imageView, positionParams);
		}

		item.setId(itemId);
		item.setTag(tag);
		
		// Disabled items are dimmed. On Ice Cream Sandwich and newer the content gets alpha 0.3;
		// otherwise the icon and caption text switch to a translucent black. The item is then
		// disabled so it does not perform clicks.
		if(!enabled){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				content.setAlpha(0.3f);
			}
			else {
				icon.setTextColor(context.getResources().getColor(R.color.black_transparency_150));
				caption.setTextColor(context.getResources().getColor(R.color.black_transparency_150));
			}
			item.setEnabled(false);
		}
		
		return item;
	}

	public void setCaption(int caption){
		this.captionRes = caption;
	}
	
	public void setTag(Object obj){
		this.tag = obj;
	}
	
	public int getId()
	{
		return itemId;
	}
	
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
}
