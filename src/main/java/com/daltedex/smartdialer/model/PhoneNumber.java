/*
 * Wraps a phone number around a handle created by the native TEngine. The constructor strips a
 * matched service-number prefix, creates the handle and treats a zero handle as failure. The
 * instance getters read formatted forms, area code, local number, attributes and suggestions from
 * that handle, passing integer selectors. Static helpers build temporary instances:
 * pickBetterNumber compares international forms, and normalizeCallLogNumber, guarded by
 * needsAreaCode, rewrites a call-log number in national form. displayNumber maps empty numbers and
 * the markers "-1", "-2" and "-3" to localized labels.
 */
package com.daltedex.smartdialer.model;

import android.text.TextUtils;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.rules.DialSuggestion;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.List;

public class PhoneNumber {
    
    /**
     * needsAreaCode rejects any local number that starts with one of these prefixes.
     */
    private static final String[] shortCodePrefixes = { "1010" };
    /**
     * In needsAreaCode, a local number outside 7 to 8 characters still qualifies if it starts with
     * one of these prefixes.
     */
    private static final String[] serviceCodePrefixes = { "96" };
    
    /**
     * Any other number is returned unchanged; null or empty gives the hiddennum string, as does
     * "-1", while "-2" gives privatenum and "-3" gives payphone.
     */
    public static String displayNumber(String number){
    	String display = number;
		if(TextUtils.isEmpty(number)){
			display = AppContext2.getContext().getString(R.string.hiddennum);
		}else if(number.equals("-1")){
			display = AppContext2.getContext().getString(R.string.hiddennum);
		}else if(number.equals("-2")){
			display = AppContext2.getContext().getString(R.string.privatenum);
		}else if(number.equals("-3")){
			display = AppContext2.getContext().getString(R.string.payphone);
		}
		return display;
    }
    
    /**
     * The number after prefix stripping; the attribute getters test its length and isDialable
     * scans it.
     */
    private final String number;
    private final int nativeHandle;
    
    public PhoneNumber(String number) {
        this(number, false);
    }
    
    public PhoneNumber(String number, boolean includeHistory) {
        // Returns the prefix to strip, or null, in which case the number is kept as given.
        String numberOriginPrefix = AppContext2.getInst().getDialRuleManager().matchServiceNumber(number);
        if(numberOriginPrefix != null){
            // Only a leading occurrence of the origin prefix is removed.
            this.number = number.startsWith(numberOriginPrefix)
                    ? number.substring(numberOriginPrefix.length()) : number;
        }else{
            this.number = number;
        }
        // includeHistory is passed through to the engine; the one-argument constructor passes
        // false.
        nativeHandle = TEngine.getInst().nativeCreate(this.number, includeHistory);
        // A zero handle ends construction with NullPointerException, so no instance exists without
        // a native handle.
        if (nativeHandle == 0) {
            throw new NullPointerException();
        }
    }
    
    /**
     * All formatted forms come from nativeGetFormatted with different selectors: 0 here, 1 in
     * getNational and 3 in getDialFormat.
     */
    public String getInternational() {
        return TEngine.getInst().nativeGetFormatted(nativeHandle, 0);
    }
    
    public String getNational() {
        return TEngine.getInst().nativeGetFormatted(nativeHandle, 1);
    }
    
    public String getDialFormat() {
        return TEngine.getInst().nativeGetFormatted(nativeHandle, 3);
    }
    
    public String getAreaCode() {
        return TEngine.getInst().nativeGetAreaCode(nativeHandle);
    }
    
    /**
     * ensureAttr runs before the read with selector 3. Four English labels, matched ignoring case,
     * are replaced by localized strings, but numbers under 3 characters get "" for them; for
     * example "LOCAL" with number "12" gives "". Any other label is returned trimmed.
     */
    public String getLocationAttr() {
        TEngine.getInst().ensureAttr();
        String attr = TEngine.getInst().nativeGetAttr(nativeHandle, 3);
        if (attr.equalsIgnoreCase("Local")) {
            return number.length() < 3 ? "":AppContext2.getContext().getString(R.string.attr_local_number);
        }
        if (attr.equalsIgnoreCase("Local Service")) {
            return number.length() < 3 ? "":AppContext2.getContext().getString(R.string.attr_local_service_number);
        }
        if (attr.equalsIgnoreCase("VoIP call")) {
            return number.length() < 3 ? "":AppContext2.getContext().getString(R.string.attr_local_voip_number);
        }
        if (attr.equalsIgnoreCase("Taiwan long-distance call")) {
            return number.length() < 3 ? "": AppContext2.getContext().getString(R.string.attr_local_taiwan_number);
        }
        return attr.trim();
    }
    
