/*
 * Builds a screen entirely in code that lists one section of the shared BannerCache.sRootSection
 * tree. The section index and the title arrive as string extras, and onCreate adds a title bar and
 * then calls populateGrid. populateGrid walks the section's category groups and, for each group,
 * stacks a header from createCategoryHeader, a divider and rows of cells from createGridItem.
 * Every size is derived from a single cell width computed from the screen. Cells open their
 * element through a LoaderCallable click listener and may carry a rotated highlight label that is
 * gated by time and a stored flag.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.banner.ImageAsyncTask;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.touchlife.element.ItemCategoryGroup;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.FuncBar;
import com.daltedex.common.R;

import java.util.List;

/**
 * Child page that shows one section of BannerCache.sRootSection as titled groups, each group laid
 * out as a grid with columnCount cells per row.
 */
public class IndexMainChildActivity extends TPBaseActivity{
    public static String pageTypeKey = "page_type";
    /**
     * hotCategoryIndexKey and headTitleKey are read in onCreate, and the category index must be
     * sent as a decimal string rather than an int.
     */
    public static String hotCategoryIndexKey = "hot_category_index";
    public static String headTitleKey = "head_title";
    /**
     * Sets the number of cells per row for every group. populateGrid divides the cell width and
     * the row count by this shared static value and uses it to place separators, so changing it
     * affects every page opened afterwards.
     */
    public static Integer columnCount = 3;
    private FuncBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tl_index_main_child);
        Intent intent = getIntent();

        // Integer.valueOf throws NumberFormatException when the extra is absent or not a number,
        // so this fails before any view is built.
        Integer hotCategoryIndex = Integer.valueOf(intent.getStringExtra(hotCategoryIndexKey));
        String headTitle = intent.getStringExtra(headTitleKey);
        titleBar = new FuncBar(this, true, headTitle, false, false, null);
        ((LinearLayout) findViewById(R.id.tl_title_bar)).addView(titleBar.inflate(this), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The back view of the inflated title bar gets a HeaderBackClickListener bound to this
        // activity.
        titleBar.backView.setOnClickListener(new HeaderBackClickListener(this));
        populateGrid(hotCategoryIndex);
    }

    public void populateGrid(Integer categoryIndex) {

        LinearLayout indexMainChild = (LinearLayout) findViewById(R.id.tl_index_child);

        // Cell width is the shorter screen side split into columnCount parts, so it stays the same
        // after rotation. On a 1080 by 1920 screen with three columns, each cell is 360 px wide.
        int displayWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int displayHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        int buttonWidth = 0;
        if (displayWidth < displayHeight) {
            buttonWidth = displayWidth/columnCount;
        }else{
            buttonWidth = displayHeight/columnCount;
        }

        // Without a loaded root section the container stays empty. Otherwise categoryIndex must be
        // a valid position in sections, or get throws.
        if(BannerCache.sRootSection != null) {
            List<ItemCategoryGroup> itemCategoryGroups = BannerCache.sRootSection.sections.get(categoryIndex).categories;
            int groupCount = itemCategoryGroups.size();

            for (int j = 0; j < groupCount; j++) {
                ItemCategoryGroup item = itemCategoryGroups.get(j);
                LinearLayout linearListView = new LinearLayout(this);
                linearListView.setOrientation(LinearLayout.VERTICAL);

                linearListView.setBackgroundColor(getResources().getColor(R.color.tl_index_grid_bgcolor));

                // A coloured gap separates groups, so it is added before every group except the
                // first.
                if (j != 0) {
                    View gap = new View(this);
                    gap.setBackgroundColor(getResources().getColor(R.color.tl_index_child_bgcolor));
                    linearListView.addView(gap, LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.tl_dimen_basic_px_20));
                }

                // Header height is three sevenths of a cell width in integer arithmetic, so 360 *
                // 3 / 7 gives 154.
                linearListView.addView(createCategoryHeader(item.title, item.iconPath, item.iconLink, buttonWidth*3/7));

                View divider = BitmapCache.createDivider(this);
                linearListView.addView(divider, LayoutParams.MATCH_PARENT, (int)getApplicationContext().getResources().getDimension(R.dimen.tl_dimen_basic_px_1));


                int groupItemCount = item.itemCategories.size();
                // Rounds up: 7 items in 3 columns give 7 / 3 = 2 full rows plus 1 for the
                // remainder, making 3 rows, while 6 items give exactly 2.
                int rowCount = groupItemCount / columnCount + (groupItemCount % columnCount == 0 ? 0 : 1);

                for (int i = 0; i < rowCount; ++i) {
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    for (int j1 = 0; j1 < columnCount; ++j1) {
                        int index = i * columnCount + j1;
                        // Ends the last, partly filled row: with 7 items the third row holds index
                        // 6, then index 7 equals the count and the loop stops.
                        if (index == groupItemCount) {
                            break;
                        }
                        linearLayout.addView(createGridItem(this, item.itemCategories.get(index), buttonWidth), buttonWidth, LayoutParams.WRAP_CONTENT);
                        // A 1 px vertical line follows each cell except one in the last column, so
                        // a full row of three gets two lines.
                        if (j1 != columnCount - 1) {
                            View noLine = new View(this);
                            noLine.setBackgroundColor(getResources().getColor(R.color.daltedex_listitem_divider_color));
                            linearLayout.addView(noLine, (int)getResources().getDimension(R.dimen.tl_dimen_basic_px_1), LinearLayout.LayoutParams.MATCH_PARENT);
                        }
                    }
                    linearListView.addView(linearLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // A horizontal divider follows every row, including the last row of the group.
                    View subDivider = BitmapCache.createDivider(this);
                    linearListView.addView(subDivider, LayoutParams.MATCH_PARENT, (int)getApplicationContext().getResources().getDimension(R.dimen.tl_dimen_basic_px_1));

                }
                indexMainChild.addView(linearListView);

            }
        }
    }

    /**
     * Builds one cell as a FrameLayout so the optional highlight label can sit on top of the
     * clickable background. The title area is width wide and 0.4 of width tall, which is 144 px
     * for a 360 px cell.
     */
    public FrameLayout createGridItem(Context context, ElementInfo element, int width) {
        FrameLayout itemView = new FrameLayout(context);
        LinearLayout itemBackground = new LinearLayout(context);
        itemBackground.setOrientation(LinearLayout.VERTICAL);
        itemBackground.setGravity(Gravity.CENTER);
        itemBackground.setBackgroundResource(R.drawable.tl_index_griditem_bg);
        // Tapping the cell hands its element to a LoaderCallable bound to this activity.
        itemBackground.setOnClickListener(new LoaderCallable(this, element));

        TextView titleTextView = new TextView(context);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setPadding(0, 0, 0, 0);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimen(R.dimen.tl_text_size_13));
        // An element titled 全部 gets the category text colour, and every other title uses the
        // ordinary item colour.
        if(!element.title.equals("全部")) {
            titleTextView.setTextColor(context.getResources().getColor(R.color.tl_index_griditem_textcolor));
        }else{
            titleTextView.setTextColor(context.getResources().getColor(R.color.tl_index_gridcategory_textcolor));
        }
        titleTextView.setText(element.title);

        itemBackground.addView(titleTextView, width, (int)(width*0.4f));
        itemView.addView(itemBackground);

        // The highlight needs both a style and a text. It is then shown only from highlightStart
        // to highlightStart plus highlightDuration, both ends included: a start of 1000 and a
        // duration of 500 show it for times 1000 through 1500.
        if(element != null && !TextUtils.isEmpty(element.highlightStyle) && !TextUtils.isEmpty(element.highlightText)) {

            boolean show = true;

            // For elements hidden on click, a stored boolean keyed by identifier and highlight
            // start decides, and it counts as shown when nothing has been stored. A new
            // highlightStart therefore gives a new key that starts out shown.
            if(element.hiddenOnClick) {
                String key = BitmapCache.buildHighlightKey(element.identifier, element.highlightStart);
                show = PrefUtil.getKeyBoolean(key, true);
            }

            long currentMillis = System.currentTimeMillis();
            if(currentMillis < element.highlightStart) {
                show = false;
            }

            if(currentMillis > (element.highlightStart + element.highlightDuration)) {
                show = false;
            }

            if(show) {
                TextView hot = new TextView(context);
                hot.setId(R.id.tl_index_hot_highlight_rotation_text);
                hot.setText(element.highlightText);
                hot.setGravity(Gravity.CENTER);
                hot.setTextColor(context.getResources().getColor(R.color.tl_index_hot_highlight_text_color));
                hot.setBackgroundColor(context.getResources().getColor(R.color.tl_index_hot_highlight_color));
                hot.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimen(R.dimen.tl_text_size_8));
                // The label is rotated 45 degrees and offset by a left margin of 0.41 and a bottom
                // margin of 0.11 of the cell width, which is 147 and 39 px for a 360 px cell.
                hot.setRotation(45);

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins((int)(0.41f * width), 0, 0, (int)(0.11f*width));
                params.gravity = Gravity.CENTER;
                hot.setLayoutParams(params);
                itemView.addView(hot);
            }
        }

        return itemView;
    }

    /**
     * Builds a group header of an icon plus a title, height px tall. The icon is looked up first
     * in BitmapCache by iconPath, then decoded from BannerCache's cache path for iconLink, and
     * either hit is scaled with scaleBitmap(bitmap, 100). Only when both miss does it start an
     * ImageAsyncTask to fill the view and call downloadActivityIcon for iconLink.
     */
    public LinearLayout createCategoryHeader(String title, String iconPath, String iconLink, Integer height) {
        LinearLayout headerView = new LinearLayout(this);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER_VERTICAL);

        ImageView image = new ImageView(this);

        Bitmap bitmap = BitmapCache.getBitmap(iconPath);

        if(bitmap != null) {
            Bitmap zoomedBitmap = BitmapCache.scaleBitmap(bitmap, 100);
            image.setImageBitmap(zoomedBitmap);
        }else{
            String localPath = BannerCache.getInstance().getCachePath(iconLink);
            bitmap = BitmapCache.decodeBitmap(localPath);
            if(bitmap != null){
                Bitmap zoomedBitmap = BitmapCache.scaleBitmap(bitmap, 100);
                image.setImageBitmap(zoomedBitmap);
            } else {
                ImageAsyncTask asyncTask = new ImageAsyncTask(image);
                asyncTask.execute(iconLink);
                BannerCache.getInstance().downloadActivityIcon(iconLink);
            }
        }

        image.setScaleType(ScaleType.CENTER_INSIDE);
        image.setPadding((int) getResources().getDimension(R.dimen.tl_index_category_image_margin_top), 0, 0, 0);
        headerView.addView(image, (int) getResources().getDimension(R.dimen.tl_index_child_more_logo_width), (int) getResources().getDimension(R.dimen.tl_index_child_more_logo_height));

        TextView categoryNameView = new TextView(this);
        categoryNameView.setGravity(Gravity.CENTER);
        categoryNameView.setPadding((int) getResources().getDimension(R.dimen.tl_index_category_image_margin_top), 0, 0, 0);
        categoryNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimen(R.dimen.tl_text_size_15));
        categoryNameView.setTextColor(getResources().getColor(R.color.tl_index_griditem_textcolor));
        categoryNameView.setText(title);
        headerView.addView(categoryNameView, LayoutParams.WRAP_CONTENT, height);

        return headerView;
    }

    /**
     * onDestroy, onResume and onPause only forward to the base class.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
