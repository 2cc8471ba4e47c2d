/*
 * Builds a vertical grid of sub-banner tiles from the list in BannerCache and reports where each
 * tracked tile sits. buildLayout first maps each element's exposure monitor URLs by identifier
 * into monitorUrlMap. The item builders tag only tiles whose identifier is in that map, so the map
 * must be filled before any tile is made. An odd count puts the first three elements in one big
 * tile beside two stacked small tiles, and the rest fill two-column rows with thin dividers.
 * reportExposure uses those tags to send tile positions to FeedsTracker, and onItemClick opens an
 * element's link and queues its click monitor URLs.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.banner.ImageAsyncTask;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.touchlife.stats.FeedsTracker;
import com.daltedex.smartdialer.touchlife.stats.NewsTracker;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexSubBannerView extends LinearLayout{
    /**
     * Maps an element identifier to its exposure monitor URLs. It is rebuilt on each buildLayout
     * that gets past the size check, and holds only elements with a non-empty identifier and a
     * non-empty ArrayList of URLs, so only those tiles are tagged and reported.
     */
    private HashMap<String,ArrayList<String>> monitorUrlMap; 
    /**
     * Number of elements laid out by the last buildLayout; it stays 0 when that call hid the view,
     * which is what hasItems reads.
     */
    private int itemCount = 0;
    
    public IndexSubBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        buildLayout(context);
    }

    public IndexSubBannerView(Context context) {
        super(context);

        buildLayout(context);
    }
    
    /**
     * Rebuilds every child from scratch, so it can be called again to refresh the banners; it
     * clears itemCount and the old children before reading the cache.
     */
    public void buildLayout(Context context) {
        itemCount = 0;
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);

        List <ElementInfo> elementInfos = BannerCache.getInstance().getSubBanners();
        // Fewer than two elements shows nothing: the view goes GONE, itemCount stays 0 and
        // monitorUrlMap is left as it was.
        if (elementInfos == null || elementInfos.size() <= 1) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        
        monitorUrlMap = new HashMap<String,ArrayList<String>>();
        for(ElementInfo elementInfo : elementInfos){
        	// The instanceof test also rejects a null URL list, since instanceof is false for
        	// null.
        	if(!TextUtils.isEmpty(elementInfo.identifier) && elementInfo.edMonitorUrls instanceof ArrayList && elementInfo.edMonitorUrls.size() > 0){
        		monitorUrlMap.put(elementInfo.identifier, elementInfo.edMonitorUrls);
        	}
        }
        
        final int size = elementInfos.size();
        itemCount = size;
        // Example: 7 elements gives odd true, so elements 0 to 2 form the big block and the other
        // 4 fill two grid rows; 6 elements gives odd false and three grid rows.
        final boolean odd = size % 2 == 1;
        final int separationHeight = DimenUtil.getDimenPx(R.dimen.tl_dimen_basic_px_1);
        // The big tile spans two small rows plus the divider between them, so it lines up with the
        // two stacked small tiles in the right column.
        final int twoRowHeight = separationHeight + 2 * (DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_row_height));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Uses the shorter screen side so the half-width columns keep their portrait size in
        // landscape; each column gets width / 2.
        final int width = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        final int separatorMarginHorizontal = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_divide_margin);
        
        // 奇数并大于1项时，显示一项大的，左边一项，右边两项的模式
        int offset = 0;
        if (odd) {
            // offset is the index of the first element left for the regular grid once the big
            // block has used three.
            offset = 3;
            LinearLayout two_row = new LinearLayout(context);
            two_row.setOrientation(LinearLayout.HORIZONTAL);
            two_row.addView(createBigItemView(context, elementInfos.get(0)), width / 2, twoRowHeight);

            LinearLayout largeVertDivider = new LinearLayout(context);
            largeVertDivider.setBackgroundColor(context.getResources().getColor(R.color.daltedex_listitem_divider_color));
            LinearLayout.LayoutParams largeVertDividerParams = new LayoutParams(separationHeight, LayoutParams.FILL_PARENT);
            largeVertDividerParams.topMargin = separatorMarginHorizontal;
            // With exactly three elements nothing follows the block, so the large divider is inset
            // at both ends; otherwise its bottom meets the separator below.
            if (size == 3) {
                largeVertDividerParams.bottomMargin = separatorMarginHorizontal;
            }
            two_row.addView(largeVertDivider, largeVertDividerParams);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // The right column stacks two small tiles of row height with a divider between them,
            // matching twoRowHeight on the left.
            linearLayout.addView(createSmallItemView(context, elementInfos.get(1)), LayoutParams.FILL_PARENT, 
                    DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_row_height));
            
            LinearLayout separator = new LinearLayout(context);
            separator.setBackgroundColor(context.getResources().getColor(R.color.daltedex_listitem_divider_color));
            LinearLayout.LayoutParams separator_params = new LayoutParams(LayoutParams.FILL_PARENT, separationHeight);
            separator_params.rightMargin = separatorMarginHorizontal;
            linearLayout.addView(separator, separator_params);

            linearLayout.addView(createSmallItemView(context, elementInfos.get(2)), LayoutParams.FILL_PARENT,
                    DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_row_height));
            two_row.addView(linearLayout, width / 2, twoRowHeight);
            addView(two_row, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            ////////分隔条/////////
            if (size > 3) {
                // This separator between the big block and the grid is added only when grid rows
                // follow, that is when more than three elements exist.
                LinearLayout horizontalSeparator = new LinearLayout(context);
                horizontalSeparator.setBackgroundColor(context.getResources().getColor(R.color.daltedex_listitem_divider_color));
                LinearLayout.LayoutParams horizontalSeparatorParams = new LayoutParams(LayoutParams.FILL_PARENT, separationHeight);
                horizontalSeparatorParams.leftMargin = separatorMarginHorizontal;
                horizontalSeparatorParams.rightMargin = separatorMarginHorizontal;
                addView(horizontalSeparator, horizontalSeparatorParams);
            }
        }

        // 显示普通列表
        int realCount = offset == 3 ? (size - 3):size;
        // realCount is always even here (an odd size minus three, or an even size), so each row
        // holds two tiles; size 5 gives realCount 2 and one row, size 3 gives no rows at all.
        int rows = (int) Math.ceil(realCount / 2.0);
        for(int i = 0; i < rows; ++i) {
            LinearLayout subGrid = new LinearLayout(context);
            subGrid.setOrientation(LinearLayout.HORIZONTAL);

            for (int j =0 ; j < 2; ++j) {
                if (i * 2 + j >= realCount) {
                    break;
                }
                
                // idx skips the elements already placed in the big block; with offset 3, row 0
                // column 1 reads element 4.
                final int idx = i * 2 + j + offset;   
                LinearLayout cont = createSmallItemView(context, elementInfos.get(idx));
                // 为了保持两边一致
                if (j == 0) {
                    subGrid.addView(cont, width / 2, LayoutParams.FILL_PARENT);
                } else {
                    subGrid.addView(cont, width / 2, LayoutParams.FILL_PARENT);
                }
                
                // A vertical divider follows only the left tile of each row.
                if (j == 0) {
                    // vertical separator
                    final LinearLayout separator = new LinearLayout(context);
                    separator.setBackgroundColor(context.getResources().getColor(R.color.daltedex_listitem_divider_color));
                    final LinearLayout.LayoutParams separator_params = new LayoutParams(separationHeight, LayoutParams.FILL_PARENT);
                    // idx is 0 only in the first grid row when there was no big block, so only a
                    // divider at the very top of the view gets a top inset; the last row's divider
                    // gets a bottom inset.
                    if (idx == 0) {
                        separator_params.topMargin = separatorMarginHorizontal;
                    }
                    if(i == (rows-1)) {
                        separator_params.bottomMargin = separatorMarginHorizontal;
                    }                           
                    subGrid.addView(separator, separator_params);
                }
            }

            // Each grid row is one row-height tall, and the tiles inside fill that height.
            addView(subGrid, LayoutParams.FILL_PARENT, DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_row_height));

            // Horizontal separators go only between grid rows; the bottom line is added once after
            // the loop.
            if (i < (rows - 1)) {
                // horizontal separator
                LinearLayout horizontalSeparator = new LinearLayout(context);
                horizontalSeparator.setBackgroundColor(context.getResources().getColor(R.color.daltedex_listitem_divider_color));
                LinearLayout.LayoutParams horizontalSeparatorParams = new LayoutParams(LayoutParams.FILL_PARENT, separationHeight);
                horizontalSeparatorParams.leftMargin = separatorMarginHorizontal;
                horizontalSeparatorParams.rightMargin = separatorMarginHorizontal;
                addView(horizontalSeparator, horizontalSeparatorParams);
            }
        }
        //最后的分割线
        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setBackgroundColor(context.getResources().getColor(R.color.daltedex_listitem_divider_color));
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, separationHeight);
        param.leftMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_divide_margin);
        param.rightMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_divide_margin);
        addView(linearLayout1, param);
        
        // Posted so the exposure work runs on a later turn of the message queue, after buildLayout
        // returns and the new children can have been laid out with their top positions set.
        post(new ExposureRunnable(this));
    }
    
    /**
     * Expects the tree buildLayout makes, where each direct child and grandchild is a
     * LinearLayout; a failed cast lands in the catch below. Tagged grandchildren are tiles, and an
     * untagged one is searched one level deeper, which finds the two stacked tiles in the big
     * block's right column. The y passed to addEdurl sums getTop up the tree, so it is measured
     * from this view's top: group top 200, column top 0 and tile top 121 give 321.
     */
    final void reportExposure(){
    	try {
	        for(int i = 0;i < getChildCount(); i++){
	        	LinearLayout childgroupView = (LinearLayout) getChildAt(i);
	        	int groupViewTop = childgroupView.getTop();
		        for(int j = 0;j < childgroupView.getChildCount(); j++){
		        	LinearLayout sonView = (LinearLayout) childgroupView.getChildAt(j);
		        	int top = sonView.getTop();
		        	// A tag with no entry in monitorUrlMap is reported as a custom event instead
		        	// of being tracked.
		        	if(sonView.getTag()!=null){
			        	String sonViewTag = String.valueOf(sonView.getTag());
			        	if(monitorUrlMap.containsKey(sonViewTag)){
			        		ArrayList<String> edMonitorUrls = monitorUrlMap.get(sonViewTag);
			        		for(String urlString : edMonitorUrls){
			    				//sonView的位置=groupView的top+sonView在父view中的top
			    				FeedsTracker.getInstance().addEdurl(urlString, 2, groupViewTop + top, sonView.getHeight(), null, null);
			    			}
			        	}else{
			        		WebSearchStats.reportCustomEvent("native_index sub_banner_ed_monitor_map_has_no_"+sonViewTag);
			        	}
		        	}else{//无tag的嵌套布局，检查其子view
		        		LinearLayout daddyView = sonView;
		        		for(int k = 0;k < daddyView.getChildCount(); k++){
		        			// Non-LinearLayout children, such as a tile's ImageView, are skipped;
		        			// separators have no children, so they add nothing.
		        			if(!(daddyView.getChildAt(k) instanceof LinearLayout)){
		        				continue;
		        			}
		        			sonView = (LinearLayout) daddyView.getChildAt(k);
		        			int top2 = sonView.getTop();
		        			if(sonView.getTag()!=null){
			        			String sonViewTag = String.valueOf(sonView.getTag());
					        	if(monitorUrlMap.containsKey(sonViewTag)){
					        		ArrayList<String> edMonitorUrls = monitorUrlMap.get(sonViewTag);
					        		for(String urlString : edMonitorUrls){
					    				//sonView的位置=groupView的top+嵌套布局的top+sonView在嵌套布局中的top
					    				FeedsTracker.getInstance().addEdurl(urlString, 2, groupViewTop + top + top2, sonView.getHeight(), null, null);
					    			}
					        	}else{
					        		WebSearchStats.reportCustomEvent("native_index sub_banner_ed_monitor_map_has_no_"+sonViewTag);
					        	}
		        			}  		        			
		        		}
		        	}
		        }
	        }
    	}catch (Exception e) {
    		// Any exception during the walk is only printed and reported as a crash event; nothing
    		// is rethrown.
    		e.printStackTrace();
    		WebSearchStats.reportCustomEvent("native_index statEdurlView_crash");
    	}
    }
    
    /**
     * Builds the large tile. A title and a one-line ellipsized subtitle sit in a weighted text
     * area that takes the height the fixed-size image at the bottom right leaves free.
     */
    private View createBigItemView(Context context, final ElementInfo elementInfo) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);             
        
        TextView title = new TextView(context);
        title.setText(elementInfo.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimenSp(R.dimen.basic_text_size_5));
        title.setTextColor(context.getResources().getColor(R.color.tl_index_griditem_textcolor));
        LinearLayout.LayoutParams title_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        title_params.topMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_text_margin_top);
        title_params.bottomMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_text_margin_bottom);
        textContainer.addView(title, title_params);  

        TextView subTitle = new TextView(context);
        subTitle.setText(elementInfo.subTitle);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimenSp(R.dimen.basic_text_size_6));
        subTitle.setTextColor(context.getResources().getColor(R.color.tl_index_bottom_textcolor));
        subTitle.setSingleLine();
        subTitle.setEllipsize(TruncateAt.END);
        // Height 0 with weight 1 lets the subtitle take the rest of the text area below the title.
        LinearLayout.LayoutParams subTitle_params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        subTitle_params.weight = 1;
        subTitle_params.topMargin =DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_subtitle_text_margin_top);
        textContainer.addView(subTitle, subTitle_params);

        LinearLayout.LayoutParams textContainer_params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        textContainer_params.weight = 1;
        textContainer_params.leftMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_padding);
        linearLayout.addView(textContainer, textContainer_params);

        ImageView image = new ImageView(context);        
        LinearLayout.LayoutParams image_params = new LayoutParams(DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_big_logo_width), 
                DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_big_logo_height));
        image_params.gravity = Gravity.RIGHT;
        image_params.rightMargin = DimenUtil.getDimenPx(R.dimen.tl_index_big_subbanner_logo_margin_right);
        image_params.bottomMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_big_logo_margin_bottom);
        image.setLayoutParams(image_params);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setMaxWidth(50000);
        String bigImage = elementInfo.bigImage;  
        if(!TextUtils.isEmpty(bigImage)){
        	// The bitmap is taken from BitmapCache under its local cache path when present.
        	// Otherwise an ImageAsyncTask gets that path and the URL to fill the view later, so
        	// the tile may first show no image.
        	String resolvePath = BannerCache.getInstance().getCachePath(bigImage);
        	Bitmap bitmap = BitmapCache.getBitmap(resolvePath);  	
        	if(bitmap!=null)
        	{ 
        		image.setImageBitmap(bitmap);    		
        	}else{
        		new ImageAsyncTask(image, 4, resolvePath).execute(bigImage);
        	}        	          
        }
        linearLayout.addView(image);

        // set background
        int bgResId = R.drawable.tl_index_sub_banner_item_bg;
        linearLayout.setBackgroundResource(bgResId);
        
        linearLayout.setOnClickListener(new BigItemClickListener(this, context, elementInfo));
        // reportExposure finds this tile by its tag, so the tag is set only when the identifier
        // has monitor URLs in monitorUrlMap, which buildLayout fills before calling this method.
        if(!TextUtils.isEmpty(elementInfo.identifier) && monitorUrlMap.containsKey(elementInfo.identifier)){
        	linearLayout.setTag(elementInfo.identifier);
        }
        return linearLayout;
    }

    /**
     * Builds a small tile as a horizontal row, the default LinearLayout orientation. It holds a
     * fixed-size centred logo, then a text column of width 0 and weight 1 that takes the remaining
     * width between its margins.
     */
    private LinearLayout createSmallItemView(Context context, final ElementInfo elementInfo) {
        LinearLayout linearLayout = new LinearLayout(context);

        ImageView logo = new ImageView(context);
        LinearLayout.LayoutParams logo_params = new LayoutParams(DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_logo_width), 
                DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_logo_height));
        logo_params.gravity = Gravity.CENTER;
        logo_params.leftMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_logo_margin_left);
        logo_params.rightMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_logo_margin_right);
        logo.setLayoutParams(logo_params);
        logo.setAdjustViewBounds(true);
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        logo.setMaxWidth(50000);
        String imageUrl = elementInfo.image;    
        if(!TextUtils.isEmpty(imageUrl)){
        	String resolvePath = BannerCache.getInstance().getCachePath(imageUrl);
        	Bitmap bitmap = BitmapCache.getBitmap(resolvePath);  	
        	if(bitmap!=null)
        	{ 
        		logo.setImageBitmap(bitmap);		
        	}else{
        		new ImageAsyncTask(logo, 4, resolvePath).execute(imageUrl);
        	}    
        }
        linearLayout.addView(logo);
        
        // set background
        try {
            // A failure to set the background is ignored so the tile is still built.
            int bgResId = R.drawable.tl_index_sub_banner_item_bg;
            linearLayout.setBackgroundResource(bgResId); 
        } catch (Exception ex) {
            // ignore
        }        
        
        linearLayout.setOnClickListener(new SmallItemClickListener(this, context, elementInfo));
        
        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        
        TextView title = new TextView(context);
        title.setText(elementInfo.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimenSp(R.dimen.basic_text_size_5));
        title.setTextColor(context.getResources().getColor(R.color.tl_index_griditem_textcolor));
        LinearLayout.LayoutParams title_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        title_params.topMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_text_margin_top);
        title_params.bottomMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_text_margin_bottom);
        textContainer.addView(title, title_params);  

        TextView subTitle = new TextView(context);
        subTitle.setText(elementInfo.subTitle);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimenSp(R.dimen.basic_text_size_7));
        subTitle.setTextColor(context.getResources().getColor(R.color.tl_index_bottom_textcolor));
        subTitle.setSingleLine();
        subTitle.setEllipsize(TruncateAt.END);
        LinearLayout.LayoutParams subTitle_params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        subTitle_params.weight = 1;
        subTitle_params.topMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_subtitle_text_margin_top);
        textContainer.addView(subTitle, subTitle_params);

        LinearLayout.LayoutParams textContainer_params = new LayoutParams(0, LayoutParams.FILL_PARENT);
        textContainer_params.weight = 1;
        textContainer_params.leftMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_padding);
        textContainer_params.rightMargin = DimenUtil.getDimenPx(R.dimen.tl_index_subbanner_padding);
        linearLayout.addView(textContainer, textContainer_params);        
        if(!TextUtils.isEmpty(elementInfo.identifier) && monitorUrlMap.containsKey(elementInfo.identifier)){
        	linearLayout.setTag(elementInfo.identifier);
        }
        return linearLayout;
    }
    
    /**
     * Picks one of three ways to open elementInfo.link. reloadAssetAfterBack wins and opens for a
     * result without asset params. Otherwise, when sign, identifier and tu are all non-empty,
     * NewsTracker gets them first, followed by a tagged open with the asset params. Anything else
     * opens with an alert. Click monitor URLs are queued afterwards in every case.
     */
    final void onItemClick(Context context, final ElementInfo elementInfo) {
    	WebSearchStats.reportCityNavigate("sub_banner_" + elementInfo.title);
        // the "link" object of the raw json is passed on as asset params
        String assetParams = null;
        try {
            // If rawJson is null, fails to parse or has no "link" object, assetParams stays null
            // and the page opens without it.
            if (elementInfo.rawJson != null) {
                JSONObject json = new JSONObject(elementInfo.rawJson);
                JSONObject linkObj = json.optJSONObject("link");
                if (linkObj != null) {
                    assetParams = linkObj.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if (elementInfo.reloadAssetAfterBack) {
            TouchLifeManager.getInstance().openPageForResult(context, elementInfo.link, elementInfo.identifier, 5);
        } else if (!TextUtils.isEmpty(elementInfo.sign)
        		&& !TextUtils.isEmpty(elementInfo.identifier)
        		&& !TextUtils.isEmpty(elementInfo.tu)) {
        	NewsTracker.getInstance().setBaseInfo(elementInfo.sign, elementInfo.identifier, elementInfo.tu);
        	TouchLifeManager.getInstance().openPageForResultWithTag(context, elementInfo.link, elementInfo.identifier, 3, assetParams);
        } else {
            TouchLifeManager.getInstance().openPageWithAlert(context, elementInfo.link, elementInfo.identifier, assetParams);
        }
        // 推广数据，点击量
        TouchLifeManager.getInstance().enqueueTasks(3, elementInfo.clkMonitorUrls, true);
    }
    
    /**
     * True only after a buildLayout call that found at least two elements.
     */
    public boolean hasItems() {
        return itemCount > 0;
    }
}
