/*
 * Builds the index screen's news list as rows added directly to this vertical LinearLayout.
 * fillNewsList reads the items held by IndexMainView.feedBridge and picks a layout style for each
 * one. It then builds the row through createItemLayout and its helpers and attaches a click
 * listener that matches the item's source type. addNewsItem appends the row and a divider and
 * posts an impression task. canReqMoreData tells callers whether another load-more request may go
 * out, and the load-more button text reports each outcome. reset empties the list and clears the
 * title-bar flag and the tracker, so the list can be filled again from the start.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.banner.ImageAsyncTask;
import com.daltedex.smartdialer.touchlife.element.AdElement;
import com.daltedex.smartdialer.touchlife.element.FeedItem;
import com.daltedex.smartdialer.touchlife.stats.FeedsTracker;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.common.R;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;

public class IndexNewsView extends LinearLayout {
    /**
     * All of these sizes are resolved once, when the class loads, and shared by every instance;
     * the text sizes are pixel values used with COMPLEX_UNIT_PX.
     */
    private static final int marginBottomBottom = DimenUtil.getPixelSize(R.dimen.tl_index_news_bottom_margin_bottom);
    private static final int sidePadding = DimenUtil.getPixelSize(R.dimen.tl_index_news_row_padding_side);
    private static final int sidePadding2 = DimenUtil.getPixelSize(R.dimen.tl_index_news_row_padding_side_2);
    private static final int extraMargin = DimenUtil.getPixelSize(R.dimen.tl_index_news_extra_margin);
    private static final int smallPicWidth = DimenUtil.getPixelSize(R.dimen.tl_index_news_small_pic_width);
    private static final int smallPicHeight = DimenUtil.getPixelSize(R.dimen.tl_index_news_small_pic_height);
    private static final int rightPicMarginLeft = DimenUtil.getPixelSize(R.dimen.tl_index_news_right_pic_margin_left);
    private static final int titleTextSize = DimenUtil.getTextSize(R.dimen.tl_text_size_17);
    private static final int bottomTextSize = DimenUtil.getTextSize(R.dimen.tl_text_size_12);
    private static final int smallTextSize = DimenUtil.getTextSize(R.dimen.tl_text_size_10);
    private static final int highTextPaddingSide = DimenUtil.getPixelSize(R.dimen.tl_index_news_hightext_padding_side);
    private static final int highTextPadding2 = DimenUtil.getPixelSize(R.dimen.tl_index_news_hightext_padding_2);
    private static final int timeMarginLeft = DimenUtil.getPixelSize(R.dimen.tl_index_news_time_margin_left);
    private static final int titleMarginBottom = DimenUtil.getPixelSize(R.dimen.tl_index_news_title_margin_bottom);
    /**
     * Placeholder shown in each ImageView until ImageAsyncTask delivers the real picture; if the
     * asset does not load it stays null and images start empty.
     */
    private Bitmap defaultBitmap;
    /**
     * Read by callers through getCanReqMoreData; it is true after reset and after any fill outcome
     * that allows a retry, and false when the feed returned no items.
     */
    private boolean canReqMoreData;
    /**
     * Makes the title bar appear once, above the first batch of rows; only reset clears it.
     */
    private boolean titleAdded;

    public IndexNewsView(Context context) {
        super(context);

        reset();
    }

    public IndexNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    /**
     * Both constructors call this, so it also serves as initialisation; each call drops every row
     * and the title bar and reloads the placeholder bitmap.
     */
    public void reset() {
        titleAdded = false;
        canReqMoreData = true;
        removeAllViews();

        Bitmap bitmap = BitmapCache.loadAsset("/res/image/index/item_icon/default2.png");
        if (bitmap != null) {
            defaultBitmap = BitmapCache.resizeBitmap(bitmap, 200);
        }

        // Tracker state is cleared together with the rows, so later impressions are counted
        // against the new list.
        FeedsTracker.getInstance().resetAllEditems();
    }

    public boolean getCanReqMoreData() {
        return canReqMoreData;
    }

    public void setCanReqMoreData(boolean canReqMoreData) {
        this.canReqMoreData = canReqMoreData;
    }

    /**
     * Rows are appended after any existing ones, never replaced. Offline shows the network error
     * and allows a retry. A null feedBridge changes nothing. An empty list shows the end text and
     * stops further requests. Otherwise every buildable item is added and requests are allowed
     * again.
     */
    public void fillNewsList(Context context, TextView btnLoadmore) {
        if (!NetworkUtil.isNetworkAvailable()) {
            btnLoadmore.setText(context.getResources().getString(R.string.websearch_network_error));
            canReqMoreData = true;
        } else if (null != IndexMainView.feedBridge) {
            ArrayList<FeedItem> feedItems = IndexMainView.feedBridge.getFeedItems();
            // instanceof is false for null, so a null item list takes this branch and allows a
            // retry.
            if (!(feedItems instanceof ArrayList)) {
                btnLoadmore.setText(context.getResources().getString(R.string.tl_index_coupon_add_fail_text));
                canReqMoreData = true;
            } else if (feedItems.size() == 0) {
                btnLoadmore.setText(context.getResources().getString(R.string.tl_index_bottom_text));
                canReqMoreData = false;
            } else {
                if (!titleAdded) {
                    View titleBar = createTitleBar(context);
                    // Width -1 is MATCH_PARENT and the height is a fixed dimension.
                    addView(titleBar, -1, DimenUtil.getPixelSize(R.dimen.tl_index_news_top_height));
                    titleAdded = true;
                }

                for (int i = 0; i < feedItems.size(); i++) {
                    FeedItem item = feedItems.get(i);
                    // source type: 0 news, 1 own ad, 2 Baidu ad, 3 Tencent ad
                    int sourceType = item.getSourceType();
                    String displayStyle = item.getDisplayStyle();
                    int layoutType = item.getLayoutType();
                    // Default used when an ad's display style matches none of the known values.
                    int newslayoutType = 1;
                    // News and own ads keep the item's layout type. Other sources map their
                    // display style: small gives 1, large gives 2, and multi gives 3 only when the
                    // layout type is 3, otherwise 1. For example, a source-2 item with "multi" and
                    // layout type 2 ends up as 1.
                    if (sourceType == 1 || sourceType == 0) {
                        newslayoutType = layoutType;
                    } else if ("small".equals(displayStyle)) {
                        newslayoutType = 1;
                    } else if ("large".equals(displayStyle)) {
                        newslayoutType = 2;
                    } else if ("multi".equals(displayStyle)) {
                        newslayoutType = layoutType == 3 ? 3 : 1;
                    }
                    // The last argument is true only for news, which makes createMetaRow place the
                    // tags before the source and time.
                    LinearLayout itemLayout = createItemLayout(context, newslayoutType, item.getImageUrls(),
                            item.getTitle(), item.getTags(), item.getTagIds(), item.getSourceName(),
                            item.getChannelName(), sourceType == 0);

                    // Null when the item's images do not fit the chosen style, such as style 3
                    // with two URLs; the item is then skipped entirely, with no row, impression or
                    // listener.
                    if (itemLayout != null) {
                        addNewsItem(context, itemLayout, item);
                        int slot = item.getSlot();
                        String Id = item.getFeedId();

                        if (sourceType == 0) {
                            AdElement adElement = item.getNewsItem();
                            itemLayout.setOnClickListener(new NewsClickListener(this,
                                    adElement, context));
                        } else if (sourceType == 1) {
                            AdElement adElement = item.getAdItem();
                            itemLayout.setOnClickListener(new DavinciClickListener(this,
                                    adElement, context, slot, Id));
                        } else if (sourceType == 2) {
                            NativeResponse baiduAd = item.getBaiduAd();
                            // The impression is recorded on the row as soon as it is built, and
                            // the listener receives the same ad object.
                            baiduAd.recordImpression(itemLayout);
                            itemLayout.setOnClickListener(new BaiduClickListener(this,
                                    slot, Id, baiduAd));
                        } else if (sourceType == 3) {
                            NativeADDataRef tencentAd = item.getTencentAd();
                            tencentAd.onExposured(itemLayout);
                            itemLayout.setOnClickListener(new GdtClickListener(this,
                                    slot, Id, tencentAd));
                        }
                    }
                }
                // On success the button text changes even when every item was skipped.
                btnLoadmore.setText(context.getResources().getString(R.string.tl_index_coupon_add_text));
                // More than two children means the title bar plus at least one row and its divider
                // (3 children).
                if (getChildCount() > 2) {
                    setVisibility(View.VISIBLE);
                }
                canReqMoreData = true;
            }
        }
    }

    /**
     * Appends the row and a 1px divider, so each item adds two children. It then gathers tracking
     * fields by source type and posts NewsImpressionTask through View.post, which runs it later on
     * the UI thread. Unset fields keep their defaults: itemId null, reqId empty, type -1, slot and
     * position 0, an empty URL list and a null pageKey. News therefore reports type -1, and the
     * two third-party sources report no monitor URLs, pageKey or itemId.
     */
    private void addNewsItem(Context context, LinearLayout itemLayout, FeedItem item) {
        String itemId = null;
        String reqId = "";
        int type = -1;
        int slot = 0;
        int position = 0;
        addView(itemLayout);
        View divider = BitmapCache.createDivider(context);
        addView(divider, -1, (int) context.getResources().getDimension(R.dimen.tl_dimen_basic_px_1));

        int sourceType = item.getSourceType();
        String adTitle = "";
        String adDesc = "";
        ArrayList<String> uriArray = new ArrayList<String>();
        String pageKey = null;
        if (sourceType == 0) {
            uriArray = item.getNewsItem().edMonitorUrls;
            pageKey = item.getNewsItem().pageKey;
            itemId = item.getNewsItem().slotId;
        } else if (sourceType == 1) {
            uriArray = item.getAdItem().edMonitorUrls;
            pageKey = item.getAdItem().pageKey;
            itemId = item.getAdItem().adId;
            slot = item.getSlot();
            position = item.getPosition();
            adTitle = item.getAdItem().title;
            reqId = item.getFeedId();
            // The type codes are 1 for own ads, 100 for source 2 and 101 for source 3.
            type = 1;
        } else if (sourceType == 2) {
            type = 100;
            slot = item.getSlot();
            position = item.getPosition();
            adTitle = item.getBaiduAd().getTitle();
            adDesc = item.getBaiduAd().getDesc();
            reqId = item.getFeedId();
        } else if (sourceType == 3) {
            type = 101;
            slot = item.getSlot();
            position = item.getPosition();
            adTitle = item.getTencentAd().getTitle();
            adDesc = item.getTencentAd().getDesc();
            reqId = item.getFeedId();
        }

        post(new NewsImpressionTask(this, itemLayout, uriArray, pageKey, itemId, type, slot, position, adTitle,
               adDesc, reqId));
    }

    /**
     * Styles are 1 for a title beside a small image, 2 for a title over one large image, 3 for
     * three images in a row, and 4 for text only. Any other value, or too few image URLs, returns
     * null. Every row that is built gets the same padding and background.
     */
    private LinearLayout createItemLayout(Context context, int layoutStyle, ArrayList<String> imageurls, String title,
                                          ArrayList<String> tags, ArrayList<Integer> tagIds,
                                          String source, String time, boolean hashightext) {
        LinearLayout layout = null;

        switch (layoutStyle) {
            case 1:
                // instanceof is also false for null, so a missing list yields null here.
                if (imageurls instanceof ArrayList && imageurls.size() >= 1) {
                    layout = createImageTextItem(context, title, imageurls.get(0), tags, tagIds,
                            source, time, hashightext);
                }
                break;

            case 2:
                if (imageurls != null && imageurls.size() >= 1) {
                    // Passing a one-element list forces the single-image branch of
                    // createMultiImageItem, even when the item has more URLs.
                    ArrayList<String> shortList = new ArrayList<>();
                    shortList.add(imageurls.get(0));
                    layout = createMultiImageItem(context, title, shortList, tags, tagIds, source, time, hashightext);
                }
                break;

            case 3:
                // Needs at least three URLs; only the first three are used.
                if (imageurls != null && imageurls.size() >= 3) {
                    layout = createMultiImageItem(context, title, imageurls, tags, tagIds, source, time, hashightext);
                }
                break;

            case 4:
                layout = createTitleAndMeta(context, title, tags, tagIds, source, time, hashightext);
                break;
        }

        if (layout != null) {
            layout.setPadding(sidePadding, sidePadding2, sidePadding, sidePadding2);
            layout.setBackgroundResource(R.drawable.tl_index_griditem_bg);
        }

        return layout;
    }

    /**
     * Horizontal row. A RelativeLayout with weight 1 takes the remaining width and pins the title
     * to the top and the meta row to the bottom. A fixed-size image sits on the right.
     */
    private LinearLayout createImageTextItem(Context context, String title, String imageurl,
                                             ArrayList<String> tags, ArrayList<Integer> tagIds,
                                             String source, String time, boolean hassingletag) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout left = new RelativeLayout(context);
        TextView titleView = createTitleView(context, title);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        left.addView(titleView, topParams);

        LinearLayout bottom = createMetaRow(context, tags, tagIds, source, time, hassingletag);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.bottomMargin = marginBottomBottom;
        bottomParams.topMargin = extraMargin;
        left.addView(bottom, bottomParams);

        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        leftParams.weight = 1;
        content.addView(left, leftParams);

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        int width = 50000;
        imageView.setMaxWidth(width);
        if (defaultBitmap != null) {
            imageView.setImageBitmap(defaultBitmap);
        }
        // The placeholder is shown first; ImageAsyncTask then loads the URL, using the cache path
        // that BannerCache gives for it.
        String cachePath = BannerCache.getInstance().getCachePath(imageurl);
        new ImageAsyncTask(imageView, 1, cachePath).execute(imageurl);

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(smallPicWidth, smallPicHeight);
        rightParams.leftMargin = rightPicMarginLeft;

        // Titles longer than 28 characters add a bottom margin under the image; a 30-character
        // title gets it, a 28-character one does not.
        if (title.length() > 28) {
            rightParams.bottomMargin = DimenUtil.getPixelSize(R.dimen.tl_index_news_right_pic_margin_bottom);
        }
        content.addView(imageView, rightParams);

        return content;
    }

    /**
     * Vertical row: title, then one full-width image or a row of three, then the meta row. The
     * three-image branch reads indices 0 to 2, so it relies on createItemLayout passing either
     * exactly one URL or at least three.
     */
    private LinearLayout createMultiImageItem(Context context, String title, ArrayList<String> imagesurls,
                                              ArrayList<String> tags, ArrayList<Integer> tagIds,
                                              String source, String time, boolean hashighTextfirst) {
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = createTitleView(context, title);
        itemLayout.addView(titleView);

        // Both branches keep this as itemLayout, so the meta row always ends up below the
        // pictures.
        LinearLayout innerContent = itemLayout;
        if (imagesurls.size() == 1) {
            String imageurl = imagesurls.get(0);
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            int width = 50000;
            imageView.setMaxWidth(width);
            if (defaultBitmap != null) {
                imageView.setImageBitmap(defaultBitmap);
            }
            String cachePath = BannerCache.getInstance().getCachePath(imageurl);
            new ImageAsyncTask(imageView, 5, cachePath).execute(imageurl);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    DimenUtil.getPixelSize(R.dimen.tl_index_news_big_bottom_pic_height));
            imageParams.bottomMargin = DimenUtil.getPixelSize(R.dimen.tl_index_news_bottom_pic_margin_bottom);
            itemLayout.addView(imageView, imageParams);
        } else {
            LinearLayout picRow = new LinearLayout(context);
            picRow.setOrientation(LinearLayout.HORIZONTAL);
            // Three images at 0.32 plus two gaps at 0.02 add up to 0.96 + 0.04 = 1.0, which fills
            // the row.
            picRow.setWeightSum(1);
            innerContent = itemLayout;
            int i = 0;
            while (i < 3) {
                String imageurl = imagesurls.get(i);
                ImageView imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                int width = 50000;
                imageView.setMaxWidth(width);
                if (defaultBitmap != null) {
                    imageView.setImageBitmap(defaultBitmap);
                }
                String cachePath = BannerCache.getInstance().getCachePath(imageurl);
                new ImageAsyncTask(imageView, 1, cachePath).execute(imageurl);

                LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(0,
                        DimenUtil.getPixelSize(R.dimen.tl_index_news_small_pic_height));
                picParams.weight = (float) 0.32;
                picRow.addView(imageView, picParams);

                // A spacer follows only the first two images, so no gap trails the last one.
                if (i < 2) {
                    View space = new View(context);
                    LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                    spaceParams.weight = (float) 0.02;
                    picRow.addView(space, spaceParams);
                }
                i++;
            }

            LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            picParams.bottomMargin = DimenUtil.getPixelSize(R.dimen.tl_index_news_bottom_pic_margin_bottom);
            itemLayout.addView(picRow, picParams);
        }

        LinearLayout bottom = createMetaRow(context, tags, tagIds, source, time, hashighTextfirst);
        innerContent.addView(bottom);

        return itemLayout;
    }

    /**
     * Text-only row with the title above the meta row.
     */
    private LinearLayout createTitleAndMeta(Context context, String title,
                                            ArrayList<String> tags, ArrayList<Integer> tagIds,
                                            String source, String time, boolean hasFirstTag) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = createTitleView(context, title);
        content.addView(titleView);

        LinearLayout meta_layout = createMetaRow(context, tags, tagIds, source, time, hasFirstTag);
        content.addView(meta_layout);

        return content;
    }

    /**
     * Up to three lines, cut with an ellipsis. In createImageTextItem, addView with RelativeLayout
     * params replaces these params, so this bottom margin applies only in the vertical layouts.
     */
    private TextView createTitleView(Context context, String title) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setTextColor(context.getResources().getColor(R.color.tl_index_griditem_textcolor));
        titleView.setMaxLines(3);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = titleMarginBottom;
        titleView.setLayoutParams(titleParams);

        return titleView;
    }

    /**
     * Order: tags first when hashighTextfirst is true, then the source if it is not empty, then
     * the time, whose weight 1 takes the leftover width, and otherwise the tags after it at the
     * right end. Tags are drawn only when the list is non-null and matches tagIds in size, and
     * empty tags are skipped.
     */
    private LinearLayout createMetaRow(Context context, ArrayList<String> tags, ArrayList<Integer> tagIds,
                                       String source, String time, boolean hashighTextfirst) {
        LinearLayout meta_layout = new LinearLayout(context);
        meta_layout.setOrientation(LinearLayout.HORIZONTAL);

        if (hashighTextfirst && tags instanceof ArrayList && tags.size() == tagIds.size()) {
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                if (!TextUtils.isEmpty(tag)) {
                    TextView tagView = createHighlightTag(context, tag, tagIds.get(i));

                    LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    tagParams.rightMargin = DimenUtil.getPixelSize(R.dimen.tl_index_news_hightext_margin_right);
                    tagParams.bottomMargin = DimenUtil.getPixelSize(R.dimen.tl_index_news_hightext_margin_bottom);
                    meta_layout.addView(tagView, tagParams);
                }
            }
        }

        if (!TextUtils.isEmpty(source)) {
            TextView sourceView = createSourceText(context, source);
            meta_layout.addView(sourceView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        // An empty or null time becomes a single space, so a time view is always added and the
        // trailing tags are still pushed to the right.
        if (TextUtils.isEmpty(time)) {
            time = " ";
        }

        TextView timeView = createTimeText(context, time);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        timeParams.weight = 1;
        timeParams.leftMargin = timeMarginLeft;
        meta_layout.addView(timeView, timeParams);

        if (!hashighTextfirst && tags instanceof ArrayList && tags.size() == tagIds.size()) {
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                if (!TextUtils.isEmpty(tag)) {
                    TextView tagView = createHighlightTag(context, tag, tagIds.get(i));

                    LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    tagParams.rightMargin = DimenUtil.getPixelSize(R.dimen.tl_index_news_hightext_margin_right);
                    tagParams.bottomMargin = DimenUtil.getPixelSize(R.dimen.tl_index_news_hightext_margin_bottom);
                    meta_layout.addView(tagView, tagParams);
                }
            }
        }

        return meta_layout;
    }

    /**
     * tagId 0 gets the plain bottom colour, and 1 gets the highlight colour with a background
     * drawable. Any other id keeps the default colour with no background; all of them get the same
     * padding.
     */
    private TextView createHighlightTag(Context context, String tag, int tagId) {
        TextView highTextView = new TextView(context);
        highTextView.setText(tag);
        highTextView.setEllipsize(TextUtils.TruncateAt.END);
        highTextView.setSingleLine();
        highTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        switch (tagId) {
            case 0:
                highTextView.setTextColor(context.getResources().getColor(R.color.tl_index_bottom_textcolor));
                break;

            case 1:
                highTextView.setTextColor(context.getResources().getColor(R.color.tl_index_news_high_textcolor));
                highTextView.setBackgroundResource(R.drawable.tl_index_news_high_bg);
                break;
        }

        highTextView.setPadding(highTextPaddingSide, highTextPadding2, highTextPaddingSide, highTextPadding2);
        return highTextView;
    }

    private TextView createSourceText(Context context, String source) {
        TextView sourceView = new TextView(context);
        sourceView.setText(source);
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);
        sourceView.setTextColor(context.getResources().getColor(R.color.tl_index_bottom_textcolor));
        sourceView.setSingleLine(true);
        sourceView.setEllipsize(TextUtils.TruncateAt.END);
        return sourceView;
    }

    /**
     * Same size and colour as the source text, single line, ellipsized.
     */
    private TextView createTimeText(Context context, String time) {
        TextView timeView = new TextView(context);
        timeView.setText(time);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);
        timeView.setTextColor(context.getResources().getColor(R.color.tl_index_bottom_textcolor));
        timeView.setSingleLine(true);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        return timeView;
    }

    @SuppressWarnings("deprecation")
    private View createTitleBar(Context context) {
        LinearLayout title_layout = new LinearLayout(context);
        title_layout.setOrientation(LinearLayout.HORIZONTAL);
        title_layout.setGravity(Gravity.CENTER_VERTICAL);
        title_layout.setBackgroundColor(getResources().getColor(R.color.tl_index_title_bar_bg_color));

        int paddingLeft = DimenUtil.getPixelSize(R.dimen.tl_index_category_margin_left);
        title_layout.setPadding(paddingLeft, 0, paddingLeft, 0);

        TextView titleName = new TextView(context);
        titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSize(R.dimen.tl_text_size_13));
        titleName.setTextColor(context.getResources().getColor(R.color.tl_index_griditem_textcolor));
        titleName.setText(context.getResources().getString(R.string.tl_index_news_title));
        titleName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleNameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleNameParams.weight = 1;
        title_layout.addView(titleName, titleNameParams);

        return title_layout;
    }
}
