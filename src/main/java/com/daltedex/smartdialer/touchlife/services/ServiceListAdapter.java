/*
 * Shows categorized elements as list rows of up to three cells, each category's first row carrying
 * its title as a header. The constructor cuts each category's list into Section rows and records
 * the row where each category begins. getView reuses or builds a row and hands each cell to
 * bindItem, which draws either a font glyph or a bitmap and attaches a click listener. Icons found
 * neither in this adapter's map nor in the shared BitmapCache go to downloadIcon, whose worker
 * task posts a refresh so getView runs again and repeats the lookup. The SectionIndexer methods
 * map between category index and first row through sectionStarts.
 */
package com.daltedex.smartdialer.touchlife.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.touchlife.element.ElementRef;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.touchlife.element.NewsSection;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ServiceListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * One display row, built only by the constructor: a title on a category's first row (null on
     * later rows) and at most three elements.
     */
    private class Section {
        private ArrayList<ElementRef> items;
        private String title;

        public Section(String title) {
            this.title = title;
            items = new ArrayList<ElementRef>();
        }

        public Section() {
            title = null;
            items = new ArrayList<ElementRef>();
        }

        /**
         * Null elements are dropped, so a row can hold fewer items than were read from the list;
         * getView then hides the unused cells.
         */
        public void addItem(ElementRef item) {
            if (item != null)
                items.add(item);
        }

        /**
         * A null or empty title marks a continuation row, whose header getView hides.
         */
        public boolean hasTitle() {
            return !TextUtils.isEmpty(title);
        }
    }

    /**
     * Per-adapter map from icon path to bitmap, filled from BitmapCache on first bind so later
     * binds skip that lookup. A path whose bitmap came back null is never stored, so every bind
     * looks it up again.
     */
    private HashMap<String, Bitmap> bitmapCache;
    Context context;
    /**
     * Row index of the first row of each shown category, in category order; read by
     * getPositionForSection and getSectionForPosition.
     */
    private ArrayList<Integer> sectionStarts;
    /**
     * Rows in display order; getCount and getView positions index directly into this list.
     */
    private ArrayList<Section> sections;

    /**
     * categories and titles are read as parallel lists, so titles needs an entry at every category
     * index. A category with an empty name or title, or with no list in elementMap, is skipped and
     * gets no entry in sectionStarts, so section indexes count only the categories that are shown.
     */
    public ServiceListAdapter(Context context, ArrayList<String> categories, ArrayList<String> titles,
            HashMap<String, ArrayList<ElementRef>> elementMap) {
        this.context = context;
        sections = new ArrayList<Section>();
        sectionStarts = new ArrayList<Integer>();
        bitmapCache = new HashMap<String, Bitmap>();
        // Holds the index of the row just added; starting at -1 makes the first row 0.
        int listPos = -1;
        for (int i = 0; i < categories.size(); i++) {
            String categoryName = categories.get(i);
            String categoryTitle = titles.get(i);
            if (TextUtils.isEmpty(categoryName) || TextUtils.isEmpty(categoryTitle))continue;
            ArrayList<ElementRef> list = elementMap.get(categoryName);
            if (list == null) {
                continue;
            }
            int len = list.size();
            int k = 0;
            // Each pass reads up to three slots and builds one row. For example, 7 elements give
            // rows of 3, 3 and 1, with k at 3, 6 and 9 after the passes. An empty list makes no
            // row and no section start.
            while (k < len) {
                Section section;
                // Only a category's first row gets the title; its later rows are untitled
                // continuation rows.
                if (k == 0) {
                    section = new Section(categoryTitle);
                } else {
                    section = new Section();
                }
                ElementRef element = list.get(k);
                section.addItem(element);
                k++;
                if (k < len) {
                    element = list.get(k);
                    section.addItem(element);
                }
                // k moves by three even past the end of the list, so it can exceed len after the
                // last pass; that only ends the loop.
                k++;
                if (k < len) {
                    element = list.get(k);
                    section.addItem(element);
                }
                k++;
                sections.add(section);
                listPos++;
                // first row of a category
                if (k == 3) {
                    // k equals 3 only after a category's first pass, so each category with a
                    // non-empty list records one start. For example, a first category of 7
                    // elements (rows 0 to 2) and a second of 2 give [0, 3].
                    sectionStarts.add(Integer.valueOf(listPos));
                }
            }
        }
    }

    /**
     * Fills one cell from an element that holds either a service node or a category item; an
     * element with neither leaves the cell as an earlier bind left it. The ids are looked up from
     * the cell view itself, because all three cells share the same child ids.
     */
    private void bindItem(View view, ElementRef element) {
        if (element.hasNode()) {
            ElementInfo service = element.getNode();
            boolean hasIcon = false;
            String fontTxt = service.font;
            String fontColor = service.fontColor;
            // A glyph is used only when both the font text and the font color are non-empty;
            // otherwise the bitmap path below is taken. fontColor has to be a string
            // Color.parseColor accepts, or it throws.
            if (!TextUtils.isEmpty(fontTxt) && !TextUtils.isEmpty(fontColor)) {//字体
                hasIcon = false;
            } else {
                hasIcon = true;
            }

            if (hasIcon) {//图标
                String serviceIconPath = null;
                // The V3 path and the V3 link are each chosen when non-empty, independently of
                // each other, with iconPath and iconLink as the fallbacks.
                if (!TextUtils.isEmpty(service.iconPathV3)) {
                    serviceIconPath = service.iconPathV3;
                } else {
                    serviceIconPath = service.iconPath;
                }

                // The lookup goes first to this adapter's map, then to the shared BitmapCache.
                // When both miss, a download starts and the cell shows no bitmap for now.
                if (!bitmapCache.containsKey(serviceIconPath)) {
                    Bitmap bm = BitmapCache.get(serviceIconPath);
                    if (bm == null) {
                        String serviceLink = null;
                        if (!TextUtils.isEmpty(service.iconLinkV3)) {
                            serviceLink = service.iconLinkV3;
                        } else {
                            serviceLink = service.iconLink;
                        }
                        downloadIcon(serviceLink);
                    } else {
                        bitmapCache.put(serviceIconPath, bm);
                    }
                }
                // On a miss this is null, which clears any image a reused cell still showed.
                Bitmap bitmap = bitmapCache.get(serviceIconPath);
                ((ImageView) view.findViewById(R.id.tl_all_service_id_item_icon)).setImageBitmap(bitmap);
                view.findViewById(R.id.tl_all_service_id_item_icon).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tl_all_service_id_item_icon_text).setVisibility(View.GONE);
            } else {//字体
                ((TextView) view.findViewById(R.id.tl_all_service_id_item_icon_text)).setText(fontTxt);
                ((TextView) view.findViewById(R.id.tl_all_service_id_item_icon_text)).setTextColor(Color.parseColor(fontColor));
                view.findViewById(R.id.tl_all_service_id_item_icon_text).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tl_all_service_id_item_icon).setVisibility(View.GONE);
            }
            String title = service.title;
            ((TextView) view.findViewById(R.id.tl_all_service_id_item_title)).setText(title);
            // A new listener is set on every bind so that a reused cell opens the element it now
            // shows.
            view.setOnClickListener(new ServiceClickListener(this, service));
        } else if (element.hasItem()) {
            // The category branch works like the service branch but uses only iconPath and
            // iconLink, with no V3 variants.
            NewsSection category = element.getItem();
            boolean hasIcon = false;
            String fontTxt = category.font;
            String fontColor = category.fontColor;
            if (!TextUtils.isEmpty(fontTxt) && !TextUtils.isEmpty(fontColor)) {
                hasIcon = false;
            } else {
                hasIcon = true;
            }

            if (hasIcon) {
                String categoryIconPath = category.iconPath;
                if (!bitmapCache.containsKey(categoryIconPath)) {
                    Bitmap bm = BitmapCache.get(categoryIconPath);
                    if (bm == null) {
                        downloadIcon(category.iconLink);
                    } else {
                        bitmapCache.put(categoryIconPath, bm);
                    }
                }
                Bitmap bitmap = bitmapCache.get(categoryIconPath);
                ((ImageView) view.findViewById(R.id.tl_all_service_id_item_icon)).setImageBitmap(bitmap);
                view.findViewById(R.id.tl_all_service_id_item_icon).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tl_all_service_id_item_icon_text).setVisibility(View.GONE);
            } else {
                ((TextView) view.findViewById(R.id.tl_all_service_id_item_icon_text)).setText(fontTxt);
                ((TextView) view.findViewById(R.id.tl_all_service_id_item_icon_text)).setTextColor(Color.parseColor(fontColor));
                view.findViewById(R.id.tl_all_service_id_item_icon_text).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tl_all_service_id_item_icon).setVisibility(View.GONE);
            }

            String title = category.name;
            ((TextView) view.findViewById(R.id.tl_all_service_id_item_title)).setText(title);
            // The category name serves both as the stat key and as the title passed to the opened
            // page.
            view.setOnClickListener(new CategoryClickListener(this, element, title));
        }
    }

    /**
     * Builds one row: a vertical layout with the title bar above a horizontal strip of three
     * cells. Each cell stacks an image icon and a glyph text view in the same centered box and
     * puts the title at its bottom; bindItem makes exactly one of icon or glyph visible.
     */
    private LinearLayout createRowLayout() {
        LinearLayout layout = new LinearLayout(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleView = createTitleLayout();
        titleView.setId(R.id.tl_all_service_id_title_row);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.getPixelSize(R.dimen.tl_all_service_right_title_row_height));
        params.topMargin = DimenUtil.getPixelSize(R.dimen.tl_all_service_right_title_margin_top);
        layout.addView(titleView, params);
        LinearLayout linearLayout = new LinearLayout(context);
        int padding = DimenUtil.getPixelSize(R.dimen.tl_all_service_right_row_padding);
        linearLayout.setPadding(padding, DimenUtil.getPixelSize(R.dimen.tl_all_service_right_row_padding_top), padding, 0);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Three cells of weight 0.33 take 0.99 of the 1.0 sum, so each gets about a third of the
        // width inside the padding.
        linearLayout.setWeightSum(1.0f);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(llParams);
        for (int i = 0; i < 3; i++) {
            RelativeLayout itemLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(0, DimenUtil.getPixelSize(R.dimen.tl_all_service_right_row_height));
            relParams.weight = 0.33f;
            itemLayout.setLayoutParams(relParams);
            int itemPadding = DimenUtil.getPixelSize(R.dimen.tl_all_service_right_row_item_padding_vertical);
            itemLayout.setPadding(0, itemPadding, 0, itemPadding);
            itemLayout.setBackgroundResource(R.drawable.tl_all_service_left_bg);
            // The three cell ids let getView find the cells in order and show or hide them by item
            // count.
            if (i == 0) {
                itemLayout.setId(R.id.tl_all_service_id_item_1);
            } else if (i == 1) {
                itemLayout.setId(R.id.tl_all_service_id_item_2);
            } else if (i == 2) {
                itemLayout.setId(R.id.tl_all_service_id_item_3);
            }

            ImageView icon = new ImageView(context);
            icon.setId(R.id.tl_all_service_id_item_icon);
            icon.setAdjustViewBounds(true);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setMaxWidth(50000);
            icon.setFocusable(false);
            icon.setFocusableInTouchMode(false);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DimenUtil.getPixelSize(R.dimen.tl_all_service_right_row_icon_width), DimenUtil.getPixelSize(R.dimen.tl_all_service_right_row_icon_height));
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            itemLayout.addView(icon, iconParams);

            TextView iconFont = new TextView(context);
            iconFont.setId(R.id.tl_all_service_id_item_icon_text);
            // Glyph text is drawn with IconFonts.iconTypeface, so an element's font string appears
            // as an icon glyph.
            iconFont.setTypeface(IconFonts.iconTypeface);
            iconFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getFloatPixelSize(R.dimen.tl_all_service_right_row_icon_text_size));
            iconFont.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams iconFontParams = new RelativeLayout.LayoutParams(DimenUtil.getPixelSize(R.dimen.tl_all_service_right_row_icon_width), DimenUtil.getPixelSize(R.dimen.tl_all_service_right_row_icon_height));
            iconFontParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            itemLayout.addView(iconFont, iconFontParams);

            TextView title = new TextView(context);
            title.setId(R.id.tl_all_service_id_item_title);
            title.setTextColor(context.getResources().getColor(R.color.tl_all_service_left_text_color));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getFloatPixelSize(R.dimen.tl_text_size_12));
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            itemLayout.addView(title, titleParams);
            linearLayout.addView(itemLayout);
        }

        layout.addView(linearLayout);
        return layout;
    }

    /**
     * Builds the header bar: two fixed-size colored lines around a centered text view that takes
     * the remaining width through weight 1. getView sets the text through
     * tl_all_service_id_title_text.
     */
    private LinearLayout createTitleLayout() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        View leftLine = new View(context);
        LinearLayout.LayoutParams leftLineParams = new LinearLayout.LayoutParams(DimenUtil.getPixelSize(R.dimen.tl_all_service_right_title_line_width), DimenUtil.getPixelSize(R.dimen.tl_all_service_right_title_line_height));
        leftLineParams.gravity = Gravity.CENTER;
        leftLineParams.leftMargin = DimenUtil.getPixelSize(R.dimen.tl_all_service_right_title_line_margin);
        leftLine.setBackgroundColor(context.getResources().getColor(R.color.tl_all_service_right_title_line_color));
        layout.addView(leftLine, leftLineParams);
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.tl_all_service_left_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getFloatPixelSize(R.dimen.tl_text_size_14));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        textParams.weight = 1.0f;
        textView.setGravity(Gravity.CENTER);
        textView.setId(R.id.tl_all_service_id_title_text);
        layout.addView(textView, textParams);
        View rightLine = new View(context);
        LinearLayout.LayoutParams rightLineParams = new LinearLayout.LayoutParams(DimenUtil.getPixelSize(R.dimen.tl_all_service_right_title_line_width), DimenUtil.getPixelSize(R.dimen.tl_all_service_right_title_line_height));
        rightLineParams.gravity = Gravity.CENTER;
        rightLineParams.rightMargin = DimenUtil.getPixelSize(R.dimen.tl_all_service_right_title_line_margin);
        rightLine.setBackgroundColor(context.getResources().getColor(R.color.tl_all_service_right_title_line_color));
        layout.addView(rightLine, rightLineParams);
        return layout;
    }

    /**
     * The part of link from "/res" on is appended to the webpages directory to form the local file
     * path. A link without "/res" has no such path and is not downloaded. If the file already
     * exists, no download starts.
     */
    private void downloadIcon(String link) {
        if (link == null || link.indexOf("/res") < 0) {
            return;
        }
        // The path is cut at the first "/res". For example, a link ending in "x/res/img/a.png"
        // maps to the webpages dir plus "/res/img/a.png".
        String localPath = WebSearchLocalAssistant.getWebpagesDir() + link.substring(link.indexOf("/res"));
        if (new File(localPath).exists()) {
            DebugLog.w("ycs", "downloadImage file exists");
        } else {
            // Each download runs on its own new thread; on success IconDownloadTask refreshes the
            // whole list.
            new Thread(new IconDownloadTask(this, link, localPath)).start();
        }
    }

    /**
     * Counts rows, not elements.
     */
    public int getCount() {
        return sections.size();
    }

    /**
     * Rows expose no item object; clicks are handled by the per-cell listeners set in bindItem.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the first row of the shown category at sectionIndex, or -1 when the index is past
     * the last category. A negative index makes ArrayList.get throw.
     */
    public int getPositionForSection(int sectionIndex) {
        int i = sectionStarts.size();
        if (sectionIndex < i) {
            return sectionStarts.get(sectionIndex).intValue();
        }
        return -1;
    }

    /**
     * Returns the last section whose start row is at or before position, or 0 if there is none.
     */
    public int getSectionForPosition(int position) {
        // With sectionStarts [0, 3], position 2 stops at i = 1 (3 > 2) and returns 0, while
        // position 5 runs past the end and returns 1. With no starts the result is 0.
        int i = 0;
        while (i < sectionStarts.size()) {
            if (sectionStarts.get(i).intValue() > position) {
                return Math.max(i - 1, 0);
            }
            i++;
        }
        return Math.max(sectionStarts.size() - 1, 0);
    }

    /**
     * No section labels are provided; only the position mapping carries information.
     */
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * A recycled row is reused as-is, because createRowLayout gives every row the same structure;
     * only visibility, text, images and listeners are set again here.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createRowLayout();
        }
        Section section = sections.get(position);

        View titleLayout = convertView.findViewById(R.id.tl_all_service_id_title_row);
        // Continuation rows hide the header, so each category's title shows once, above its first
        // row.
        if (section.hasTitle()) {
            String title = section.title;
            ((TextView) titleLayout.findViewById(R.id.tl_all_service_id_title_text)).setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        View itemOne = convertView.findViewById(R.id.tl_all_service_id_item_1);
        View itemTwo = convertView.findViewById(R.id.tl_all_service_id_item_2);
        View itmeThree = convertView.findViewById(R.id.tl_all_service_id_item_3);
        // The count runs from 0 to 3 because a Section holds at most three items, and cells beyond
        // it are set to GONE. Case 0 happens only when every element read for the row was null.
        switch (section.items.size()) {
            case 0:
                itemOne.setVisibility(View.GONE);
                itemTwo.setVisibility(View.GONE);
                itmeThree.setVisibility(View.GONE);
                break;
            case 1:
                itemOne.setVisibility(View.VISIBLE);
                itemTwo.setVisibility(View.GONE);
                itmeThree.setVisibility(View.GONE);
                bindItem(itemOne, section.items.get(0));
                break;
            case 2:
                itemOne.setVisibility(View.VISIBLE);
                itemTwo.setVisibility(View.VISIBLE);
                itmeThree.setVisibility(View.GONE);
                bindItem(itemOne, section.items.get(0));
                bindItem(itemTwo, section.items.get(1));
                break;
            case 3:
                itemOne.setVisibility(View.VISIBLE);
                itemTwo.setVisibility(View.VISIBLE);
                itmeThree.setVisibility(View.VISIBLE);
                bindItem(itemOne, section.items.get(0));
                bindItem(itemTwo, section.items.get(1));
                bindItem(itmeThree, section.items.get(2));
                break;
        }
        return convertView;
    }
}
