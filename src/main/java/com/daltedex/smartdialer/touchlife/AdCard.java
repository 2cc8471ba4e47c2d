/*
 * Turns one ad entry from a JSON object into a displayable card. It reads the id, click URL, texts
 * and monitor URL lists, turns reward descriptions into AdReward labels, and prepares image files
 * in the banner cache. The material image is downloaded if absent, decoded at reduced size, and
 * used to produce a blurred full background and, when all optional fields are present, a blurred
 * bottom strip. Two flags decide the outcome: valid goes false on any hard failure, while the
 * local isValid only downgrades the type from AD_RW to AD_ZM and withholds blurredPath. All of
 * this work, including downloads and blurring, runs inside the constructor.
 */
package com.daltedex.smartdialer.touchlife;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdCard {
    public String adType;
    public String adId;
    public String clickUrl;
    public ArrayList<String> edMonitorUrls;
    public ArrayList<String> clickMonitorUrls;
    public String titleText;
    public String description;
    public String materialPath;
    public String backgroundPath;
    public String blurredPath;
    public String iconPath;
    /**
     * Stays null when rdesc is empty, and entries with an unrecognised card_type add nothing to
     * it.
     */
    public ArrayList<AdReward> rewards;
    /**
     * Card size in dp; dpToPx converts it to pixels to size the blurred strip.
     */
    public float cardWidth = 107;
    public float cardHeight = 125;
    /**
     * Used as BitmapFactory inSampleSize, so a value of 4 decodes the material at a quarter of its
     * width and height; strip heights are divided by it to match.
     */
    public int sampleSize = 4;
    /**
     * Set to false when ad_id, curl or material is empty, when the material cannot be downloaded,
     * decoded or its background saved, or when any exception escapes parsing.
     */
    public boolean valid = true;
    private float density;

    /**
     * density is the pixels-per-dp factor dpToPx uses, for example 3.0 on a 480 dpi screen.
     */
    public AdCard(JSONObject adInfo, float density) {
        this.density = density;
        try {
            // getString throws JSONException for a missing key, which the outer catch turns into
            // valid = false; an empty id takes the else branch with the same result.
            adId = adInfo.getString("ad_id");
            if (adId != null && adId.length() > 0) {
                // Tracks the optional parts: a missing title, description, reward list, icon or
                // failed strip save keeps the card usable but makes it AD_ZM.
                boolean isValid = true;

                clickUrl = adInfo.getString("curl");
                if (clickUrl == null || clickUrl.length() <= 0) {
                    valid = false;
                    return;
                }
                String material = adInfo.getString("material");
                if (material == null || material.length() == 0) {
                    valid = false;
                    return;
                }

                // Concatenation never yields null, so this is empty only when both tstep and title
                // are empty strings.
                titleText = adInfo.getString("tstep") + adInfo.getString("title");
                if (titleText == null || titleText.length() <= 0) {
                    isValid = false;
                }

                description = adInfo.getString("desc");
                if (description == null || description.length() <= 0) {
                    isValid = false;
                }

                JSONArray edMonitors = adInfo.getJSONArray("ed_monitor_url");
                edMonitorUrls = new ArrayList<String>();
                for (int i = 0; i < edMonitors.length(); ++i) {
                    edMonitorUrls.add(i, edMonitors.getString(i));
                }

                clickMonitorUrls = new ArrayList<String>();
                JSONArray clickMonitors = adInfo.getJSONArray("clk_monitor_url");
                for (int i = 0; i < clickMonitors.length(); ++i) {
                    clickMonitorUrls.add(i, clickMonitors.getString(i));
                }

                int rewardCount = 0;
                String bgKey = material + ".bg";
                String iconUrl = adInfo.getString("icon");
                String adbgKey = material + ".adbg";

                JSONArray jsonTypes = null;
                // rdesc holds a JSON array encoded as a string; an empty string means no rewards
                // and forces AD_ZM.
                if (adInfo.getString("rdesc").length() > 0) {
                    jsonTypes = new JSONArray(adInfo.getString("rdesc"));
                    adType = "AD_RW";
                    rewards = new ArrayList<AdReward>();
                    // Counts every entry, including unrecognised types, and later chooses the
                    // strip height.
                    rewardCount = jsonTypes.length();
                    if (rewardCount <= 0) {
                        isValid = false;
                    }
                    for (int i = 0; i < jsonTypes.length(); ++i) {
                        JSONObject jsonObject = jsonTypes.getJSONObject(i);
                        String card_type = jsonObject.getString("card_type");
                        if ("VOIP-VIP".equals(card_type)) {
                            int expired = jsonObject.getJSONObject("voip_vip_info").getInt("expired");
                            String text = "VIP +" + String.valueOf(expired) + "天";
                            rewards.add(new AdReward("VIP", text));
                        } else if ("MINUTES".equals(card_type)) {
                            int minutes = jsonObject.getJSONObject("minutes_info").getInt("minutes");
                            String text = "免费时长 +" + String.valueOf(minutes) + "分钟";
                            rewards.add(new AdReward("MINUTES", text));
                        } else if ("TRAFFIC-INFO".equals(card_type)) {
                            int mbytes = jsonObject.getJSONObject("traffic_info").getInt("mbytes");
                            String text = "免费流量 +" + String.valueOf(mbytes) + "MB";
                            rewards.add(new AdReward("FLOW", text));
                        } else if ("COIN".equals(card_type)) {
                            int coins = jsonObject.getJSONObject("coin_info").getInt("coins");
                            // coins are in hundredths, so 250 becomes "2.5"; Locale.US keeps a dot
                            // as the decimal separator whatever the device locale.
                            String text = "零钱 +" + String.format(Locale.US, "%1$.1f", (double) coins / 100) + "元";
                            rewards.add(new AdReward("COIN", text));
                        }
                    }
                } else {
                    isValid = false;
                }

                String materialPath = BannerCache.getInstance().getCachePath(material);
                this.materialPath = materialPath;
                // A cached file is reused; otherwise a failed download makes the whole card
                // invalid.
                if (!new File(materialPath).exists()) {
                    boolean downloadResult = ImageUtil.downloadImage(material, materialPath);
                    if (!downloadResult) {
                        valid = false;
                        return;
                    }
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                Bitmap bitmap = BitmapFactory.decodeFile(this.materialPath, options);
                // decodeFile returns null for an unreadable or corrupt file, which rejects the
                // card.
                if (bitmap == null) {
                    valid = false;
                    return;
                }

                String backgroundPath = BannerCache.getInstance().getCachePath(bgKey);
                String blurredPath = BannerCache.getInstance().getCachePath(adbgKey);

                // the blurred images are generated once and then reused from the cache
                boolean needDownloadBackground = true;
                try {
                    // Both files must exist to skip generation; if either is missing, both are
                    // produced again.
                    needDownloadBackground = !(new File(backgroundPath).exists() && new File(blurredPath).exists());
                } catch (Exception e) {
                    needDownloadBackground = true;
                }
                if (needDownloadBackground) {
                    int blurRadius = 20;

                    long mw = bitmap.getWidth();
                    long mh = bitmap.getHeight();

                    // With density 3, cardHeight 125 gives 375 px, divided by 4 gives 93; with two
                    // or fewer rewards cardWidth 107 gives 321 px and a strip of 80.
                    int blurHeight = dpToPx(cardHeight) / sampleSize;
                    if (rewardCount <= 2) {
                        blurHeight = dpToPx(cardWidth) / sampleSize;
                    }

                    if (isValid) {
                        // blur only the bottom strip of the material
                        Bitmap resultBit = Bitmap.createBitmap(bitmap, 0, (int) (mh - blurHeight), (int) mw, blurHeight);
                        long startBlur = System.currentTimeMillis();
                        TEngine.getInst().blurBitmap(resultBit, blurRadius);
                        DebugLog.logInfo("cpp blur adbg use time", String.valueOf(System.currentTimeMillis() - startBlur));

                        // A failed strip save only downgrades the card, whereas a failed
                        // background save below invalidates it.
                        if (!BitmapCache.saveBitmap(blurredPath, resultBit)) {
                            isValid = false;
                        }
                    }

                    long startBlur = System.currentTimeMillis();
                    int bgBlurRadius = 35;
                    // The strip was cut before this call, so the whole decoded material gets its
                    // own blur with the larger radius 35.
                    TEngine.getInst().blurBitmap(bitmap, bgBlurRadius);
                    DebugLog.logInfo("cpp blur bg use time", String.valueOf(System.currentTimeMillis() - startBlur));

                    if (!BitmapCache.saveBitmap(backgroundPath, bitmap)) {
                        valid = false;
                        return;
                    }
                }
                // When cached files were reused, isValid reflects only the parsed fields, not a
                // fresh save.
                if (isValid)
                    this.blurredPath = blurredPath;
                this.backgroundPath = backgroundPath;

                if (iconUrl == null || iconUrl.length() <= 0) {
                    isValid = false;
                } else {
                    String iconPath = BannerCache.getInstance().getCachePath(iconUrl);
                    if (!new File(iconPath).exists()) {
                        // The download result is ignored, so iconPath is set even when the file
                        // could not be fetched.
                        ImageUtil.downloadImage(iconUrl, iconPath);
                    }
                    this.iconPath = iconPath;
                }

                if (isValid) {
                    this.adType = "AD_RW";
                } else {
                    this.adType = "AD_ZM";
                }
            } else {
                valid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }

    }

    private int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, for example
        // 107 × 3 + 0.5 = 321.5, which becomes 321.
        return (int)(dp * density + 0.5f);
    }

}
