package com.daltedex.smartdialer.yellowpage;

/**
 * An advertisement attached to a caller id: its type and scenario, texts, phone, banner image,
 * the links it opens and where it came from.
 */
public class AdvertisementsItem {
    public String mType;
    public String mScenario;
    public String mTitle;
    public String mSubTitle;
    public String mPhone;
    public String mBannerImage;
    public String mFullLink;
    public String mInternalLink;
    public String mExternalLink;
    public String mSource;

    public AdvertisementsItem(String type, String scenario, String title, String subTitle, String phone, String bannerImage,
                              String fullLink, String internalLink, String externalLink, String source) {
        mType = type;
        mScenario = scenario;
        mTitle = title;
        mSubTitle = subTitle;
        mPhone = phone;
        mBannerImage = bannerImage;
        mFullLink = fullLink;
        mInternalLink = internalLink;
        mExternalLink = externalLink;
        mSource = source;
    }

    /**
     * Keys are matched exactly; known keys give "" rather than null, an unknown key gives null.
     */
    public String getString(String key) {
        String value;
        if (key.equals("type"))
            value = mType;
        else if (key.equals("scenario"))
            value = mScenario;
        else if (key.equals("title"))
            value = mTitle;
        else if (key.equals("subTitle"))
            value = mSubTitle;
        else if (key.equals("phone"))
            value = mPhone;
        else if (key.equals("banner_image"))
            value = mBannerImage;
        else if (key.equals("full_link"))
            value = mFullLink;
        else if (key.equals("internalLink"))
            value = mInternalLink;
        else if (key.equals("externalLink"))
            value = mExternalLink;
        else if (key.equals("source"))
            value = mSource;
        else
            return null;
        return value == null ? "" : value;
    }
}
