package com.daltedex.smartdialer.yellowpage;

/**
 * A promotion tag shown beside a caller id: its short and long text, how many offers it counts,
 * how many of them the user has seen (mLastCount), its colour, image and links.
 */
public class PromotionItem {
    public String mShort;
    public String mLong;
    public int mCount;
    public int mLastCount;
    public String mColor;
    public String mImage;
    public String mInternalLink;
    public String mExternalLink;

    public PromotionItem(String shortName, String longName, int count, int lastCount, String color, String image, String internalLink, String externalLink) {
        mShort = shortName;
        mLong = longName;
        mCount = count;
        mLastCount = lastCount;
        mColor = color;
        mImage = image;
        mInternalLink = internalLink;
        mExternalLink = externalLink;
    }

    /**
     * A fresh promotion from the server, none of whose offers has been seen yet.
     */
    public PromotionItem(String shortName, String longName, int count, String color, String image, String internalLink, String externalLink) {
        this(shortName, longName, count, 0, color, image, internalLink, externalLink);
    }

    /**
     * The count badge shows while there are offers the user has not seen.
     */
    public boolean needShowCount() {
        return mCount > 0 && mCount != mLastCount;
    }

    /**
     * Keys are matched exactly; known keys give "" rather than null, an unknown key gives null.
     */
    public String getString(String key) {
        if (key.equals("short"))
            return mShort == null ? "" : mShort;
        else if (key.equals("long"))
            return mLong == null ? "" : mLong;
        else if (key.equals("color"))
            return mColor == null ? "" : mColor;
        else if (key.equals("image"))
            return mImage == null ? "" : mImage;
        else if (key.equals("internalLink"))
            return mInternalLink == null ? "" : mInternalLink;
        else if (key.equals("externalLink"))
            return mExternalLink == null ? "" : mExternalLink;
        return null;
    }

    /**
     * "count" and "last_count"; an unknown key gives 0.
     */
    public int getInt(String key) {
        if (key.equals("count"))
            return mCount;
        else if (key.equals("last_count"))
            return mLastCount;
        return 0;
    }
}
