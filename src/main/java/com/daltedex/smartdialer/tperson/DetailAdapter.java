/*
 * Supplies the rows of the contact-detail list from a ContactDetail. The constructor builds an
 * items list once: phone-number rows, then empty placeholder items for the invite, operations,
 * guide and title rows, then the secondary records. getItemViewType decides each row's kind from
 * its position, using favoriteCount and otherInfoIndex computed in the constructor. getView binds
 * phone and other-info rows through recycled holders whose listeners come from PersonSlidePage.
 * The operations, title, guide and invite views are single shared instances.
 */
package com.daltedex.smartdialer.tperson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.tperson.ContactDetailBuilder.ContactDetailItem;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.tttt.L;
import com.daltedex.common.R;

import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Page that creates the row listeners and the operations widget; its inner listener classes
     * are instantiated through it.
     */
    private PersonSlidePage itemFactory;
    // to save a list of ContactDetailItem
    private ArrayList<ContactDetailItem> items;
    private ContactDetail detail;
    /**
     * Count of phone rows placed before the invite row: either every number record or 0.
     */
    private int favoriteCount;
    /**
     * Position of the operations row; the title row follows directly after it.
     */
    private int otherInfoIndex;
    private int textColor;
    private Drawable bottomBg;
    private Drawable middleBg;
    private Drawable topBg;
    private Drawable singleBg;
    private Drawable itemBg;
    /**
     * Built once and returned for every title row.
     */
    private View otherInfoTitleView;
    private TextView titleView;
    private OperationsWidget operationsView;
    private View guideView;
    private View inviteView;

    public DetailAdapter(Context context, PersonSlidePage page, ContactDetail detail, int textColor) {
        this.context = context;
        this.itemFactory = page;
        this.detail = detail;
        items = new ArrayList<ContactDetailItem>();

        if (detail.numberRecords.size() > 0) {
            int count = 0;
            for (ContactDetailItem entry : detail.numberRecords) {
                // Counts numbers whose international form passes the mobile check; only whether
                // the count is above zero matters below.
                count = PhoneNumberValidator.isMobileNumber(new PhoneNumber(entry.text).getInternational())? count + 1 : count;
            }
            // Only a local contact with at least one mobile number gets the invite row. When it
            // does, all of its numbers count toward favoriteCount.
            favoriteCount = detail.isLocal() && count > 0 ? detail.numberRecords.size() : 0;
            // Example: a local contact with 2 numbers, one of them mobile, gives favoriteCount 2
            // and otherInfoIndex 3, so the rows are number, number, invite, operations, title,
            // then the secondary records. A non-local contact with 2 numbers gives 0 and 2, with
            // no invite row.
            otherInfoIndex = favoriteCount > 0 ? favoriteCount + 1 : detail.numberRecords.size();

            for (ContactDetailItem record : detail.numberRecords) {
                // Subtype 1 records are each inserted at the front, ahead of earlier ones, so they
                // appear in reverse of their record order before all the others.
                if (record.subtype == 1) {
                    items.add(0, record);
                } else {
                    items.add(record);
                }
            }
            // Empty items are placeholders that getItemViewType recognizes only by position, so
            // the order of these adds must match it.
            if (favoriteCount > 0) {
                items.add(new ContactDetailItem());
            }
            items.add(new ContactDetailItem());

            if (detail.countRecords() > 0) {
                items.add(new ContactDetailItem());
                for (int i : ContactDetail.secondaryDetailIds) {
                    items.addAll(detail.getRecords(i));
                }
            }
        } else {
            // With no numbers, position 0 is the guide placeholder and position 1 is the title
            // placeholder when there are secondary records.
            items.add(new ContactDetailItem());
            if (detail.countRecords() > 0) {
                items.add(new ContactDetailItem());
            }
            for (int i : ContactDetail.secondaryDetailIds) {
                items.addAll(detail.getRecords(i));
            }
        }

        this.textColor = textColor;
        bottomBg = context.getResources().getDrawable(R.drawable.person_detail_region_down_bg);
        middleBg = context.getResources().getDrawable(R.drawable.person_detail_region_middle_bg);
        topBg = context.getResources().getDrawable(R.drawable.person_detail_region_up_bg);
        singleBg = context.getResources().getDrawable(R.drawable.person_detail_region_bg);
        itemBg = context.getResources().getDrawable(R.drawable.plugin_listitem_bg_n2);
        otherInfoTitleView = LayoutInflater.from(context)
                .inflate(R.layout.contact_detail_other_info_title, null);
        // A null listener still marks the view clickable, so taps on the title are consumed by the
        // view itself.
        otherInfoTitleView.setOnClickListener(null);
        titleView = (TextView)otherInfoTitleView.findViewById(R.id.title);
        titleView.setTextColor(this.textColor);
        refreshTitle();
    }

    /**
     * Replaces the detail used by the title, getItemViewType and getView. The items list stays as
     * the constructor built it.
     */
    public void setDetail(ContactDetail detail) {
        this.detail = detail;
        refreshTitle();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Worked example with favoriteCount 2 and otherInfoIndex 3: positions 0 and 1 give 0, 2 gives
     * 5, 3 gives 1, 4 gives 3 and higher positions give 2. With no numbers, position 0 gives 4,
     * position 1 gives 3 and the rest give 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (detail.numberRecords.size() > 0) {
            if (position < otherInfoIndex) {
                if (favoriteCount > 0 && position == favoriteCount) {
                    return 5;
                }
                return 0;
            } else if (position == otherInfoIndex) {
                return 1;
            } else if (position == otherInfoIndex + 1) {
                return 3;
            } else {
                return 2;
            }
        }
        else {
            if (position == 0) {
                return 4;
            } else if (position == 1) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // number 0 phone number item
        // number 1 detail operations
        // number 2 other's details
        // number 3 other-info title
        // number 4 guide item
        // number 5 contact invitation item
        return 6;
    }

    @SuppressLint("CutPasteId")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
        case 0: {
            PhoneHolder holder;
            if (convertView == null) {
                convertView = L.getListitemContactDetailPhoneItem(context);
                TextView btnCall = (TextView)convertView.findViewById(R.id.phone_icon);
                btnCall.setTypeface(IconFonts.ICON_TYPEFACE);
                btnCall.setText("7");
                btnCall.setTextColor(textColor);
                TextView textCall = (TextView) convertView.findViewById(R.id.action);
                textCall.setTextColor(textColor);

                holder = new PhoneHolder();
                holder.mainText = (TextView)convertView.findViewById(R.id.main_text);
                holder.altText = (TextView)convertView.findViewById(R.id.alt_text);
                holder.container = convertView.findViewById(R.id.container);
                holder.mainContainer = convertView.findViewById(R.id.main_container);
                holder.smsView = convertView.findViewById(R.id.sms);
                holder.topMargin = convertView.findViewById(R.id.top_margin);
                // Each holder owns its listener instances; they are rebound to the current row on
                // every bind because rows are recycled.
                holder.callListener = itemFactory.new CallClickListener();
                holder.smsListener = itemFactory.new ClipboardClickListener();
                convertView.setTag(holder);
            }
            holder = (PhoneHolder)convertView.getTag();
            int length = detail.numberRecords.size();

            // Example with 3 numbers: position 0 gets the top background, position 1 the middle
            // and position 2 the bottom. A lone number gets the single background.
            if (length <= 1) {
                holder.container.setBackgroundDrawable(singleBg);
            } else if (position == 0) {
                holder.container.setBackgroundDrawable(topBg);
            } else if (position == length - 1) {
                holder.container.setBackgroundDrawable(bottomBg);
            } else {
                holder.container.setBackgroundDrawable(middleBg);
            }

            // && binds tighter than ||, so with an invite row every phone row gets itemBg.
            // Otherwise every row except the last number does, and a lone number gets none.
            if (length > 1 && position != length - 1 || favoriteCount != 0) {
                holder.mainContainer.setBackgroundDrawable(itemBg);
            } else {
                holder.mainContainer.setBackgroundDrawable(null);
            }

            holder.topMargin.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // The text is formatted for display, but the clipboard listener below receives the
            // unformatted number.
            String phoneNumber = items.get(position).text;
            holder.mainText.setText(PhoneNumberFormatUtil.formatPhoneNumber(phoneNumber, false));
            holder.altText.setText(items.get(position).label);

            holder.callListener.setItem(items.get(position));
            convertView.setOnClickListener(holder.callListener);
            convertView.setOnLongClickListener(holder.callListener);

            holder.smsListener.setText(phoneNumber);
            holder.smsView.setOnClickListener(holder.smsListener);
            break;
        }

        // The operations widget is created once through the page and returned for every call,
        // ignoring convertView.
        case 1:
            if (operationsView == null) {
                itemFactory.initOperationsWidget(context);
                operationsView = itemFactory.getOperationsWidget();
            }
            return operationsView;

        case 2:
            OtherInfoHolder holder;
            if (convertView == null) {
                convertView = L.getListitemContactDetailOtherInfo(context);
                holder = new OtherInfoHolder();
                holder.mainText = (TextView)convertView.findViewById(R.id.main_text);
                holder.altText = (TextView)convertView.findViewById(R.id.alt_text);
                holder.container = convertView.findViewById(R.id.container);
                holder.bottomMargin = convertView.findViewById(R.id.bottom_margin);
                holder.listener = itemFactory.new ItemLongClickListener();
                convertView.setTag(holder);
            }
            holder = (OtherInfoHolder)convertView.getTag();
            
            // Only the final list row gets the bottom background and the visible bottom margin.
            if (position == getCount() - 1) {
                holder.container.setBackgroundResource(R.drawable.person_detail_region_down_bg);
                holder.bottomMargin.setVisibility(View.VISIBLE);
            } else {
                holder.container.setBackgroundResource(R.drawable.person_detail_region_middle_bg);
                holder.bottomMargin.setVisibility(View.GONE);
            }
            holder.mainText.setText(items.get(position).text);
            holder.altText.setText(items.get(position).label);
            holder.listener.setItem(items.get(position));
            convertView.setOnClickListener(holder.listener);
            convertView.setOnLongClickListener(holder.listener);
            break;

        case 3:
            return otherInfoTitleView;

        case 4:
            // Built on first bind only. Its call listener stays bound to the placeholder item at
            // that position and is not rebound later.
            if (guideView == null) {
                guideView = LayoutInflater.from(context).inflate(R.layout.contact_detail_guide_item, null);
                TextView btnCall = (TextView)guideView.findViewById(R.id.phone_icon);
                btnCall.setTypeface(IconFonts.ICON_TYPEFACE);
                btnCall.setText("7");
                btnCall.setTextColor(textColor);
                PersonSlidePage.CallClickListener listener = itemFactory.new CallClickListener();
                listener.setItem(items.get(position));
                guideView.setOnClickListener(listener);
            }
            convertView = guideView;
            break;

        case 5:
            // Created once and reused. Both the right-hand text and the whole row send taps to the
            // same invite listener.
            if (inviteView == null) {
                inviteView = LayoutInflater.from(context).inflate(R.layout.contact_detail_invite_item, null);
                TextView iconView = (TextView)inviteView.findViewById(R.id.phone_icon);
                iconView.setTypeface(IconFonts.ICON_TYPEFACE);
                iconView.setText("l");
                iconView.setTextColor(textColor);
                TextView rightText = (TextView)inviteView.findViewById(R.id.right_text);
                rightText.setText(context.getString(R.string.person_detail_invite_right_text));
                rightText.setTextColor(textColor);
                inviteView.findViewById(R.id.container).setBackgroundDrawable(singleBg);
                PersonSlidePage.InviteClickListener inviteListener = itemFactory.new InviteClickListener();
                rightText.setOnClickListener(inviteListener);
                inviteView.setOnClickListener(inviteListener);
            }
            convertView = inviteView;
            break;

        default:
            convertView = null;
            break;
        }


        return convertView;
    }

    /**
     * Prefers the name from the contact snapshot, then detail.title, and falls back to an empty
     * string so the format always gets an argument.
     */
    private void refreshTitle() {
        ContactItem contact = ContactSnapshot.getInstance().getContactById(detail.contactId);
        if (null != contact && null != contact.mName) {
            titleView.setText(context.getString(R.string.detail_extra_title, contact.mName));
        } else if (null != detail.title) {
            titleView.setText(context.getString(R.string.detail_extra_title, detail.title));
        } else {
            titleView.setText(context.getString(R.string.detail_extra_title, ""));
        }
    }

    /**
     * View references cached on a recycled phone row, so lookups run only when the row is first
     * inflated.
     */
    private class PhoneHolder {
        TextView mainText;
        TextView altText;
        View container;
        View mainContainer;
        View smsView;
        View topMargin;
        PersonSlidePage.CallClickListener callListener;
        PersonSlidePage.ClipboardClickListener smsListener;
    }

    /**
     * Cached views and listener of a recycled secondary-record row.
     */
    private class OtherInfoHolder {
        TextView mainText;
        TextView altText;
        View container;
        View bottomMargin;
        PersonSlidePage.ItemLongClickListener listener;
    }
}
