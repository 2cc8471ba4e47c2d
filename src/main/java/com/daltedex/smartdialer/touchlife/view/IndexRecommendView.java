/*
 * Shows up to ten recommended entries from BannerCache's first-screen items as a grid of two rows
 * of five, each with an icon, a title and optional badges. loadRecommendations rebuilds the grid,
 * giving each item a sequential view id from 0 and its identifier as tag; refreshIcons,
 * clearRedPoint and recycleIcons use those ids to find items again. Icons come from numbered
 * activity icon files when the activity-icon flag and list are both set, and otherwise from a
 * preset bitmap, a cached file or a background download. Items with exposure URLs go into linkMap,
 * and reportExposure reads each item's laid-out position to report those URLs to FeedsTracker.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.banner.ImageAsyncTask;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.touchlife.stats.FeedsTracker;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.RedPointManager;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.tttt.L;
import com.daltedex.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class IndexRecommendView extends LinearLayout {

	/**
	 * Maps item identifier to its exposure URLs; only items with a non-empty identifier and a
	 * non-empty ArrayList of URLs are included. Rebuilt on each load that finds data.
	 */
	private HashMap<String, ArrayList<String>> linkMap;
	/**
	 * Items per row, and the divisor for each item's width.
	 */
	private final int columns = 5;
	/**
	 * Identifiers found in RedPointManager's cached array; items listed here get a red point
	 * regardless of their highlight window.
	 */
	private Set<String> promotedNames = null;
	/**
	 * Next view id to assign; after a load it equals the number of items placed, and it bounds the
	 * loops in clearRedPoint and recycleIcons.
	 */
	private int itemCount;	

	public IndexRecommendView(Context context) {
		super(context);
		safeInit(context);
	}

	public IndexRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		safeInit(context);
	}

	/**
	 * Any exception from loading is swallowed and recorded as a stat, so construction never fails;
	 * views added before the exception stay in place.
	 */
	private void safeInit(Context context) {
		long startTime = System.currentTimeMillis();
		try{
			loadRecommendations(context);
		} catch (Exception e){
			WebSearchStats.record("index_native recommend_view_init_crash");
		}
		long cost = System.currentTimeMillis() - startTime;
	}

	public void loadRecommendations(Context context) {
		long startTime = System.currentTimeMillis();
		// Ids restart at 0 on every load, matching the fresh set of item views.
		itemCount = 0;
		removeAllViews();
		this.setOrientation(LinearLayout.VERTICAL);

		List<ElementInfo> elementInfos = BannerCache.getInstance().getFirstScreenItems();
		// Null or empty data hides the view and returns before linkMap is rebuilt.
		if (elementInfos == null || elementInfos.size() == 0) {
			WebSearchStats.record("index_native recommend_view_init_no_data");
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		linkMap = new HashMap<String, ArrayList<String>>();
		for (ElementInfo element : elementInfos) {
			if (!TextUtils.isEmpty(element.identifier) && element.edMonitorUrls instanceof ArrayList && element.edMonitorUrls.size() > 0) {
				linkMap.put(element.identifier, element.edMonitorUrls);
			}
		}

		promotedNames = loadPromotedNames();

		// Activity icons are used only when the icon list is non-empty and the ready flag is set.
		boolean iconReady = BannerCache.getInstance().getActivityIcons().size() > 0
				&& PrefUtil.getKeyBoolean("INDEX_ACTIVITY_ICON_READY", false);
		int iconCount = elementInfos.size();
		int marginSide = DimenUtil.getPixelSize(R.dimen.tl_index_logo_marginside);
		// Uses the smaller screen side minus both margins, so item width is the same in either
		// orientation; e.g. 1080x1920 with 24px margins gives 1032, and 1032/5 gives 206px per
		// item.
		int width = (getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels ? getResources()
				.getDisplayMetrics().widthPixels : getResources().getDisplayMetrics().heightPixels)
				- marginSide * 2;
		int itemWidth = width / columns;
		String baseDir = BannerCache.getInstance().getActivityDir() + File.separator + "activity/";
		// At most two rows of items
		for (int i = 0; i < 2; i++) {
			// A row layout is added even when no item is left for it; e.g. 3 items leave the
			// second row empty.
			LinearLayout lineLayout = new LinearLayout(context);
			lineLayout.setOrientation(HORIZONTAL);

			for (int ii = 0; ii < columns; ii++) {
				// Row-major position, e.g. row 1, column 2 gives index 7.
				int index = ii + i * columns;
				if (index >= iconCount) {
					break;
				}
				ElementInfo element = elementInfos.get(index);
				View baseView = L.getTlIndexRecommend(context);
				TextView nameTextView = (TextView) baseView.findViewById(R.id.tl_index_logo_title);
				nameTextView.setText(element.title);
				ImageView imageView = (ImageView) baseView.findViewById(R.id.tl_index_logo);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setMaxWidth(50000);

				// Without activity icons the lookup order is preset bitmap, then cached file, then
				// a background download whose link is marked as requested in BannerCache.
				if (!iconReady) {
					Bitmap bitmap = BitmapCache.getPresetBitmap(element.iconPath);
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						bitmap = BitmapCache.loadBitmap(BannerCache.getInstance().getIconPath(element.iconLink));
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							ImageAsyncTask task = new ImageAsyncTask(imageView, 2);
							task.execute(new String[]{element.iconLink});
							BannerCache.getInstance().markIconRequested(element.iconLink);
						}
					}
				} else {
					// Activity icons are stored as 1.png, 2.png, ... by position
					String fileName = new StringBuilder().append(index + 1).append(".png").toString();
					// e.g. index 7 loads 8.png; if that file is missing only the preset bitmap is
					// tried and no download starts, so the icon may stay empty.
					Bitmap bitmap = BitmapCache.loadBitmap(baseDir + fileName);
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						bitmap = BitmapCache.getPresetBitmap(element.iconPath);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				}

				// Badges are added after the icon so they sit on top of it in the item's
				// RelativeLayout.
				addBadges(context, baseView, element, true);

				baseView.setOnClickListener(new RecommendClickListener(this, element, baseView, context));
				// Ids 0..n-1 are what findViewById(i) matches in refreshIcons, clearRedPoint and
				// recycleIcons.
				baseView.setId(itemCount++);
				// The identifier tag is how reportExposure and clearRedPoint match items to names.
				baseView.setTag(element.identifier);
				lineLayout.addView(baseView, itemWidth, LayoutParams.WRAP_CONTENT);
			}
			addView(lineLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		long cost = System.currentTimeMillis() - startTime;
		DebugLog.logInfo("zq IndexRecommendView", "init cost: " + cost);
		if (linkMap.size() > 0) {
			// Posted to the view's message queue so it runs later on the UI thread, and only when
			// some item has exposure URLs.
			post(new RecommendPostRunnable(this));
		}
	}

	/**
	 * Each item's top is its row's top plus its own top within the row, e.g. row at 200px and item
	 * at 0px gives 200px; every URL of a tagged item in linkMap is reported with that top and the
	 * item height. Any exception is caught and recorded as a stat.
	 */
	final void reportExposure(){
		try {
			for (int i = 0; i < getChildCount(); i++) {
				LinearLayout parent = (LinearLayout) getChildAt(i);
				int top = parent.getTop();
				for (int j = 0; j < parent.getChildCount(); j++) {
					View child = parent.getChildAt(j);
					int childTop = child.getTop();
					if (child.getTag() != null) {
						String name = String.valueOf(child.getTag());
						if (linkMap.containsKey(name)) {
							int top1 = top + childTop;
							int height = child.getHeight();
							List<String> urlList = linkMap.get(name);
							for (String url : urlList) {
								FeedsTracker.getInstance().addEdurl(url, 3, top1, height, null, null);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			WebSearchStats.record("native_index recommend_statEdurlView_crash");
		}

	}

	/**
	 * Acts only inside the highlight window [start, start+duration], both ends inclusive, and only
	 * once per start time: writing false to the key built from identifier and start makes later
	 * calls and later loads skip this item. E.g. start 1000 and duration 500 make a tap at 1600 do
	 * nothing.
	 */
	final void hideRedPointIfActive(View baseView, ElementInfo element){
		long current = System.currentTimeMillis();
		if (current >= element.highlightStart && current <= element.highlightStart + element.highlightDuration) {
			if (element.hiddenOnClick && PrefUtil.getKeyBoolean(BitmapCache.buildRedPointKey(element.identifier, element.highlightStart), true)) {
				View redPoint = baseView.findViewById(R.id.tl_index_red_point);
				if(redPoint != null){
					redPoint.setVisibility(GONE);
				}
				PrefUtil.setKey(BitmapCache.buildRedPointKey(element.identifier, element.highlightStart), false);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void addBadges(Context context, View baseView, ElementInfo element, boolean shouldResize) {
		String name = element.identifier;
		// The promoted badge is added before the window check below, so it shows even when the
		// item's highlight has expired.
		if (promotedNames instanceof Set && promotedNames.contains(name)) {
			int margin = 0;
			ImageView promotedPoint = BitmapCache.createRedPointView(context, margin);
			if (shouldResize) {
				try {
					// Adjust red point margins on the M351
					if (Build.MODEL.equals("M351")){
						// The cast assumes createRedPointView gave RelativeLayout params; if it
						// fails the error is printed and the badge is still added with its
						// original params.
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)promotedPoint.getLayoutParams();
						layoutParams.topMargin = DimenUtil.getPixelSize(R.dimen.tl_index_red_point_margin_top_2);
						layoutParams.rightMargin = DimenUtil.getPixelSize(R.dimen.tl_index_red_point_margin_right_2);
						promotedPoint.setLayoutParams(layoutParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			((RelativeLayout) baseView).addView(promotedPoint);
		}

		long current = System.currentTimeMillis();
		// Outside the highlight window no highlight badge is added.
		if (current < element.highlightStart || current > element.highlightStart + element.highlightDuration) {
			return;
		}

		if ("normal".equals(element.highlightStyle) && !TextUtils.isEmpty(element.highlightText)) {
			// The label is hidden only when hiddenOnClick is set and the stored key for this start
			// time is false; a new highlightStart builds a new key, whose default true shows the
			// label again.
			boolean displayRed = element.hiddenOnClick && !PrefUtil.getKeyBoolean(BitmapCache.buildRedPointKey(element.identifier, element.highlightStart), true) ? false : true;
			if (displayRed) {
				// The label receives the highlight text, the resize flag and the title's length.
				TextView label = BitmapCache.createTextLabel(context, element.highlightText, shouldResize, element.title.length());
				((RelativeLayout) baseView).addView(label);
			}
		}
		// The redpoint style needs no text and does not read the stored key, so it appears
		// whenever the window is active.
		if ("redpoint".equals(element.highlightStyle)) {
			int margin = 0;
			ImageView point = BitmapCache.createRedPointView(context, margin);
			if (shouldResize) {
				try {
					if (Build.MODEL.equals("M351")){
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)point.getLayoutParams();
						layoutParams.topMargin = DimenUtil.getPixelSize(R.dimen.tl_index_red_point_margin_top_2);
						layoutParams.rightMargin = DimenUtil.getPixelSize(R.dimen.tl_index_red_point_margin_right_2);
						point.setLayoutParams(layoutParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			((RelativeLayout) baseView).addView(point);
		}
		// The rectangle label is added only when there is highlight text.
		if ("rectangle".equals(element.highlightStyle) && !TextUtils.isEmpty(element.highlightText)) {
			TextView label = BitmapCache.createRectangleLabel(context, element.highlightText, 0);
			((RelativeLayout) baseView).addView(label);
		}
	}

	/**
	 * Ids 0 to 9 cover the most items two rows of five can hold; missing ids are skipped.
	 */
	public void refreshIcons() {
		String baseDir = BannerCache.getInstance().getActivityDir();
		for (int i = 0; i < 10; i++) {
			View baseView = findViewById(i);
			if (baseView != null) {
				ImageView icon = (ImageView) baseView.findViewById(R.id.tl_index_logo);
				// The flag is read only after an item is found, and a false flag stops the loop
				// before any icon is changed.
				if (!PrefUtil.getKeyBoolean("INDEX_ACTIVITY_ICON_READY", false)) {
					break;
				}
				// Integer addition happens before string concatenation, so id 0 gives "1.png",
				// matching the file names loadRecommendations uses.
				String fileName = i + 1 + ".png";
				Bitmap bitmap = BitmapCache.loadBitmap(baseDir + File.separator + "activity/" + fileName);
				// A missing file leaves the item's current icon unchanged.
				if (bitmap != null) {
					icon.setAdjustViewBounds(true);
					icon.setScaleType(ImageView.ScaleType.FIT_XY);
					icon.setMaxWidth(50000);
					icon.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Hides the red point of only the first item whose tag equals the name; it writes no
	 * preference, so a later load can show the point again. An empty or null name does nothing.
	 */
	public void clearRedPoint(String name) {
		if (!TextUtils.isEmpty(name)) {
			for (int i = 0; i < itemCount; i++) {
				View baseView = findViewById(i);
				if (baseView != null) {
					// An item with a null tag becomes "null" here, so only the name "null" could
					// match it.
					String tag = String.valueOf(baseView.getTag());
					if (name.equals(tag)) {
						View redPoint = baseView.findViewById(R.id.tl_index_red_point);
						if (redPoint != null) {
							redPoint.setVisibility(GONE);
						}
						break;
					}
				}
			}
		}
	}

	private Set<String> loadPromotedNames() {
		Set<String> supportedPromotionLinks = new HashSet<String>();
		JSONArray array = RedPointManager.getCachedArray();
		// A null array fails this check, leaving the set empty so no item is promoted.
		if (array instanceof JSONArray) {
			for (int i = 0; i < array.length(); i++) {
				String val = array.optString(i);
				if (!TextUtils.isEmpty(val)) {
					// Entries look like "name:...", keep the part before the colon
					int index = val.indexOf(":");
					// An index of -1 (no colon) or 0 (empty name) skips the entry; e.g. "abc:1"
					// adds "abc".
					if (index > 0) {
						supportedPromotionLinks.add(val.substring(0, index));
					}
				}
			}
		}
		return supportedPromotionLinks;
	}

	/**
	 * Recycles every item icon's bitmap; a recycled bitmap can't be drawn again, so call this only
	 * when the items are being discarded or will get new bitmaps.
	 */
	public void recycleIcons() {
		for (int i = 0; i < itemCount; i++) {
			View baseView = findViewById(i);
			if (baseView != null) {
				ImageView icon = (ImageView) baseView.findViewById(R.id.tl_index_logo);
				if(icon != null){
					Drawable drawable = icon.getDrawable();
					if(drawable instanceof BitmapDrawable){
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						if(bitmap instanceof Bitmap && !bitmap.isRecycled()){
							bitmap.recycle();
						}
					}
				}
			}
		}
	}

}
