/*
 * Base class for number checks that report a call status to a listener, plus a static classifier
 * that maps a phone number to an integer contact type. Subclasses supply computeResult.
 * processContact handles the empty-number case itself and passes this resolver's type, the status
 * and the original inputs to the listener. classifyNumber runs the number through a fixed sequence
 * of validator checks and returns the code of the first one that matches.
 */
package com.daltedex.smartdialer.voip.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.privacy.PrivateContactActivity;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.voip.c2c.TravelNumberManager;

public abstract class ContactResolver {
    protected boolean enabled;
    /**
     * Sent as the first argument of every onCallResult call this resolver makes.
     */
    protected int type;

    ContactResolver(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    final void processContact(String number, String location, ContactItem contactItem, Context context, CallResultListener listener, boolean checkRoam, boolean checkUnFormatLocal, boolean checkPhoneNumber)
    {
        // With no listener, the method returns before computeResult runs.
        if(listener == null) return;

        // A null or empty number is reported with status 1, the same value classifyNumber gives an
        // invalid number, and computeResult is skipped.
        if (TextUtils.isEmpty(number)) {
            if (listener != null) {
                listener.onCallResult(type, 1, number, location, contactItem);
            }
            return;
        }

        int status = computeResult(number, location, contactItem, context, checkRoam, checkUnFormatLocal, checkPhoneNumber);
        if (listener != null)
            listener.onCallResult(type, status, number, location, contactItem);
    }

    abstract int computeResult(String number, String location, ContactItem contactItem, Context context, boolean checkRoam, boolean checkUnFormatLocal, boolean checkPhoneNumber);


    public static int getContactType(String phoneNumber) {
        Pair<Integer, String> result = classifyNumber(phoneNumber);
        return result.first;
    }

    /**
     * When several checks would match, their order decides the code. For example, a number that is
     * both international and fixed-line gets 3, not 2. When abroad, a travel number returns 0
     * before any other test. The second element is always the input number, unchanged.
     */
    static Pair<Integer, String> classifyNumber(String phoneNumber) {

        Context context = AppContext2.getContext();
        if (GoAbroadAssist.getInstance().isAbroad())
        {
            final boolean isTravelNum = TravelNumberManager.isTravelNumber(context, true, new PhoneNumber(phoneNumber).getNational());
            if (isTravelNum)
                return new Pair<Integer, String>(0, phoneNumber);
        }

        if(PhoneNumberValidator.isInternationalNumber(phoneNumber))
        {
            return new Pair<Integer, String>(3, phoneNumber);
        }
        else if (PhoneNumberValidator.isLocalServiceNumber(phoneNumber))
        {
            return new Pair<Integer, String>(5, phoneNumber);
        }
        else if (!PhoneNumberValidator.isValidPhoneNumber(phoneNumber))
        {
            return new Pair<Integer, String>(1, phoneNumber);
        }
        else if(PhoneNumberValidator.isFixedLineNumber(phoneNumber) && !PhoneNumberValidator.isDomesticNumber(phoneNumber))
        {
            return new Pair<Integer, String>(2, phoneNumber);
        }
        else if (PhoneNumberValidator.isRestrictedRegionNumber(phoneNumber))
        {
            return new Pair<Integer, String>(4, phoneNumber);
        }
        else if (PrivateContactActivity.isOwnNumber(phoneNumber))
        {
            return new Pair<Integer, String>(7, phoneNumber);
        }
        return new Pair<Integer, String>(0, phoneNumber);
    }

}
