/*
 * Static checks that sort phone-number strings into kinds: Chinese mobile, virtual-operator,
 * fixed-line, service, international, domestic, restricted-region, short-code or dialable. Most
 * are one anchored regular expression over the raw string and return false for null or empty
 * input. The service and restricted-region checks share normalizeNumber, which gets an attribute
 * text from PhoneNumber and compares it with localized string resources. isShortCode also uses a
 * cached caller-id result, and isDialable gives its final answer through PhoneNumber.
 */
package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.util.regex.Pattern;

public class PhoneNumberValidator {
    /**
     * The string starts with "00" or "+", then one to four digits from 1-9, then at least one more
     * digit. For example "+4412345" matches and "+0123" does not.
     */
    private static final Pattern internationalPrefixPattern = Pattern.compile("^(00|\\+)[1-9]{1,4}\\d+");

    /**
     * The number should follow local phone number format. But it might contain
     * country code 86.
     */
    public static boolean isStrictMobileNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // An optional +86, then 1, then 3, 4, 5, 7 or 8, then exactly nine digits. For example
        // "13812345678" and "+8613812345678" match.
        return number.matches("^((\\+86)?1[34578])\\d{9}$");
    }

    /**
     * Check if this string is composed of digits, + and -.
     */
    public static boolean isNumeric(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return number.matches("[\\+\\-\\d]+");
    }

    public static boolean isMobileNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }
        // The class [3-57-8] is 3, 4, 5, 7 or 8, so this accepts the same strings as
        // isStrictMobileNumber.
        return num.matches("^((\\+86)?(1[3-57-8]))\\d{9}$");
    }

    public static boolean isVirtualOperatorNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }
        // "17" followed by nine digits, with an optional +86, as in "17012345678".
        return num.matches("^(\\+86)?17\\d{9}$");
    }

    /**
     * Returns the type attribute for Chinese mobiles and the location attribute for other numbers.
     * It returns null for a null input or one shorter than two characters.
     */
    private static String normalizeNumber(String num) {
        PhoneNumber pNumber = new PhoneNumber(num, true);
        if (pNumber == null || num == null || num.length() < 2) {
            return null;
        }

        String loc = null;
        if (pNumber.isChineseMobile()) {
            loc = pNumber.getTypeAttr();
        } else {
            loc = pNumber.getLocationAttr();
        }

        return loc;
    }

    public static boolean isLocalServiceNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }

        // These +86 prefixes count as service numbers without any attribute lookup.
        if (num.startsWith("+86400") || num.startsWith("+86800")) {
            return true;
        }

        String loc = normalizeNumber(num);
        if (TextUtils.isEmpty(loc)) {
            return false;
        }

        String serviceNumberStr = AppContext2.getContext().getString(R.string.attr_local_service_number);

        return loc != null && loc.contains(serviceNumberStr);
    }


    public static boolean isInternationalNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }

        // China's own prefixes are excluded even though the pattern would accept them.
        if (num.startsWith("+86") || num.startsWith("0086")) {
            return false;
        }

        return internationalPrefixPattern.matcher(num).matches();
    }

    public static boolean isRestrictedRegionNumber(String num) {
        // True only when the attribute text starts with one of the two localized region strings. A
        // null attribute gives false.
        String loc = normalizeNumber(num);

        String xinjiangStr = AppContext2.getContext().getString(R.string.voip_c2c_invalid_number_xinjiang);
        String xizangStr = AppContext2.getContext().getString(R.string.voip_c2c_invalid_number_xizang);

        return loc != null && (loc.startsWith(xinjiangStr) ||
                loc.startsWith(xizangStr));
    }

    public static boolean isFixedLineNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // An optional +86 or 0 prefix with area code 10 or a digit 2-9 and one or two more digits,
        // then a 7- or 8-digit local number not starting with 0. For example "01012345678" and
        // plain "87654321" match.
        return number.matches("^((\\+86|0)(10|[2-9]\\d{1,2}))?[1-9]\\d{6,7}$");
    }

    public static boolean isValidPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return (PhoneNumberValidator.isStrictMobileNumber(number)
                || PhoneNumberValidator.isFixedLineNumber(number));
    }

    public static boolean isDomesticNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }

        // A leading 0 or +86 counts as domestic, and any other form returns false.
        if (num.startsWith("0")) {
            return true;
        }
        if (num.startsWith("+86")) {
            return true;
        }

        return false;
    }

    /**
     * Keeps only digits, '*', '#' and '+' in their order, so "(010) 1234-5678" gives
     * "01012345678". It returns null when nothing is kept.
     */
    public static String extractDialableChars(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        char[] phoneNumberChars = phoneNumber.toCharArray();
        // The input length is the upper bound on kept characters, so the buffer never overflows.
        char[] repChars = new char[phoneNumberChars.length];
        int repNum = 0;
        for (int i = 0; i != phoneNumberChars.length; i++) {
            char x = phoneNumberChars[i];
            if (x >= '0' && x <= '9' || x == '*' || x == '#' || x == '+') {
                repChars[repNum++] = x;
            }
        }

        if (repNum > 0) {
            return String.copyValueOf(repChars, 0, repNum);
        }

        return null;
    }

    /**
     * A short code has 3 to 6 characters, does not start with 1 or 9, and has
     * no caller-id name or specific classification.
     */
    public static boolean isShortCode(String phoneNumber) {

        PhoneNumber pnum = new PhoneNumber(phoneNumber);
        YellowPageCallerIdResult callerIdResult = CallerIdLookup.getCachedResult(pnum.getInternational());

        // A cached result with a name, or with a classification other than OTHERS, rules out a
        // short code.
        if (callerIdResult != null) {
            if (!(callerIdResult.name == null
                    && (callerIdResult.classify == null || callerIdResult.classify.equals(AbsCallerIdResult.Classify.OTHERS.key)))) {
                return false;
            }
        }
        // One character other than 1 or 9, then two to five digits, so three to six characters in
        // all. "555" matches and "95588" does not.
        return phoneNumber != null && phoneNumber.matches("^[^19]\\d{2,5}$");
    }

    public static boolean isDialable(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }

        // Only digits, '+', '-', space, comma and colon are allowed. Any other character returns
        // false at once.
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if ((c < '0' || c > '9') &&
                    c != '+' && c != '-' &&
                    c != ' ' && c != ',' && c != ':') {
                return false;
            }
        }

        // An empty result after this call returns false before PhoneNumber decides.
        number = PhoneNumberFormatUtil.removeDashesAndSpaces(number);
        if (TextUtils.isEmpty(number)) {
            return false;
        }

        PhoneNumber pnum = new PhoneNumber(number);
        return pnum.isDialable();
    }

}
