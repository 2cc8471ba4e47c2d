/*
 * Shows SMS records as rows with a title, body, time and an optional tag image, recycling rows
 * through a view holder kept in each row's tag. Each bind picks colors from the record's kind, a
 * bracketed suffix from its exact status, and an icon and tag from status bits. markRead changes
 * kind and triggers a rebind. A pre-draw listener attached when a row is inflated trims the body
 * to two lines.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.sms.SmsRecord;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.widget.TextViewWithExtra;

public class SmsListAdapter extends ArrayAdapter<SmsRecord> {

    public SmsListAdapter(Context context) {
        super(context, 0);
    }

    private SmsViewHolder createHolder(View v) {
        SmsViewHolder holder = new SmsViewHolder();
        holder.title = (TextViewWithExtra) v.findViewById(R.id.title);
        holder.body = (TextView) v.findViewById(R.id.body);
        holder.time = (TextView) v.findViewById(R.id.time);
        holder.tag = (ImageView) v.findViewById(R.id.tag);
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = SkinManager.getInstance().inflate2(getContext(), R.layout.listitem_sms, parent, false);

            SmsViewHolder holder = createHolder(convertView);
            convertView.setTag(holder);

            final TextView textBody = holder.body;
            ViewTreeObserver vto = textBody.getViewTreeObserver();
            // Attached only once per inflated view; the listener stays with the TextView as it is
            // recycled, so each new text is trimmed before drawing.
            vto.addOnPreDrawListener(new TextEllipsisListener(this, textBody));
        }

        SmsRecord smsRecord = getItem(position);

        TextViewWithExtra title = ((SmsViewHolder) convertView.getTag()).title;
        TextView body = ((SmsViewHolder) convertView.getTag()).body;
        TextView time = ((SmsViewHolder) convertView.getTag()).time;
        ImageView tag = ((SmsViewHolder) convertView.getTag()).tag;

        // set body
        body.setText(smsRecord.sender);

        // set date
        DateTextFormatter datetime = new DateTextFormatter(getContext(), smsRecord.timestamp, 1);
        // An empty date text means only the time is shown; otherwise the date wins.
        if (TextUtils.isEmpty(datetime.dateText)) {
            time.setText(datetime.timeText);
        } else {
            time.setText(datetime.dateText);
        }

        // set title
        String comment = smsRecord.body;

        // The record's body field is looked up as a number; only the first matching contact id is
        // used, and a hit replaces the title with the contact name.
        long ids[] = ContactSnapshot.getInstance().getContactIdsByNumber(comment);
        long id = ids[0];
        ContactItem contactItem = ContactSnapshot.getInstance().getContactById(id);
        if (contactItem != null) {
            comment = contactItem.mName;
        }

        int main_textcolor = 0;
        // Kind 1 is the value markRead sets; any other kind gets the unread colors.
        if (smsRecord.kind == 1) {
            main_textcolor = R.color.listitem_main_textcolor1;
            body.setTextColor(getContext().getResources().getColor(R.color.listitem_alt_textcolor2));
        } else {
            main_textcolor = R.color.new_block_sms_unread_main_color;
            body.setTextColor(getContext().getResources().getColor(R.color.new_block_sms_unread_alt_color));
        }

        String comment_red = "";
        // Status is matched exactly here but as bits below, so e.g. status 0x60 (32 plus 0x40)
        // gets no suffix yet still shows the fraud icon.
        if (smsRecord.status == 32) {
            title.setColors(main_textcolor, R.color.new_report_sms_btn_textcolor);
            comment_red = "（" + getContext().getString(R.string.spam_already_reported) + "）";
        } else if (smsRecord.status == 1) {
            title.setColors(main_textcolor, main_textcolor);
            comment_red = "（" + getContext().getString(R.string.block_type_black) + "）";
        } else if (smsRecord.status == 8) {
            title.setColors(main_textcolor, main_textcolor);
            comment_red = "（" + getContext().getString(R.string.block_type_key_match) + "）";
        } else {
            title.setColors(main_textcolor, main_textcolor);
        }

        // 0x40 wins over 0x80 when both bits are set.
        if ((smsRecord.status & 0x40) == 0x40) {
            title.setDrawableRight(SkinManager.getInstance().getDrawable2(R.drawable.fraud_sms_icon));
        } else if ((smsRecord.status & 0x80) == 0x80) {
            title.setDrawableRight(SkinManager.getInstance().getDrawable2(R.drawable.unsubscribe_icon));
        } else {
            title.setDrawableRight(null);
        }

        // The tag uses 0x200 for fraud, not 0x40, and hides itself otherwise so recycled rows drop
        // a stale tag.
        if ((smsRecord.status & 0x200) == 0x200) {
            tag.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.fraud_sms_tag));
            tag.setVisibility(View.VISIBLE);
        } else if ((smsRecord.status & 0x80) == 0x80) {
            tag.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.promotion_sms_tag));
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }

        title.setTexts(comment, comment_red);
        title.setTextSizes(R.dimen.secondary_listitem_main_textsize, R.dimen.basic_text_size_6);

        return convertView;
    }

    public void markRead(int Position) {
        // Changes the stored record in place; notifyDataSetChanged makes the list rebind so the
        // read colors appear.
        SmsRecord smsRecord = getItem(Position);
        smsRecord.kind = 1;
        notifyDataSetChanged();
    }

    private class SmsViewHolder {
        TextViewWithExtra title;
        TextView body;
        TextView time;
        ImageView tag;
    }
}
