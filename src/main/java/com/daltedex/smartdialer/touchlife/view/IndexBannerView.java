/*
 * Flips through cached banner images, one inflated page per banner whose bitmap loads from disk.
 * loadBanners builds the pages and records a URL list per identifier for tap reporting. It also
 * clears the stored banner preferences when any cached image is missing. showNext and showPrevious
 * keep the parent IndexBannerFrame's dots in step, so setParent must be called before flipping
 * starts.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexBannerView extends ViewFlipper{

    private IndexBannerFrame parentFrame;
    /**
     * Maps a banner identifier to its edMonitorUrls list; loadBanners builds it and
     * reportBannerTap reads it.
     */
    private HashMap<String, ArrayList<String>> imagesByTag;
    /**
     * Number of banners whose bitmap loaded; reset at the start of each load.
     */
    private int bannerCount = 0;

    public IndexBannerView(Context context) {
        super(context);
    }

    public void setParent(final IndexBannerFrame view){
    	parentFrame = view;
    }

    public IndexBannerFrame getParentView(){
    	return parentFrame;
    }

	public void loadBanners(final Context context) {
    	bannerCount = 0;
    	List<ElementInfo> infos = BannerCache.getInstance().getBanners();
    	// A missing or empty list, or a false image-ready preference, leaves the flipper hidden
    	// with no pages.
    	if(null == infos || 0 == infos.size() || !PrefUtil.getKeyBoolean("INDEX_BANNER_IMAGE_READY_20150122", false)) {
    	    setVisibility(GONE);
    	    return;
    	}

    	imagesByTag = new HashMap<>();
    	for (ElementInfo elementInfo : infos) {
    		// Only identifiers with a non-empty ArrayList of URLs are recorded.
    		if (!TextUtils.isEmpty(elementInfo.identifier) && elementInfo.edMonitorUrls instanceof ArrayList && elementInfo.edMonitorUrls.size() > 0) {
				imagesByTag.put(elementInfo.identifier, elementInfo.edMonitorUrls);
    		}
		}

    	LayoutInflater inflater = LayoutInflater.from(context);
    	removeAllViews();
    	for(ElementInfo info : infos) {
    		View view = inflater.inflate(R.layout.tl_index_banner_pressed, null);
    		ImageView imageView = (ImageView) view.findViewById(R.id.tl_index_banner_unpressed);
    		// One device model gets a taller image height from a separate dimension.
    		if(Build.MODEL.equals("NX505J")){
    			LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
    			params.height = (int)getResources().getDimension(R.dimen.tl_index_banner_height_extra);
    			imageView.setLayoutParams(params);
    		}
    		Bitmap bmp = BitmapCache.loadBitmap(BannerCache.getInstance().getCachePath(info.image));
    		// A banner whose cached bitmap fails to load is skipped and gets no page.
    		if(null != bmp) {
                bannerCount++;
    			imageView.setAdjustViewBounds(true);
    			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    			imageView.setMaxWidth(50000);
    			imageView.setImageBitmap(bmp);
				ImageView pressedView = (ImageView) view.findViewById(R.id.tl_index_banner_pressed);
				pressedView.setOnClickListener(new BannerClickListener(this, info, context));
				pressedView.setOnTouchListener(new BannerTouchListener(this, context));

				// The page tag is set only for tracked identifiers, so a tap can be matched to its
				// URL list.
				if (!TextUtils.isEmpty(info.identifier) && imagesByTag.containsKey(info.identifier)) {
					view.setTag(info.identifier);
				}

				addView(view);
    		}
    	}
        // 如果没有可用（本地缓存）有banner图片，则清除本地数据
        if (bannerCount == 0) {
            setVisibility(GONE);

            PrefUtil.setKey("INDEX_BANNER_DATA", "");
            PrefUtil.setKey("INDEX_BANNER_IMAGE_READY_20150122", false);
            PrefUtil.setKey("REQUEST_ACTIVITY_DATA_LAST_TIME", 0L);
            return;
        }

        //只要有个图片缓存丢失，亦清空本地数据
        if (bannerCount < infos.size()){
            // The loaded pages are still shown; only the stored data is reset.
            PrefUtil.setKey("INDEX_BANNER_DATA", "");
            PrefUtil.setKey("INDEX_BANNER_IMAGE_READY_20150122", false);
            PrefUtil.setKey("REQUEST_ACTIVITY_DATA_LAST_TIME", 0L);
        }

        // The interval and animations are set only for two or more pages; with one page showNext
        // returns early, so flipping has no effect.
        if (bannerCount > 1){
            setFlipInterval(5000);
            setInAnimation(context, R.anim.fav_right_in);
            setOutAnimation(context, R.anim.fav_left_out);
        }

        startFlipping();
        setVisibility(VISIBLE);

    }

	@Override
	public void showNext(){
		// With fewer than two pages there is nothing to flip, and the dots are left alone.
		if (getChildCount() < 2){
			return;
		}
		super.showNext();
		try {
			// The parent has more than one child only when its dot row was added; the catch also
			// covers a parent that was never set.
			if (getParentView().getChildCount() > 1) {
				getParentView().highlightPoint(getDisplayedChild(), getChildCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showPrevious(){
		if (getChildCount() < 2){
			return;
		}
		super.showPrevious();
		try {
			if (getParentView().getChildCount() > 1) {
				getParentView().highlightPoint(getDisplayedChild(), getChildCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True once at least one bitmap has loaded.
	 */
	public boolean hasBanners() {
        return bannerCount > 0;
    }

	public void reportBannerTap(String key) {
		// imagesByTag is built only when loadBanners gets past its early return; a key with no
		// recorded URLs is ignored, and a tracked key's URL list is queued with task type 4.
		if (!TextUtils.isEmpty(key) && imagesByTag.containsKey(key)) {
			TouchLifeManager.getInstance().enqueueTasks(4, imagesByTag.get(key), true);
		}
	}
}
