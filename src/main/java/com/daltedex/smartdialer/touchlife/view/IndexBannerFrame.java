/*
 * Hosts the banner flipper with a row of page dots laid over it, or hides itself when no banner
 * image could be loaded. initBanner builds an IndexBannerView, gives it this frame as its parent
 * and loads it; the number of pages then sets the number of dots. The flipper calls highlightPoint
 * on each flip to move the current dot.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.common.R;

public class IndexBannerFrame extends FrameLayout{

	public static boolean bannerShown = false;
	public static float bannerRatio = 0;

	public IndexBannerFrame(Context context) {
		super(context);
		initBanner(context);
	}

	public IndexBannerFrame(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initBanner(context);
	}

	public void initBanner(Context context) {
		long t = System.currentTimeMillis();
		removeAllViews();
		IndexBannerView banner = new IndexBannerView(context);
		banner.setId(R.id.tl_index_banner);
		banner.setParent(this);
		banner.loadBanners(context);
		int count = banner.getChildCount();
		// count is the number of banners whose images loaded, since the flipper adds only those
		// pages.
		if(0 != count) {
			setVisibility(VISIBLE);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(banner, params);

			RelativeLayout point = createPointRow(context, count);
			point.setId(R.id.tl_index_banner_point);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The dot row is added second so that it draws over the banner, and it fills the frame
			// so the dots align to its bottom-right corner.
			addView(point, params);
			long t2 = System.currentTimeMillis();
		}else {
			setVisibility(GONE);
		}
	}

	private ImageView createPointDot(final Context context, int marginRight, int marginBottom, boolean isFirst){
		float density = context.getResources().getDisplayMetrics().density;
		ImageView image = new ImageView(context);
		// Sizes and margins are in dp scaled by screen density; each dot is 6 dp square.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(6*density), (int)(6*density));
		params.setMargins(0, 0, (int)(marginRight*density), (int)(marginBottom*density));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		image.setLayoutParams(params);
		if(isFirst) {
			image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tl_index_banner_point_cur));
		}else {
			image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tl_index_banner_point_bac));
		}
		return image;
	}

	public RelativeLayout createPointRow(final Context context, int num) {
		RelativeLayout row = new RelativeLayout(context);
		// Dots are pinned bottom-right with a right margin of 10+12*i dp. For 3 dots, children 0,
		// 1 and 2 sit at 34, 22 and 10 dp, so child 0 is leftmost and starts as current, matching
		// banner 0.
		for (int i = num - 1; i >= 0; i--) {
			if (i == num - 1) {
				row.addView(createPointDot(context, 10+12*i, 5, true));
			} else {
				row.addView(createPointDot(context, 10+12*i, 5, false));
			}
		}

		return row;
	}

	/**
	 * Marks the dot whose child index equals curIndex and resets the rest. The dot row must
	 * already exist, and initBanner adds it only when banners loaded.
	 */
	public void highlightPoint(int curIndex, int num){
		for (int i = 0; i <num; i++){
			View child = ((RelativeLayout)findViewById(R.id.tl_index_banner_point)).getChildAt(i);
			if (child != null){
				if (i == curIndex){
					child.setBackgroundDrawable(getResources().getDrawable(R.drawable.tl_index_banner_point_cur));
				}else {
					child.setBackgroundDrawable(getResources().getDrawable(R.drawable.tl_index_banner_point_bac));
				}
			}
		}
	}

}