    /**
     * Same label mapping and length rule as getLocationAttr, reading attribute selector 1 instead.
     */
    public String getTypeAttr() {
        TEngine.getInst().ensureAttr();
        String attr = TEngine.getInst().nativeGetAttr(nativeHandle, 1);
        if (attr.equalsIgnoreCase("Local")) {
            return number.length() < 3 ? "":AppContext2.getContext().getString(R.string.attr_local_number);
        }
        if (attr.equalsIgnoreCase("Local Service")) {
            return number.length() < 3 ? "":AppContext2.getContext().getString(R.string.attr_local_service_number);
        }
        if (attr.equalsIgnoreCase("VoIP call")) {
            return number.length() < 3 ? "":AppContext2.getContext().getString(R.string.attr_local_voip_number);
        }
        if (attr.equalsIgnoreCase("Taiwan long-distance call")) {
            return number.length() < 3 ? "": AppContext2.getContext().getString(R.string.attr_local_taiwan_number);
        }
        return attr.trim();
    }
    
    /**
     * check if the number is from localized number list
     * @return
     */
    public boolean isFromLocal(){
    	return TEngine.getInst().nativeIsFromLocalNumber(nativeHandle);
    }
    
    public List<DialSuggestion> getSuggestions() {
        return TEngine.getInst().nativeGetSuggestionList(nativeHandle);
    }
    
    /**
     * Only checks the "+86" prefix of the international form; a null form gives false.
     */
    public boolean isChineseMobile() {
        String intl = TEngine.getInst().nativeGetFormatted(nativeHandle, 0);
        if (intl != null && intl.startsWith("+86")) {
            return true;
        }
        return false;
    }
    
    public String getLocalNumber() {
        return TEngine.getInst().nativeGetLocalNumber(nativeHandle);
    }
    
    /**
     * A null a returns b; a null b or one equal to a returns a. Otherwise both are parsed with
     * history, and b is returned only when their international forms differ. If either number
     * makes construction fail, the NullPointerException propagates.
     */
    public static String pickBetterNumber(String a, String b) {
        if (a == null) {
            return b;
        }
        if (b != null && !a.equals(b)) {
            if (!new PhoneNumber(a, true).getInternational().equals(
                    new PhoneNumber(b, true).getInternational())) {
                return b;
            }
        }
        return a;
    }
    
    public static String normalizeCallLogNumber(String contactNumber, String callLogNumber) {
        String retval = contactNumber;
        // The preference defaults to true, so the rewrite is on unless turned off.
        boolean enable = PrefUtil.getKeyBoolean("smart_dial_use_calllog_area_code", true);
        if (enable) {
	        if (contactNumber != null && callLogNumber != null) {
	            // Returns contactNumber unchanged unless both numbers are present, they differ,
	            // and the call-log number qualifies; with area code "10" and local number
	            // "12345678" the result would be "01012345678".
	            if (!contactNumber.equals(callLogNumber) && needsAreaCode(callLogNumber)) {
	                PhoneNumber number = new PhoneNumber(callLogNumber, true);
	                // national form: leading 0, area code, local number
	                retval = "0" + number.getAreaCode() + number.getLocalNumber();
	            }
	        }
	    }
        return retval;
    }
    
    /**
     * Requires a "+86" number of at least 7 characters. The local part must be 7 or 8 characters
     * or start with "96", must not start with "1010", and the area code must be 2 to 4 characters.
     * For example, a local part "9612" passes the first test through its "96" prefix, and area
     * code "21" then gives true.
     */
    private static boolean needsAreaCode(String number) {
        if (number != null && number.length() >= 7 && number.startsWith("+86")) {
            PhoneNumber n = new PhoneNumber(number, true);
            String local = n.getLocalNumber();
            if (local.length() > 8 || local.length() < 7) {
                boolean f = false;
                for (String s : serviceCodePrefixes) {
                    if (local.startsWith(s)) {
                        f = true;
                        break;
                    }
                }
                if (!f) return false;
            }
            for (String s : shortCodePrefixes) {
                if (local.startsWith(s)) {
                    return false;
                }
            }
            String area = n.getAreaCode();
            if (area.length() > 1 && area.length() < 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the last tail characters; either string shorter than tail gives false. For
     * "0123456789" and "+86123456789" with tail 4, both ends are "6789", so true; tail 0 compares
     * two empty strings and gives true.
     */
    public static boolean matchesTail(String a, String b, int tail) {
        if (a.length() < tail || b.length() < tail) return false;
        String a0 = a.substring(a.length() - tail);
        String b0 = b.substring(b.length() - tail);
        return a0.equals(b0);
    }
    
     
    // digits, '+', and the pause (',') and wait (';') characters are dialable
    public boolean isDialable(){
        // A null or empty number is not dialable; otherwise the scan returns false at the first
        // other character, as at '-' in "123-45".
        if(!TextUtils.isEmpty(number)){
            for(int i = 0 ; i < number.length(); i++){
                char currentDigit = number.charAt(i);
                boolean current = currentDigit >= '0' && currentDigit <= '9' 
                        || currentDigit == '+' 
                        || currentDigit == ';' 
                        || currentDigit == ',';
                if(!current){
                    return false;
                }
            }
            return true;
        }
        return false;
    }
 }
