/*
 * Builds the JSON envelope for a message carrying a group name and a list of coupon strings, with
 * the coupons written as a JSON array inside sms_data.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.List;
import java.util.Locale;

public class CouponSmsData extends ParsedSmsData {
    private SMSGroupName groupName;
    private List<String> coupons;

    @Override
    public String toJson() {
        String value = "{}";
        // Both a group name and at least one coupon are required; otherwise the result is "{}".
        if (groupName != null && coupons != null && coupons.size() > 0) {
            // The first coupon is written without a separator and each later one with a leading
            // comma, so [A, B] becomes "A", "B" with no trailing comma.
            String couponData = String.format(Locale.CHINA,
                    "\"%s\"", coupons.get(0));
            for (int i = 1; i < coupons.size(); i++) {
                couponData += String.format(Locale.CHINA, ", \"%s\"", coupons.get(i));
            }
            couponData = String.format(Locale.CHINA,
                    "[%s]", couponData);
            // The group name is inserted through its string form.
            String data = String.format(Locale.CHINA,
                    "{\"name\": \"%s\", \"coupons\": %s}", groupName, couponData);
            value = String.format(Locale.CHINA,
                    "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}",
                    type, getVersion(), time, data);
        }
        return value;
    }

    public void setGroupName(SMSGroupName groupName) {
        this.groupName = groupName;
    }

    public void setCoupons(List<String> coupons) {
        this.coupons = coupons;
    }
}
