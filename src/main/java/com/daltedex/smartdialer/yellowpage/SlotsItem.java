package com.daltedex.smartdialer.yellowpage;

import android.text.TextUtils;

public class SlotsItem {
    public static final String TYPE_WEBSITE       = "website";
    public static final String TYPE_ADDRESS       = "address";
    public static final String TYPE_PERIOD        = "period";
    public static final String TYPE_INTENT        = "intent";
    public static final String TYPE_COUPON        = "coupon";
    public static final String TYPE_DEAL          = "deal";
    public static final String TYPE_SITE          = "site";
    public static final String TYPE_SMS           = "sms";
    public static final String TYPE_SMS2          = "sms2";
    public static final String TYPE_PHONE         = "phone";
    public static final String TYPE_INTRODUCTION  = "introduction";

    public String mType;
    public String mTitle;
    public String mSubTitle;
    public String mPhone;
    public String mContent;
    public String mIcon;
    public String mInternalLink;
    public String mExternalLink;
    public String mPackage;
    public String mPromote;
    public String mSourceTitle;
    public String mEdurl;
    public LatLng mLoc;

    public SlotsItem(String type, String title, String subTitle, String phone, String content, String icon, String internalLink, String externalLink, String pack, double latitude, double longitude, String promote, String sourceTitle, String eduUrl) {
        mType = type;
        mTitle = title;
        mSubTitle = subTitle;
        mPhone = phone;
        mContent = content;
        mIcon = icon;
        mInternalLink = internalLink;
        mExternalLink = externalLink;
        mPackage = pack;
        // The location is always built from the two doubles, so mLoc is non-null unless the public
        // field is reassigned later.
        mLoc = new LatLng(latitude, longitude);
        mPromote = promote;
        mSourceTitle = sourceTitle;
        mEdurl = eduUrl;
    }

    static class LatLng {
        public double latitude;
        public double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
    
    public String getString(String key) {
        // Keys are matched case-sensitively ("subTitle", "edurl"), and a null key throws, because
        // equals is called on it.
        if(key.equals("type"))
            return mType;
        else if(key.equals("title"))
            return mTitle;
        else if(key.equals("subTitle"))
            return mSubTitle == null ? "" : mSubTitle;
        else if(key.equals("phone"))
            return mPhone == null ? "" : mPhone;
        else if(key.equals("content"))
            return mContent == null ? "" : mContent;
        else if(key.equals("icon"))
            return mIcon == null ? "" : mIcon;
        else if(key.equals("internalLink"))
            return mInternalLink == null ? "" : mInternalLink;
        else if(key.equals("externalLink"))
            return mExternalLink == null ? "" : mExternalLink;
        else if(key.equals("package"))
            return mPackage == null ? "" : mPackage;
        else if(key.equals("promote"))
            return mPromote == null ? "" : mPromote;
        else if(key.equals("sourceTitle"))
            return mSourceTitle == null ? "" : mSourceTitle;
        else if(key.equals("edurl"))
            return mEdurl == null ? "" : mEdurl;
        // An unknown key returns null, whereas a known optional field that is null returns "".
        return null;
    }

    public double getDouble(String key) {
        if (key.equals("latitude")) {
            return mLoc != null ? mLoc.latitude : -1;
        } else if (key.equals("longitude")) {
            return mLoc != null ? mLoc.longitude : -1;
        }
        // -1 is returned both for an unknown key and for a null mLoc.
        return -1;
    }
    
    public boolean hasEffectIcon() {
        if (!TextUtils.isEmpty(mIcon) && !mIcon.startsWith("http://")) {
            return true;
        }
        return false;
    }
}
