package com.daltedex.smartdialer.tperson;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.RawContactRecord;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

/**
 * What the header of the person screen shows: the name, two lines below it (the second in
 * altColor), the stranger's avatar, and which action the right button offers. A contact shows
 * its favourite state; a stranger shows his caller id and may be tagged, retagged or reported.
 */
public class HeaderDisplayInfo {

    public enum RightState {
        SHOW_NONE,
        SHOW_FAVOR_STARRED,
        SHOW_FAVOR_NOT_STARRED,
        SHOW_TAG,
        SHOW_RETAG,
        SHOW_REPORT_ERROR
    }

    private final long contactId;
    private final String number;

    public String displayName;
    public String altText1;
    public String altText2;
    public int altColor;
    public Drawable avatarDrawable;
    public RightState rightState = RightState.SHOW_NONE;
    public boolean photoEditable;

    /**
     * A contact of the phone (positive id) or of a SIM (negative id).
     */
    public HeaderDisplayInfo(Context context, long contactId) {
        this.contactId = contactId;
        String name = null;
        String contactNumber = null;
        if (contactId < 0) {
            RawContactRecord record = ContactSnapshot.getInstance().getSimContact(contactId);
            if (record != null) {
                name = record.displayName != null ? record.displayName : record.name;
                contactNumber = record.number;
            }
        } else {
            ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
            if (contact != null) {
                name = contact.mName;
                rightState = contact.mStarred != 0 ? RightState.SHOW_FAVOR_STARRED : RightState.SHOW_FAVOR_NOT_STARRED;
            }
            photoEditable = contactId > 0;
        }
        number = contactNumber;
        displayName = TextUtils.isEmpty(name) ? context.getString(R.string.hiddennum) : name;
    }

    /**
     * Someone who is not a contact: named by the given name, or else by his caller id, or else by
     * his number; a missing number is a hidden number.
     */
    public HeaderDisplayInfo(Context context, String unknownNumber, String formattedNumber, String normalizedNumber, String name) {
        contactId = 0;
        number = unknownNumber;
        if (TextUtils.isEmpty(unknownNumber)) {
            displayName = TextUtils.isEmpty(name) ? context.getString(R.string.hiddennum) : name;
            return;
        }
        String shown = TextUtils.isEmpty(formattedNumber) ? unknownNumber : formattedNumber;
        YellowPageCallerIdResult result = TextUtils.isEmpty(normalizedNumber) ? null : CallerIdLookup.getCachedResult(normalizedNumber);
        String location = new PhoneNumber(unknownNumber).getLocationAttr();
        if (!TextUtils.isEmpty(name)) {
            displayName = name;
            altText1 = shown;
        } else if (result != null && !TextUtils.isEmpty(result.name)) {
            displayName = result.name;
            altText1 = shown;
        } else {
            displayName = shown;
            altText1 = location;
        }
        if (result != null && !result.isEmpty()) {
            altText2 = result.getClassifyText();
            altColor = result.getClassifyManualColor();
            avatarDrawable = AbsCallerIdResult.getLargeImage(result.classify);
            rightState = result.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()
                    ? RightState.SHOW_RETAG : RightState.SHOW_REPORT_ERROR;
        } else {
            rightState = RightState.SHOW_TAG;
        }
    }

    public long getContactId() {
        return contactId;
    }

    public String getNumber() {
        return number;
    }

    /**
     * A phone contact's company and title are read later, off the main thread.
     */
    public boolean needsBasicInfo() {
        return contactId > 0;
    }
}
