/*
 * Supplies an expandable, pinned-header list of search results split into contact, app, service
 * and yellow-page groups. Each group's title sits in groupTitles at the same index as its rows in
 * childItems. Callers fill both lists through setData and updateSearchResults. The list view then
 * asks for counts, child types and views; getChildType picks one of six row layouts and a matching
 * bind method fills it and attaches a click listener object that holds this adapter. When another
 * group is present, an expanded non-yellow-page group is cut to four rows, while an expanded
 * yellow-page group gains a trailing loading row whenever the network is available.
 */
package com.daltedex.smartdialer.model.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.supersearch.YellowPageSearchHitInfo;
import com.daltedex.smartdialer.supersearch.YellowPageSearchShopInfo;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.tperson.PersonHeaderWidget;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.NumberHighlighter;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.utils.photo.PhotoKey;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.widget.PinnedHeaderExpandableListView;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SuperSearchAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderExpandableAdapter {

    /**
     * Header strings loaded once from resources. Groups are recognised only by equality with these
     * strings, and getChildType throws for a title matching none of them.
     */
    private String contactHeader;
    private String appHeader;
    private String serviceHeader;
    private String yellowPageHeader;

    //list of groups
    public List<String> groupTitles;
    /**
     * Pinned-header state per group position, written by setGroupExpanded and read by
     * getGroupState, which answers 0 for positions never written.
     */
    private SparseIntArray headerStates;
    /**
     * Group whose title was last written into the pinned header; -1 means none, so the next
     * configureHeader call rewrites the text.
     */
    private int headerPosition = -1;
    /**
     * Keyed by group title, not position. Every title in groupTitles needs an entry here, because
     * getChildrenCount and getChildType unbox the Boolean directly. resetData seeds all four
     * headers, and updateSearchResults switches the yellow-page entry to follow the search input.
     */
    public HashMap<String, Boolean> groupExpanded;
    /**
     * Parallel to groupTitles: childItems.get(i) holds the rows of the group titled
     * groupTitles.get(i), so every insertion into one list is mirrored at the same index in the
     * other.
     */
    public ArrayList<ArrayList<SearchResultItem>> childItems;

    /**
     * Base directory for service icons; each iconPathV3 is appended to it with no separator added.
     */
    private String webPagesDir;

    private CharSequence unknownNameText;
    /**
     * Read from preferences once in the constructor. It decides whether call-log rows show the geo
     * line in info2 or hide that line and its divider.
     */
    private boolean showPhoneNumber;
    /**
     * Cleared by updateSearchResults and set to true each time getChildType is asked about a row
     * of the service group.
     */
    boolean hasServiceItems;

    /**
     * Skinned drawables fetched once: defaultPhoto for rows with id 0 and no cached caller-id
     * photo, simPhoto for rows with a negative id.
     */
    private Drawable defaultPhoto;
    private Drawable simPhoto;

    Context context;
    EditText searchInput;

    /**
     * Caches the header strings, the phone-number preference and the drawables, then calls
     * resetData so every header has an expansion entry before any count is asked. hideKeyboard
     * later casts the context to Activity, so any other context makes that call do nothing.
     */
    public SuperSearchAdapter(Context context, EditText searchInput) {
        super();
        childItems = new ArrayList<ArrayList<SearchResultItem>>();
        groupTitles = new ArrayList<String>();
        groupExpanded = new HashMap<String, Boolean>();
        headerStates = new SparseIntArray();
        this.context = context;
        this.searchInput = searchInput;
        contactHeader = this.context.getString(R.string.super_search_head_contact);
        appHeader = this.context.getString(R.string.super_search_head_app);
        serviceHeader = this.context.getString(R.string.super_search_head_service);
        yellowPageHeader = this.context.getString(R.string.super_search_head_yellowpage);
        showPhoneNumber = PrefUtil.getKeyBooleanRes("contact_phonenum", R.bool.pref_phonenum_attr_contact);
        unknownNameText = this.context.getText(android.R.string.unknownName);
        hasServiceItems = false;

        defaultPhoto = SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_default);
        simPhoto = SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_sim);
        webPagesDir = WebSearchLocalAssistant.getBaseDir() + File.separator + "webpages";
        resetData();
    }

    /**
     * Empties both parallel lists and restores the default expansion: contact, app and service
     * expanded, yellow page collapsed. Entries are overwritten rather than cleared, so keys for
     * these four headers always remain.
     */
    public void resetData() {
        childItems.clear();
        groupTitles.clear();
        groupExpanded.put(contactHeader, true);
        groupExpanded.put(appHeader, true);
        groupExpanded.put(serviceHeader, true);
        groupExpanded.put(yellowPageHeader, false);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    /**
     * A yellow-page group returns its item count, plus one loading row when it is expanded and the
     * network is available. Any other group returns 4 when it is expanded, holds at least four
     * items and is not the only group; otherwise it returns its full size. For example, 10
     * contacts alongside an app group give 4 rows, while 10 contacts alone give 10. A negative
     * position gives 0.
     */
    @Override
    public int getChildrenCount(final int groupPosition) {
        int rst = 0;
        int parentCount = 0;

        if (groupPosition > -1) {
            if (groupTitles.get(groupPosition).equals(yellowPageHeader)) {
                // Network availability is checked on every call, so the loading row appears or
                // disappears on the next layout pass.
                if (groupExpanded.get(groupTitles.get(groupPosition)) && NetworkUtil.isNetworkAvailable()) {
                    parentCount = childItems.get(groupPosition).size() + 1;
                } else {
                    parentCount = childItems.get(groupPosition).size();
                }
                rst = parentCount;
            } else if (groupExpanded.get(groupTitles.get(groupPosition)) && childItems.get(groupPosition).size() >= 4 && groupTitles.size() > 1) {
                parentCount = 4;
                rst = parentCount;
            } else {
                parentCount = childItems.get(groupPosition).size();
                rst = parentCount;
            }
        }
        return rst;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return this.groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        if (childPosition < childItems.get(groupPosition).size()) {
            return this.childItems.get(groupPosition).get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions and change when data moves, which matches hasStableIds returning
     * false.
     */
    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        View summaryView = convertView;
        if (summaryView == null) {
            summaryView = SkinManager.getInstance().inflate(context, R.layout.listitem_super_search_group);
        }

        // The first group hides its divider and the others show it. Both branches are needed
        // because a recycled convertView may come from another position.
        if (groupPosition == 0){
            summaryView.findViewById(R.id.divider).setVisibility(View.GONE);
            summaryView.findViewById(R.id.divider_line).setVisibility(View.GONE);
        }else {
            summaryView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            summaryView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
        }

        final TextView text = (TextView) summaryView.findViewById(R.id.title);
        String title;
        // The yellow-page header shows no count. Other headers append super_search_head_extra
        // filled with the group's full item count, not the capped row count, so 10 contacts shown
        // as 4 rows still read 10.
        if (this.groupTitles.get(groupPosition).equals(yellowPageHeader)) {
            title = this.yellowPageHeader;
        } else {
            String subTitle = context.getString(R.string.super_search_head_extra, childItems.get(groupPosition).size());
            title = String.format(Locale.US, "%s %s", this.groupTitles.get(groupPosition), subTitle);
        }

        text.setText(title);
        return summaryView;
    }

    /**
     * Row 3 becomes the "more" row (type 4) only when the group has more than four items, is
     * expanded, is not the only group and is not the yellow-page group. With exactly four items,
     * getChildrenCount still caps at 4 but row 3 stays a normal item. Otherwise the type follows
     * the title: contact 0, app 1, service 3, and yellow page 2 for item rows or 5 for the loading
     * row past the last item.
     */
    @Override
    public int getChildType(final int groupPosition, final int childPosition) {
        if (childPosition == 3 && childItems.get(groupPosition).size() > 4
                && groupExpanded.get(groupTitles.get(groupPosition)) && groupTitles.size() > 1 && !groupTitles.get(groupPosition).equals(yellowPageHeader)) {
            return 4;
        } else {
            if (groupTitles.get(groupPosition).equals(contactHeader)) {
                return 0;
            } else if (groupTitles.get(groupPosition).equals(yellowPageHeader)) {
                if (childPosition < childItems.get(groupPosition).size()) {
                    return 2;
                } else {
                    return 5;
                }
            } else if (groupTitles.get(groupPosition).equals(serviceHeader)) {
                // Side effect during layout: records that service rows are being shown.
                hasServiceItems = true;
                return 3;
            } else if (groupTitles.get(groupPosition).equals(appHeader)) {
                return 1;
            }
            throw new IllegalStateException("need define new type");
        }
    }

    @Override
    public int getChildTypeCount() {
        return 6;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        View childItemView = convertView;
        // The list only passes back a convertView of the same type, so each case inflates its
        // layout just when none is given.
        final int childType = getChildType(groupPosition, childPosition);

        switch (childType) {
            case 0:
                if (childItemView == null) {
                    childItemView = SkinManager.getInstance().inflate(context, R.layout.listitem_super_search_child_calllog_and_contact);
                }
                bindItem(childItemView, childItems.get(groupPosition).get(childPosition));
                break;

            case 1:
                if (childItemView == null) {
                    childItemView = SkinManager.getInstance().inflate(context, R.layout.listitem_super_search_child_app);
                }
                bindAppItem(childItemView, childItems.get(groupPosition).get(childPosition));
                break;

            case 2:
                if (childItemView == null) {
                    childItemView = SkinManager.getInstance().inflate(context, R.layout.listitem_super_search_child_shopinfo);
                }
                bindShopItem(childItemView, childPosition, childItems.get(groupPosition).get(childPosition));
                break;

            case 3:
                if (childItemView == null) {
                    childItemView = SkinManager.getInstance().inflate(context, R.layout.listitem_super_search_child_serviceinfo);
                    // The icon typeface is set only at inflation, because recycled views of this
                    // type keep it.
                    TextView textView = (TextView) childItemView.findViewById(R.id.service_icon_text);
                    textView.setTypeface(IconFonts.serviceIconTypeface);
                }
                bindServiceItem(childItemView, childItems.get(groupPosition).get(childPosition));
                break;

            case 4:
                if (childItemView == null) {
                    childItemView = SkinManager.getInstance().inflate(context, R.layout.listitem_super_search_child_more);
                }
                // The "more" row binds only the group position, since its item (the fourth in the
                // group) is not displayed.
                TextView moreTextView = (TextView) childItemView.findViewById(R.id.more_text);
                bindMoreItem(moreTextView, groupPosition);
                break;

            case 5:
                if (childItemView == null) {
                    childItemView = SkinManager.getInstance().inflate(context, R.layout.listitem_super_search_child_autodownload);
                }
                // Without network the loading row is left unbound, and notifyDataSetChanged makes
                // the next pass recount the group through getChildrenCount without the extra row.
                if (!NetworkUtil.isNetworkAvailable()) {
                    notifyDataSetChanged();
                    break;
                }
                TextView tv = (TextView) childItemView.findViewById(R.id.text);
                TextView iconView = (TextView) childItemView.findViewById(R.id.pic);
                iconView.setTypeface(IconFonts.loadingIconTypeface);
                iconView.setText("G");
                // Spins the icon about its own centre once per second and repeats forever.
                RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                                                                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(1000);
                animation.setRepeatCount(RotateAnimation.INFINITE);
                iconView.startAnimation(animation);

                String str = context.getString(R.string.super_search_load_more, groupTitles.get(groupPosition));
                tv.setText(str);
                // Disabled so that the loading row does not react to clicks.
                childItemView.setEnabled(false);
            }

        return childItemView;
    }

    @Override
    public boolean isChildSelectable(final int arg0, final int arg1) {
        return true;
    }

    /**
     * Returns 2 for the last visible row of the group and 1 otherwise. Because it uses
     * getChildrenCount, the fourth row of a capped group counts as last.
     */
    @Override
    public int getChildState(int groupPos, int childPos) {
        if (childPos == getChildrenCount(groupPos) - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
    int childPosition, int alpha) {
        // The header text is rebuilt only when the pinned group changes, using the same title rule
        // as getGroupView. A changed count at the same position is not picked up until
        // resetHeaderPosition clears the cache.
        if (this.headerPosition == -1 || this.headerPosition != groupPosition) {
            final TextView text = (TextView) header.findViewById(R.id.title);
            String title;
            if (this.groupTitles.get(groupPosition).equals(yellowPageHeader)) {
                title = this.yellowPageHeader;
            } else {
                String subTitle = context.getString(R.string.super_search_head_extra, childItems.get(groupPosition).size());
                title = String.format(Locale.US, "%s %s", this.groupTitles.get(groupPosition), subTitle);
            }
            text.setText(title);
            this.headerPosition = groupPosition;
        }
    }

    /**
     * Forces the next configureHeader call to rewrite the pinned title, for example after the data
     * behind a position has changed.
     */
    public void resetHeaderPosition() {
        headerPosition = -1;
    }

    @Override
    public void setGroupExpanded(int groupPosition, int state) {
        headerStates.put(groupPosition, state);
    }

    @Override
    public int getGroupState(int groupPosition) {
        return (headerStates.indexOfKey(groupPosition) >= 0) ? headerStates
                .get(groupPosition) : 0;
    }

    /**
     * Adopts the caller's lists as the adapter's own, so later changes by either side are shared.
     * With usePrevCallLog, the current yellow-page and service groups are first appended to the
     * caller's lists, in their present order and after the caller's own groups. No change
     * notification is sent here.
     */
    public void setData(ArrayList<ArrayList<SearchResultItem>> childItems, List<String> groupTitles, boolean usePrevCallLog) {
        if (usePrevCallLog) {
            for (int i = 0; i < this.groupTitles.size(); ++i) {
                if (this.groupTitles.get(i).equals(yellowPageHeader)) {
                    groupTitles.add(yellowPageHeader);
                    childItems.add(this.childItems.get(i));
                } else if (this.groupTitles.get(i).equals(serviceHeader)) {
                    groupTitles.add(serviceHeader);
                    childItems.add(this.childItems.get(i));
                }
            }
        }
        this.childItems = childItems;
        this.groupTitles = groupTitles;
    }

    /**
     * Yellow-page hits are appended to an existing yellow-page group or added as a new last group.
     * Services are added only when no service group exists yet, and an existing one is not
     * refreshed. The yellow-page expansion then follows whether the input is empty. No change
     * notification is sent.
     */
    public void updateSearchResults(ArrayList<SearchResultItem> searchItems, ArrayList<SearchResultItem> services, String inputStr) {
        hasServiceItems = false;

        if (searchItems.size() > 0) {
            if (groupTitles.contains(yellowPageHeader)) {
                ((List<SearchResultItem>) childItems.get(groupTitles.indexOf(yellowPageHeader))).addAll(searchItems);
            } else {
                // A new group keeps the caller's list object itself, so hits appended by later
                // calls also go into that object.
                childItems.add(searchItems);
                groupTitles.add(yellowPageHeader);
            }
        }
        if (services.size() > 0 && !groupTitles.contains(serviceHeader)) {
            if (groupTitles.contains(yellowPageHeader)) {
                // Places services just before the final group. For example, [contacts, yellow
                // page] becomes [contacts, services, yellow page]; this keeps yellow page last
                // only when it was last before.
                int index = groupTitles.size() - 1;
                groupTitles.add(index, serviceHeader);
                childItems.add(index, services);
            } else {
                childItems.add(services);
                groupTitles.add(serviceHeader);
            }
        }

        // Expanding the yellow-page group for non-empty input is what enables its loading row in
        // getChildrenCount.
        if (!TextUtils.isEmpty(inputStr)) {
            groupExpanded.put(yellowPageHeader, true);
        } else {
            groupExpanded.put(yellowPageHeader, false);
        }
    }

    /**
     * Items of type 2 get the call-log layout and all others the contact layout. The row and its
     * type1_detail view each get their own listener instance, and the detail view also carries the
     * item as its tag.
     */
    private void bindItem(View convertView, SearchResultItem searchItem) {
        if (searchItem.getType() == 2 ) {
            bindCallLogDetail(convertView, searchItem);
        } else {
            bindContactDetail(convertView, searchItem);
        }

        bindPhoto(convertView, searchItem);

        convertView.setOnClickListener(new SearchItemClickListener(this, searchItem));

        View detailV = convertView.findViewById(R.id.type1_detail);
        detailV.setTag(searchItem);
        detailV.setOnClickListener(new SearchItemClickListener(this, searchItem));
    }

    /**
     * Cleared first so that a recycled row does not keep the previous row's image.
     */
    private void bindPhoto(View view, SearchResultItem searchResultItem) {
        CircularPhotoView photoView = (CircularPhotoView) view.findViewById(R.id.photo);
        photoView.setImageDrawable(null);

        long id = searchResultItem.getId();

        if (id != 0 ) {
            // The border colour is chosen by abs(id) modulo the palette size; for example, id 13
            // with a palette of eight colours picks index 5. Negative ids get the SIM photo, and
            // positive ids get the contact photo through PhotoManager.
            photoView.setBorderColor(SkinManager.getInstance().getColor(PersonHeaderWidget.avatarColors[(int) (Math.abs(id) % PersonHeaderWidget.avatarColors.length)]));
            if (id < 0) {
                photoView.setImageDrawable(simPhoto);
            } else {
                PhotoManager.getInstance().load(photoView, null, PhotoKey.ofContact(id), false);
            }
        } else {
            photoView.setBorderColor(SkinManager.getInstance().getColor(R.color.photo_border_color));

            String number = searchResultItem.getNormalizedNumber();
            // Only an already cached caller-id result is consulted; a shop bitmap is used when
            // that result has a photo and the bitmap is found, otherwise the default photo.
            YellowPageCallerIdResult idResult = CallerIdLookup.getCachedResult(number);
            Drawable drawable;
            if (idResult != null && !idResult.isEmpty()) {
                Bitmap bmp = null;
                if (idResult.hasPhoto()) {
                    bmp = PhotoManager.getInstance().getShopVipBitmap(idResult.getPhotoId());
                }
                drawable = bmp != null ? new BitmapDrawable(view.getContext().getResources(), bmp) : defaultPhoto;
            } else {
                drawable = defaultPhoto;
            }

            photoView.setImageDrawable(drawable);
        }
    }

    /**
     * Every view is made visible and info2 gets its default colour first, because a recycled row
     * may have had them hidden or tinted. geoInfo comes from the normalized number and fills
     * whichever line the chosen case assigns to it.
     */
    private void bindCallLogDetail(View convertView, SearchResultItem searchItem) {
        TextView titleV = (TextView) convertView.findViewById(R.id.type1_title);
        View subTitleV = convertView.findViewById(R.id.type1_sub_title);
        TextView sub1TV = (TextView) convertView.findViewById(R.id.type1_info1);
        TextView sub2TV = (TextView) convertView.findViewById(R.id.type1_info2);
        View divider = convertView.findViewById(R.id.divider);

        titleV.setVisibility(View.VISIBLE);
        subTitleV.setVisibility(View.VISIBLE);
        sub1TV.setVisibility(View.VISIBLE);
        sub2TV.setVisibility(View.VISIBLE);
        sub2TV.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_alt_textcolor));
        divider.setVisibility(View.VISIBLE);

        int type = searchItem.getType();
        String name = searchItem.getMain();
        String number = searchItem.getNumber();

        String normalizedNumber = searchItem.getNormalizedNumber();
        PhoneNumber pn = new PhoneNumber(normalizedNumber);
        String geoInfo = pn.getTypeAttr();

        switch (type){
            case 1:
                titleV.setText(name);

                if(showPhoneNumber){
                    sub1TV.setText(NumberHighlighter.highlightNumber(searchItem.getNumber(), searchItem.getHitInfo(), (byte) 1));
                    sub2TV.setText(geoInfo);
                }else{
                    sub1TV.setText(NumberHighlighter.highlightNumber(searchItem.getNumber(), searchItem.getHitInfo(), (byte) 1));
                    sub2TV.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
                break;
            case 2:
                String labelString = searchItem.getMain();
                long contactId = searchItem.getId();
                YellowPageCallerIdResult idResult = CallerIdLookup.getCachedResult(normalizedNumber);
                // A row linked to a contact shows its label and number. Otherwise the cached
                // caller-id result decides the title: tag text first, then any name, then the
                // classification text.
                if (contactId != 0) {
                    titleV.setText(labelString);
                    if (showPhoneNumber) {
                        sub1TV.setText(NumberHighlighter.highlightNumber(searchItem.getNumber(), searchItem.getHitInfo(), (byte) 1));
                        sub2TV.setText(geoInfo);
                    } else {
                        sub1TV.setText(NumberHighlighter.highlightNumber(searchItem.getNumber(), searchItem.getHitInfo(), (byte) 0));
                        sub2TV.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                }
                else {    //Caller id
                    if (idResult != null && !idResult.isEmpty()) {
                        CallerTag tag = idResult.getCallerTagDisplay();
                        // A caller tag wins: the highlighted number becomes the title, and the tag
                        // text is shown in the manual blue colour in place of the second line.
                        if (tag != null && !TextUtils.isEmpty(tag.tagText)) {
                            titleV.setText(NumberHighlighter.highlightNumber(number, searchItem.getHitInfo(), (byte) 1));
                            sub1TV.setText(geoInfo);
                            sub2TV.setText(tag.tagText);
                            sub2TV.setTextColor(SkinManager.getInstance().getColor(AbsCallerIdResult.CallerIdColor.BLUE.manualColor));
                        } else if (!TextUtils.isEmpty(idResult.name) && idResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
                            titleV.setText(idResult.name);
                            sub1TV.setText(NumberHighlighter.highlightNumber(number, searchItem.getHitInfo(), (byte) 1));
                            sub2TV.setText(geoInfo);
                        } else if (!TextUtils.isEmpty(idResult.name)){
                            // Both branches set the same three texts, so a named result always
                            // shows the name, the highlighted number and the geo line.
                            if (idResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal() && !idResult.classify.equals(AbsCallerIdResult.Classify.OTHERS.key)) {
                                titleV.setText(idResult.name);
                                sub1TV.setText(NumberHighlighter.highlightNumber(number, searchItem.getHitInfo(), (byte) 1));
                                sub2TV.setText(geoInfo);
                            } else {
                                titleV.setText(idResult.name);
                                sub1TV.setText(NumberHighlighter.highlightNumber(number, searchItem.getHitInfo(), (byte) 1));
                                sub2TV.setText(geoInfo);
                            }
                        } else {
                            // The result has neither tag nor name: the classification text is
                            // shown in its own colour under the number.
                            titleV.setText(NumberHighlighter.highlightNumber(number, searchItem.getHitInfo(), (byte) 1));
                            sub1TV.setText(geoInfo);
                            sub2TV.setText(idResult.getClassifyText());
                            sub2TV.setTextColor(idResult.getClassifyManualColor());
                        }
                    } else {
                        // Without caller-id data, the strings "-1", "-2" and "-3" map to the
                        // hidden, private and payphone labels. These rows and voicemail rows hide
                        // the whole subtitle.
                        if (number.equals("-1")) {
                            titleV.setText(context.getString(R.string.hiddennum));
                            subTitleV.setVisibility(View.GONE);
                        } else if (number.equals("-2")) {
                            titleV.setText(context.getString(R.string.privatenum));
                            subTitleV.setVisibility(View.GONE);
                        } else if (number.equals("-3")) {
                            titleV.setText(context.getString(R.string.payphone));
                            subTitleV.setVisibility(View.GONE);
                        } else if (PhoneNumberUtils.extractNetworkPortion(number).equals(DualSimManager.getInstance().getVoiceMailNumber())) {
                            titleV.setText(number);
                            subTitleV.setVisibility(View.GONE);
                        } else {
                            titleV.setText(NumberHighlighter.highlightNumber(number, searchItem.getHitInfo(), (byte) 1));
                            sub1TV.setText(geoInfo);
                            sub2TV.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Resets visibility for a recycled row; info2 and the divider stay hidden in this layout. Type
     * 0 shows the highlighted name over the formatted number. Other types fall back to the
     * unknown-name text and prefer the company over the number on the sub line; when both are
     * empty, the subtitle is hidden.
     */
    private void bindContactDetail(View convertView, SearchResultItem searchItem) {
        TextView titleV = (TextView) convertView.findViewById(R.id.type1_title);
        View subTitleV = convertView.findViewById(R.id.type1_sub_title);
        TextView sub1TV = (TextView) convertView.findViewById(R.id.type1_info1);
        TextView sub2TV = (TextView) convertView.findViewById(R.id.type1_info2);
        View divider = convertView.findViewById(R.id.divider);

        titleV.setVisibility(View.VISIBLE);
        subTitleV.setVisibility(View.VISIBLE);
        sub1TV.setVisibility(View.VISIBLE);
        sub2TV.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        int type = searchItem.getType();
        String name = searchItem.getMain();
        String number = searchItem.getNumber();
        // The extra data must be a String or null for this cast to succeed.
        String company = (String)searchItem.getExtraData();

        if(type == 0){
            titleV.setText(NumberHighlighter.highlightNumber(name, searchItem.getHitInfo(), (byte) 0));
            if (TextUtils.isEmpty(number)) {
                subTitleV.setVisibility(View.GONE);
            }else{
                sub1TV.setText(PhoneNumberFormatUtil.formatPhoneNumber(number, false));
            }
        } else {
            if (TextUtils.isEmpty(name)) {
                titleV.setText(unknownNameText);
            } else {
                if (searchItem.getHitInfo() != null) {
                    titleV.setText(NumberHighlighter.highlightNumber(name, searchItem.getHitInfo(), (byte) 0));
                } else {
                    titleV.setText(name);
                }
            }

            if(TextUtils.isEmpty(number)){
                if(TextUtils.isEmpty(company))
                    subTitleV.setVisibility(View.GONE);
                else
                    sub1TV.setText(NumberHighlighter.highlightNumber(company, searchItem.getHitInfo(), (byte) 1));
            }
            else{
                if(TextUtils.isEmpty(company))
                    sub1TV.setText(NumberHighlighter.highlightNumber(number, searchItem.getHitInfo(), (byte) 1));
                else
                    sub1TV.setText(NumberHighlighter.highlightNumber(company, searchItem.getHitInfo(), (byte) 1));
            }
        }
    }

    /**
     * Builds the text from the super_search_more string followed directly by the group title, with
     * no space between them. The listener is set on the text view, not on the row.
     */
    private void bindMoreItem(TextView moreTextView, final int groupPosition) {
        String moreText = context.getString(R.string.super_search_more);
        moreText = String.format(Locale.US, "%s%s", moreText, groupTitles.get(groupPosition));
        moreTextView.setText(moreText);
        moreTextView.setOnClickListener(new MoreClickListener(this, groupPosition));
    }

    /**
     * The extra data must be an ElementInfo, and its identifier becomes the row tag. The font
     * glyph is used when both font and colour are set or the icon file is missing; otherwise the
     * cached bitmap for the path is shown. Any exception during icon setup, such as
     * Color.parseColor rejecting the colour string, is caught and printed, so the title and
     * listener are still bound.
     */
    private void bindServiceItem(View childItemView, SearchResultItem serviceInfo) {
        ElementInfo info = (ElementInfo) serviceInfo.getExtraData();
        childItemView.setTag(info.identifier);

        try{
            CircularPhotoView iconView = (CircularPhotoView) childItemView.findViewById(R.id.photo);
            TextView fontView = (TextView) childItemView.findViewById(R.id.service_icon_text);

            File iconFile = new File(webPagesDir + info.iconPathV3);

            if ((!TextUtils.isEmpty(info.font) && !TextUtils.isEmpty(info.fontColor)) || !iconFile.exists()) {
                fontView.setText(info.font);
                fontView.setTextColor(Color.parseColor(info.fontColor));

                iconView.setVisibility(View.GONE);
                fontView.setVisibility(View.VISIBLE);
            }
            else{
                iconView.setImageBitmap(BitmapCache.getBitmap(info.iconPathV3));

                iconView.setVisibility(View.VISIBLE);
                fontView.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        TextView nameTextView = (TextView) childItemView.findViewById(R.id.type3_title);
        nameTextView.setText(info.title);

        childItemView.setOnClickListener(new ServiceItemClickListener(this, info));
    }

    /**
     * The coupon glyph uses the coupon typeface. Without a coupon the view becomes INVISIBLE
     * rather than GONE, so the name keeps its place. The listener receives the child position
     * along with the shop data.
     */
    private void bindShopItem(View convertView, final int childPosition, SearchResultItem shopInfo) {
        TextView nameTextView = (TextView) convertView.findViewById(R.id.type2_title);
        TextView couponTextView = (TextView) convertView.findViewById(R.id.coupon);
        TextView detailTextView = (TextView) convertView.findViewById(R.id.type2_detail);

        final YellowPageSearchShopInfo shopExtraInfo = (YellowPageSearchShopInfo) shopInfo.getExtraData();
        if (shopExtraInfo.hasCoupon) {
            couponTextView.setVisibility(View.VISIBLE);
            couponTextView.setTypeface(IconFonts.couponIconTypeface);
            couponTextView.setText("v");
        } else {
            couponTextView.setVisibility(View.INVISIBLE);
        }
        nameTextView.setText(buildShopName(shopExtraInfo));
        detailTextView.setText(shopInfo.getAlt());

        convertView.setOnClickListener(new ShopItemClickListener(this, shopExtraInfo, childPosition));
    }

    /**
     * The app icon is loaded through PhotoManager using the package name as the key.
     */
    private void bindAppItem(View convertView, final SearchResultItem appItem) {
        TextView nameTextView = (TextView) convertView.findViewById(R.id.type3_title);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.type3_icon);

        PhotoManager.getInstance().load(iconView, null, PhotoKey.ofApp(appItem.getPackageName()), false);
        nameTextView.setText(appItem.getMain());

        convertView.setOnClickListener(new AppItemClickListener(this, appItem));
    }

    /**
     * Without hit info, the name and shorts are joined with no space. With hits, each hit becomes
     * a (begin, length) byte pair for its field; for example, a name hit from 2 to 5 gives bytes
     * 2, 3. Name and shorts are highlighted separately and joined by a space. Offsets above 127
     * turn negative through the byte cast.
     */
    private SpannableStringBuilder buildShopName(YellowPageSearchShopInfo info) {
        SpannableStringBuilder stringBuilder;
        ArrayList<Byte> nameHits = new ArrayList<Byte>();
        ArrayList<Byte> shortnameHits = new ArrayList<Byte>();

        if (info.hitInfo == null) {
            stringBuilder = new SpannableStringBuilder(info.name);
            if (info.shorts != null) {
                stringBuilder.append(info.shorts);
            }
        } else {
            stringBuilder = new SpannableStringBuilder();
            SpannableString spanStr;
            for (YellowPageSearchHitInfo hit : info.hitInfo) {
                if (hit.field.equals("name")) {
                    nameHits.add((byte) hit.begin);
                    nameHits.add((byte) (hit.end - hit.begin));
                } else if (hit.field.equals("short")) {
                    shortnameHits.add((byte) hit.begin);
                    shortnameHits.add((byte) (hit.end - hit.begin));
                }
            }
            if (nameHits.size() > 0) {
                spanStr = NumberHighlighter.highlightNumber(info.name, toByteArray(nameHits), (byte) 0);
            } else {
                spanStr = new SpannableString(info.name);
            }

            stringBuilder.append(spanStr);
            if (!TextUtils.isEmpty(info.shorts)) {
                if (shortnameHits.size() > 0) {
                    spanStr = NumberHighlighter.highlightNumber(info.shorts, toByteArray(shortnameHits), (byte) 0);
                    stringBuilder.append(" ").append(spanStr);
                } else {
                    stringBuilder.append(" ").append(info.shorts);
                }
            }
        }

        return stringBuilder;
    }

    /**
     * Unboxes the hit pairs into the primitive array that highlightNumber takes.
     */
    private byte[] toByteArray(final ArrayList<Byte> list) {
        byte[] hits = new byte[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            hits[i] = list.get(i);
        }
        return hits;
    }

    /**
     * Hides the soft keyboard for the activity's root window. The context must be an Activity; any
     * exception, including a failed cast, is swallowed, so the call then does nothing.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            Activity activity = (Activity) context;
            Window w = activity.getWindow();
            View v = w.getDecorView();
            IBinder iw = v.getRootView().getWindowToken();
            im.hideSoftInputFromWindow(iw, 0);
        } catch (Exception e) {}
    }
}
