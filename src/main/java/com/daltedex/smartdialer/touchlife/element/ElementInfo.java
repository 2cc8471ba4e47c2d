/*
 * Holds one display element parsed from JSON: its texts, colors, icons, prices and links, plus
 * nested objects for visibility rules, search, download, activity and tab guidance. fromJson reads
 * every field with opt calls, so missing string keys come back empty and missing numbers or
 * booleans come back as 0 or false. It then passes the values to the private constructor in that
 * constructor's parameter order. Nested JSON objects go to their own parsers, and the filter
 * stored here is the argument ElementFilter.isAllowed expects. A second, public constructor fills
 * only a list-style subset of fields, such as items, urls, highlights and ad data, and leaves the
 * rest at Java defaults.
 */
package com.daltedex.smartdialer.touchlife.element;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElementInfo
{
    public String identifier;

    public String title;

    public String text;

    public String subTitle;
    public String subTitleColor;

    public WebLinkConfig link;

    /**
     * Null when the JSON has no filter object, which ElementFilter.isAllowed and isWithinValidity
     * treat as always allowed.
     */
    public ElementFilter filter;

    public String highlightStyle;

    public String highlightText;

    public boolean hiddenOnClick;

    public boolean hiddenAfterClick;

    /**
     * Highlight start and duration are in milliseconds, converted by fromJson from the seconds the
     * JSON carries.
     */
    public long highlightStart;

    public long highlightDuration;

    public String iconPath;
    public String iconLink;
    public String iconPathV3;
    public String iconLinkV3;

    public String count;

    public String iconPicLink;

    public String iconZipLink;

    public String image;

    /**
     * The complete source JSON as text, taken with toString on the object fromJson was given.
     */
    public String rawJson;

    public String price;
    public String priceSale;
    public String discount;
    public String join;

    public SearchInfo search;

    public String titleColor;
    public String font;
    public String fontColor;

    public ElementName activity;
    public String edUrl;

    public String bigImage;
    public String desc;
    public String descColor;

    public AppDownloadInfo download;

    /**
     * Null unless the JSON's category object has a non-empty id.
     */
    public String categoryId;

    /**
     * Non-null only when tab_guide.enable is true. The guide reuses this element's own image and
     * highlightStyle.
     */
    public TabGuide tabGuide;

    public String tu;
    public String sign;
    public String adId;

    public String fullScreenAdImageLink;

    public boolean reloadAssetAfterBack;

    public ArrayList<String> edMonitorUrls;
    public ArrayList<String> clkMonitorUrls;

    public int recommendIndex;

    /**
     * The fields from here down are set only by the public list-style constructor. fromJson leaves
     * them at null or 0.
     */
    public int position;
    public ArrayList<String> items;
    public ArrayList<String> urls;
    public ArrayList<Integer> highlights;
    public String label;
    public String subLabel;
    public String source;

    public String brand;
    public ElementMeta adInfo;
    public WebLinkConfig adLink;
    public int adLayout;
    public long time;

    /**
     * Called only by fromJson. Its long parameter list is positional and its order differs from
     * the field order. For example, highlightDuration comes after iconZipLink and clkMonitorUrls
     * comes before edMonitorUrls, so any call must follow the signature, not the field list.
     */
    private ElementInfo(String identifier, String title, String subTitle,
                        String subTitleColor, WebLinkConfig link, ElementFilter filter, String text,
                        String highlightStyle, String highlightText, boolean hiddenOnClick,
                        long highlightStart, String count, String iconPicLink, String iconZipLink,
                        long highlightDuration, String iconLink, String iconPath, String iconLinkV3, String iconPathV3,
                        String image, String rawJson, String price, String priceSale, String discount, String join,
                        SearchInfo search, String titleColor, String font, String fontColor, ElementName activity, String edUrl,
                        String bigImage, String desc, String descColor, AppDownloadInfo download,
                        String categoryId, TabGuide tabGuide, boolean hiddenAfterClick, String tu, String sign,
                        String adId, String fullScreenAdImageLink, ArrayList<String> clkMonitorUrls, ArrayList<String> edMonitorUrls, int recommendIndex, boolean reloadAssetAfterBack)
    {
        super();

        this.identifier = identifier;
        this.title = title;
        this.subTitle = subTitle;
        this.subTitleColor = subTitleColor;
        this.link = link;
        this.filter = filter;

        this.text = text;

        this.highlightStyle = highlightStyle;
        this.highlightText = highlightText;
        this.hiddenOnClick = hiddenOnClick;
        this.highlightStart = highlightStart;
        this.highlightDuration = highlightDuration;

        this.iconLink = iconLink;
        this.iconPath = iconPath;
        this.iconLinkV3 = iconLinkV3;
        this.iconPathV3 = iconPathV3;

        this.count = count;
        this.iconPicLink = iconPicLink;
        this.iconZipLink = iconZipLink;

        this.image = image;

        this.rawJson = rawJson;

        this.price = price;
        this.priceSale = priceSale;
        this.discount = discount;
        this.join = join;

        this.search = search;

        this.titleColor = titleColor;
        this.font = font;
        this.fontColor = fontColor;

        this.activity = activity;
        this.edUrl = edUrl;

        this.bigImage = bigImage;
        this.desc = desc;
        this.descColor = descColor;

        this.download = download;

        this.categoryId = categoryId;

        this.tabGuide = tabGuide;

        this.hiddenAfterClick = hiddenAfterClick;

        this.tu = tu;
        this.sign = sign;
        this.adId = adId;

        this.fullScreenAdImageLink = fullScreenAdImageLink;

        this.clkMonitorUrls = clkMonitorUrls;
        this.edMonitorUrls = edMonitorUrls;

        this.recommendIndex = recommendIndex;

        this.reloadAssetAfterBack = reloadAssetAfterBack;
    }

    /**
     * Sets only the fields it receives and reads no JSON. identifier, filter, rawJson, the monitor
     * URL lists and the other unlisted fields stay null, 0 or false.
     */
    public ElementInfo(String title, WebLinkConfig link, String edUrl, int position, ArrayList<String> items,
                       ArrayList<String> urls, ArrayList<Integer> highlights, String label, String subLabel, long time,
                       String source, String brand, ElementMeta adInfo, WebLinkConfig adLink, int adLayout)
    {
        super();
        this.title = title;
        this.link = link;
        this.edUrl = edUrl;
        this.position = position;
        this.items = items;
        this.urls = urls;
        this.highlights = highlights;
        this.label = label;
        this.subLabel = subLabel;
        this.source = source;
        this.brand = brand;
        this.adInfo = adInfo;
        this.adLink = adLink;
        this.adLayout = adLayout;
        this.time = time;
    }

    /**
     * Returns null for null input. The initial local values are overwritten by opt calls before
     * use, so missing keys reach the constructor as empty strings, 0 and false. categoryId,
     * tabGuide, filter and search can still be null.
     */
    public static ElementInfo fromJson(JSONObject jsonObject)
    {
        if (jsonObject == null)
            return null;

        String identifier = "";
        String title = "";
        String text = "";

        String subTitle = "";
        String subTitleColor = "";

        String highlightStyle = null;
        String highlightText = null;
        boolean hiddenOnClick = false;
        long highlightStart = 0;
        long highlightDuration = 0;

        String fullScreenAdImageLink = "";

        String iconPath = "";
        String iconLink = "";

        String iconPathV3 = "";
        String iconLinkV3 = "";

        String count = "";

        String iconPicLink = "";

        String iconZipLink = "";

        String image = "";

        String price = "";
        String priceSale = "";
        String discount = "";
        String join = "";

        SearchInfo search = null;

        String titleColor = "";
        String font = "";
        String fontColor = "";

        ElementName activity = null;
        String edUrl = "";

        String bigImage = "";
        String desc = "";
        String descColor = "";

        AppDownloadInfo download = null;

        WebLinkConfig link = null;

        ElementFilter filter = null;

        String categoryId = null;

        TabGuide tabGuide = null;

        boolean hiddenAfterClick = false;

        String tu = "";
        String sign = "";
        String adId = "";

        int recommendIndex = -1;

        boolean reloadAssetAfterBack = false;

        ArrayList<String> edMonitorUrls = new ArrayList<>();
        ArrayList<String> clkMonitorUrls = new ArrayList<>();

        identifier = jsonObject.optString("identifier");
        title = jsonObject.optString("title");
        text = jsonObject.optString("text");

        subTitle = jsonObject.optString("subTitle");
        subTitleColor = jsonObject.optString("subTitleColor");

        highlightStyle = jsonObject.optString("highlightStyle");
        highlightText = jsonObject.optString("highlightText");
        hiddenOnClick = jsonObject.optBoolean("hiddenOnclick");
        // Seconds in the JSON become milliseconds; for example, highlightStart 30 is stored as
        // 30000.
        highlightStart = 1000 * jsonObject.optLong("highlightStart");
        highlightDuration = 1000 * jsonObject.optLong("highlightDuration");
        fullScreenAdImageLink = jsonObject.optString("fullScreenAdImageLink");

        iconLink = jsonObject.optString("iconLink");
        iconPath = jsonObject.optString("iconPath");
        iconLinkV3 = jsonObject.optString("iconLinkv3");
        iconPathV3 = jsonObject.optString("iconPathv3");

        count = jsonObject.optString("count");
        iconPicLink = jsonObject.optString("iconPicLink");
        iconZipLink = jsonObject.optString("iconZipLink");

        image = jsonObject.optString("image");

        price = jsonObject.optString("price");
        priceSale = jsonObject.optString("priceSale");
        discount = jsonObject.optString("dis");
        join = jsonObject.optString("join");

        titleColor = jsonObject.optString("titleColor");
        font = jsonObject.optString("font");
        fontColor = jsonObject.optString("fontColor");

        edUrl = jsonObject.optString("edurl");

        bigImage = jsonObject.optString("bigImage");
        desc = jsonObject.optString("desc");
        descColor = jsonObject.optString("descColor");

        // Each nested object is passed as the result of optJSONObject, which is null when the key
        // is absent or not an object. ElementFilter.fromJson and SearchInfo.fromJson return null
        // for that input.
        download = AppDownloadInfo.parse(jsonObject.optJSONObject("download"));

        link = WebLinkConfig.parse(jsonObject.optJSONObject("link"));
        filter = ElementFilter.fromJson(jsonObject.optJSONObject("filter"));
        search = SearchInfo.fromJson(jsonObject.optJSONObject("search"));
        activity = ElementName.fromJson(jsonObject.optJSONObject("activity"));

        JSONObject category = jsonObject.optJSONObject("category");
        // The id is checked before it is stored, so an empty or absent id leaves categoryId null
        // rather than empty.
        if ((category instanceof JSONObject) && !TextUtils.isEmpty(category.optString("id"))) {
            categoryId = category.optString("id");
        }

        // This must follow the reads of image and highlightStyle above, because the guide copies
        // those values rather than reading its own.
        tabGuide = TabGuide.createIfEnabled(jsonObject.optJSONObject("tab_guide"), image, highlightStyle);

        hiddenAfterClick = jsonObject.optBoolean("hiddenAfterClick");

        tu = jsonObject.optString("tu");
        sign = jsonObject.optString("s");
        adId = jsonObject.optString("adid");

        // optInt gives 0 when the key is missing, so the -1 set at declaration never reaches the
        // constructor.
        recommendIndex = jsonObject.optInt("recommendIndex");

        reloadAssetAfterBack = jsonObject.optBoolean("reloadAssetAfterBack");

        // A missing or non-array monitor URL key leaves its list empty, and empty strings inside
        // an array are skipped.
        JSONArray edMonitorUrlsJson = jsonObject.optJSONArray("ed_monitor_url");
        if (edMonitorUrlsJson instanceof JSONArray) {
            for (int i = 0; i < edMonitorUrlsJson.length(); i++) {
                String url = edMonitorUrlsJson.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    edMonitorUrls.add(url);
                }
            }
        }

        JSONArray clkMonitorUrlsJson = jsonObject.optJSONArray("clk_monitor_url");
        if (clkMonitorUrlsJson instanceof JSONArray) {
            for (int i = 0; i < clkMonitorUrlsJson.length(); i++) {
                String url = clkMonitorUrlsJson.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    clkMonitorUrls.add(url);
                }
            }
        }

        // rawJson is taken here as jsonObject.toString(), so it holds the whole object, including
        // keys this method does not read.
        return new ElementInfo(identifier, title, subTitle,
                               subTitleColor, link, filter, text,
                               highlightStyle, highlightText, hiddenOnClick,
                               highlightStart, count, iconPicLink, iconZipLink,
                               highlightDuration, iconLink, iconPath, iconLinkV3, iconPathV3,
                               image, jsonObject.toString(), price, priceSale, discount, join,
                               search, titleColor, font, fontColor, activity, edUrl,
                               bigImage, desc, descColor, download, categoryId, tabGuide, hiddenAfterClick, tu, sign, adId,
                               fullScreenAdImageLink, clkMonitorUrls, edMonitorUrls, recommendIndex,
                               reloadAssetAfterBack);
    }
}
