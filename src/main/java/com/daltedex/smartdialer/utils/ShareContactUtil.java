/*
 * Shares a contact or a single number through vCard, WeChat, SMS or a plain text share.
 * showShareDialog builds a dialog in which every option gets a ShareDialogClickListener. A click
 * dismisses the dialog and calls handleShareClick with the option's view id, which starts the
 * matching share. getContactShareText separately builds a multi-line text card of a contact's
 * name, job, numbers, emails and addresses.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.tperson.ContactDetail;
import com.daltedex.smartdialer.tperson.ContactDetailBuilder.ContactDetailItem;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.wechat.WeChatShare;
import com.daltedex.smartdialer.wechat.WeChatUtils;

import java.util.HashSet;
import java.util.Set;

public class ShareContactUtil
{
    /**
     * Options that cannot work are hidden along with the divider under them: vCard when contactId
     * is zero or negative, and WeChat when it is not installed.
     */
    public static ConfirmDialog showShareDialog(Context context, long contactId, String number)
    {
        ConfirmDialog dialog = new ConfirmDialog(context, 0);
        dialog.setContentView(R.layout.dlg_share_number);
        dialog.setTitle(R.string.share_dialog_title);
        // Every child of the container, dividers included, gets the same listener; a child whose
        // id handleShareClick does not know only dismisses the dialog on click.
        for (int i = 0; i != dialog.getContainer().getChildCount(); ++i) {
            View child = dialog.getContainer().getChildAt(i);
            child.setOnClickListener(new ShareDialogClickListener(dialog, contactId, number));
            if (child.getId() == R.id.share_by_vcard && contactId <= 0) {
                child.setVisibility(View.GONE);
                TextView divider_under_vcard = dialog.getContainer().findViewById(R.id.divider_under_vcard);
                divider_under_vcard.setVisibility(View.GONE);
            }
            if (child.getId() == R.id.share_by_weixin && !WeChatUtils.isWeChatInstalled()) {
                child.setVisibility(View.GONE);
                TextView divider_under_weixin = dialog.getContainer().findViewById(R.id.divider_under_weixin);
                divider_under_weixin.setVisibility(View.GONE);
            }
        }
        return dialog;
    }

    /**
     * Returns null when the snapshot has no contact with this id; otherwise each line after the
     * name reads "[label] value", in the order company, title, numbers, emails, addresses.
     */
    public static String getContactShareText(Context context, long contactId)
    {
        ContactDetail contactDetail = new ContactDetail(contactId);
        // The reloaded detail supplies the email and postal records used at the end; the name and
        // numbers come from ContactSnapshot instead.
        contactDetail.reload(context, false);
        ContactItem contactItem = ContactSnapshot.getInstance().getContactById(contactId);
        if (contactItem == null) {
            return null;
        }
        // Each entry is the formatted number plus its type in brackets, so number 123 456 with
        // type T becomes "123 456 (T)". The set drops exact repeats, and the set's order, not the
        // contact's, decides the order of the phone lines.
        Set<String> numbers = new HashSet<String>();
        int nSize = contactItem.mNumbers.size();
        for (int i = 0; i < nSize; i++) {
            PhoneItem phoneItem = contactItem.mNumbers.get(i);
            PhoneNumber phoneNumber = new PhoneNumber(phoneItem.getFormattedNumber());
            String type = phoneNumber.getTypeAttr();
            numbers.add(phoneItem.getFormattedNumber() + String.format(" (%s)", type));
        }

        StringBuffer text = new StringBuffer();
        text.append(contactItem.mName);

        // Add some profession info if the contact's profession info is not empty.
        ModelContact.ContactDetail jobInfo = AppContext2.getInstance().getContactModel().getJobInfo(contactId);
        // Company and title lines are added only when non-empty; labels come from string
        // resources, so the text follows the device language.
        if (!TextUtils.isEmpty(jobInfo.company)) {
            text.append("\n");
            text.append("[");
            text.append(context.getString(R.string.edit_person_corp));
            text.append("] ");
            text.append(jobInfo.company);
        }
        if (!TextUtils.isEmpty(jobInfo.title)) {
            text.append("\n");
            text.append("[");
            text.append(context.getString(R.string.edit_person_title));
            text.append("] ");
            text.append(jobInfo.title);
        }

        String[] phonenumbers = numbers.toArray(new String[0]);
        for (int i = 0; i < phonenumbers.length; i++) {
            text.append("\n");
            text.append("[");
            text.append(context.getString(R.string.edit_person_section_phone));
            text.append("] ");
            text.append(phonenumbers[i]);
        }

        for (ContactDetailItem item : contactDetail.emailRecords) {
            text.append("\n");
            text.append("[");
            text.append(context.getString(R.string.edit_person_section_email));
            text.append("] ");
            text.append(item.text);
        }
        for (ContactDetailItem item : contactDetail.postalRecords) {
            text.append("\n");
            text.append("[");
            text.append(context.getString(R.string.edit_person_section_address));
            text.append("] ");
            text.append(item.text);
        }

        return text.toString();
    }

    /**
     * Dispatches on the clicked option's view id; vCard is skipped when contactId is 0, and the
     * other options share the number string as given.
     */
    static void handleShareClick(long contactId, String number, int id, int entrance)
    {
        Intent intent;
        switch (id) {
            case R.id.share_by_vcard:
                if (contactId != 0) {
                    intent = IntentFactory.createShareContactsIntent(new long[]{contactId});
                    IntentFactory.startActivityInNewTask(intent, 0);
                }
                break;

            case R.id.share_by_weixin:
                // WeChat receives just the number as text, not the card from getContactShareText.
                String shareText = number;
                WeChatShare share = new WeChatShare(AppContext2.getContext());
                share.shareText(shareText, false, "share_contact");
                break;

            case R.id.share_by_sms:
                // SMS and text shares are built on the application context rather than an
                // activity.
                intent = IntentFactory.createSmsShareIntent(AppContext2.getContext(), number);
                IntentFactory.startActivityInNewTask(intent, 0);
                break;

            case R.id.share_by_text:
                intent = IntentFactory.createShareIntent(AppContext2.getContext(), null, number, null);
                IntentFactory.startActivityInNewTask(intent, 0);
                break;

            default:
                break;
        }
    }
}
