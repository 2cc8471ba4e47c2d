/*
 * Turns ad JSON objects into AdElement instances through a chained builder. There are two parsers
 * for two payload shapes. parseAd reads a single material string, takes its source from "brand"
 * and fixes the layout at 1. parseSlotAd reads arrays for materials, tags and highlights, and
 * takes layout, time and follow_adn from the payload. Both drop empty entries from the impression
 * and click monitor URL arrays and pass the caller's pageKey through unchanged. Because the
 * constructor is private, AdElementBuilder.build is the only way to create an instance.
 */
package com.daltedex.smartdialer.touchlife.element;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdElement
{

    public String slotId;
    public String title;

    /**
     * List of material strings. parseAd stores at most one entry and parseSlotAd stores one per
     * non-empty array entry. Both leave it as an empty list rather than null when nothing is
     * found.
     */
    public ArrayList<String> materials;

    public String clkUrl;

    /**
     * Impression and click monitor URL lists, filled from ed_monitor_url and clk_monitor_url with
     * empty strings skipped. A missing array yields an empty list, not null.
     */
    public ArrayList<String> edMonitorUrls;
    public ArrayList<String> clkMonitorUrls;

    public int followAdn;
    public ArrayList<String> tags;
    public int layout;
    /**
     * Holds one int per is_highlight array entry, in order. Only parseSlotAd sets this field and
     * tags, so elements built by parseAd have null in both.
     */
    public ArrayList<Integer> highlights;
    public String source;
    public String time;

    public String pageKey;

    public ElementMeta adInfo;

    public WebLinkConfig adLink;

    public String adId;

    /**
     * Private so that instances come only from AdElementBuilder.build, which can reach it because
     * it is a nested class.
     */
    private AdElement() {}

    /**
     * String fields absent from the JSON come back as empty strings from optString, not null.
     * slotId, time, tags, highlights and followAdn are never set on this path, so they stay null
     * or 0.
     */
    public static AdElement parseAd(JSONObject jsonObject, String pageKey)
    {
        if (jsonObject == null)
            return null;

        String title = jsonObject.optString("title");
        String adId = jsonObject.optString("ad_id");
        String clkUrl = jsonObject.optString("clk_url");
        String source = jsonObject.optString("brand");

        ArrayList<String> edMonitorUrls = new ArrayList<>();
        // optJSONArray returns null for a missing key or a non-array value, and the null check
        // turns that case into an empty list.
        JSONArray edMonitorUrlsJson = jsonObject.optJSONArray("ed_monitor_url");
        if (edMonitorUrlsJson != null) {
            for (int i = 0, size = edMonitorUrlsJson.length(); i < size; i++) {
                String url = edMonitorUrlsJson.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    edMonitorUrls.add(url);
                }
            }
        }

        ArrayList<String> clkMonitorUrls = new ArrayList<>();
        JSONArray clkMonitorUrlsJson = jsonObject.optJSONArray("clk_monitor_url");
        if (clkMonitorUrlsJson != null) {
            for (int i = 0, size = clkMonitorUrlsJson.length(); i < size; i++) {
                String url = clkMonitorUrlsJson.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    clkMonitorUrls.add(url);
                }
            }
        }

        ArrayList<String> materials = new ArrayList<>();
        // Only one material is read here, as a plain string. For example, {"material":"a.png"}
        // gives materials ["a.png"], and a missing or empty value gives [].
        String material = jsonObject.optString("material");
        if (!TextUtils.isEmpty(material)) {
            materials.add(material);
        }

        // The layout is fixed at 1 regardless of the payload. adId is set here, while slotId is
        // not.
        return new AdElementBuilder()
                .setTitle(title)
                .setAdId(adId)
                .setClkUrl(clkUrl)
                .setEdMonitorUrls(edMonitorUrls)
                .setClkMonitorUrls(clkMonitorUrls)
                .setMaterials(materials)
                .setSource(source)
                .setPageKey(pageKey)
                .setLayout(1)
                .build();
    }

    /**
     * Handles the slot payload shape. layout and follow_adn come from optInt, so a missing key
     * gives 0. The source is read from "source" rather than "brand", and adId is left null on this
     * path.
     */
    public static AdElement parseSlotAd(JSONObject jsonObject, String pageKey)
    {
        if (jsonObject == null)
            return null;

        String title = jsonObject.optString("title");
        String slotId = jsonObject.optString("slot_id");
        String clkUrl = jsonObject.optString("clk_url");
        String source = jsonObject.optString("source");
        String time = jsonObject.optString("time");
        int followAdn = jsonObject.optInt("follow_adn");
        int layout = jsonObject.optInt("layout");

        ArrayList<String> edMonitorUrls = new ArrayList<>();
        JSONArray edMonitorUrlsJson = jsonObject.optJSONArray("ed_monitor_url");
        if (edMonitorUrlsJson != null) {
            for (int i = 0, size = edMonitorUrlsJson.length(); i < size; i++) {
                String url = edMonitorUrlsJson.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    edMonitorUrls.add(url);
                }
            }
        }

        ArrayList<String> clkMonitorUrls = new ArrayList<>();
        JSONArray clkMonitorUrlsJson = jsonObject.optJSONArray("clk_monitor_url");
        if (clkMonitorUrlsJson != null) {
            for (int i = 0, size = clkMonitorUrlsJson.length(); i < size; i++) {
                String url = clkMonitorUrlsJson.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    clkMonitorUrls.add(url);
                }
            }
        }

        ArrayList<String> materials = new ArrayList<>();
        // Unlike parseAd, materials come from a "materials" array. Each non-empty entry becomes
        // one item, in array order.
        JSONArray materialsJson = jsonObject.optJSONArray("materials");
        if (materialsJson != null) {
            for (int i = 0, size = materialsJson.length(); i < size; i++) {
                String url = materialsJson.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    materials.add(url);
                }
            }
        }

        JSONArray tagsJson = jsonObject.optJSONArray("tags");
        ArrayList<String> tags = new ArrayList<>();
        if (tagsJson != null) {
            for (int i = 0; i < tagsJson.length(); i++) {
                String url = tagsJson.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    tags.add(url);
                }
            }
        }

        // Highlight values are kept for every index with no emptiness filter, so the list stays
        // aligned with the array positions. A non-numeric entry becomes 0 through optInt; for
        // example, [1,"x",0] gives [1,0,0].
        JSONArray highlightsJson = jsonObject.optJSONArray("is_highlight");
        ArrayList<Integer> highlights = new ArrayList<>();
        if (highlightsJson != null) {
            for (int i = 0; i < highlightsJson.length(); i++) {
                highlights.add(highlightsJson.optInt(i));
            }
        }

        return new AdElementBuilder()
                .setTitle(title)
                .setSlotId(slotId)
                .setClkUrl(clkUrl)
                .setEdMonitorUrls(edMonitorUrls)
                .setClkMonitorUrls(clkMonitorUrls)
                .setLayout(layout)
                .setMaterials(materials)
                .setTime(time)
                .setSource(source)
                .setTags(tags)
                .setHighlights(highlights)
                .setFollowAdn(followAdn)
                .setPageKey(pageKey)
                .build();
    }

    /**
     * Collects field values through setters that each return the builder, so calls can be chained
     * in any order. A field left unset keeps its Java default of null or 0 in the built element.
     */
    public static class AdElementBuilder
    {
        public String slotId;
        public String title;

        public ArrayList<String> materials;

        public String clkUrl;

        public ArrayList<String> edMonitorUrls;
        public ArrayList<String> clkMonitorUrls;

        public int followAdn;
        public ArrayList<String> tags;
        public int layout;
        public ArrayList<Integer> highlights;
        public String source;
        public String time;

        public String pageKey;

        public ElementMeta adInfo;

        public WebLinkConfig adLink;

        public String adId;

        public AdElementBuilder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public AdElementBuilder setAdId(String adId)
        {
            this.adId = adId;
            return this;
        }

        public AdElementBuilder setSlotId(String slotId)
        {
            this.slotId = slotId;
            return this;
        }

        public AdElementBuilder setClkUrl(String clkUrl)
        {
            this.clkUrl = clkUrl;
            return this;
        }

        public AdElementBuilder setEdMonitorUrls(ArrayList<String> edMonitorUrls)
        {
            this.edMonitorUrls = edMonitorUrls;
            return this;
        }

        public AdElementBuilder setClkMonitorUrls(ArrayList<String> clkMonitorUrls)
        {
            this.clkMonitorUrls = clkMonitorUrls;
            return this;
        }

        public AdElementBuilder setLayout(int layout)
        {
            this.layout = layout;
            return this;
        }

        public AdElementBuilder setMaterials(ArrayList<String> materials)
        {
            this.materials = materials;
            return this;
        }

        public AdElementBuilder setSource(String source)
        {
            this.source = source;
            return this;
        }

        public AdElementBuilder setTime(String time)
        {
            this.time = time;
            return this;
        }

        public AdElementBuilder setTags(ArrayList<String> tags)
        {
            this.tags = tags;
            return this;
        }

        public AdElementBuilder setHighlights(ArrayList<Integer> highlights)
        {
            this.highlights = highlights;
            return this;
        }

        public AdElementBuilder setFollowAdn(int followAdn)
        {
            this.followAdn = followAdn;
            return this;
        }

        public AdElementBuilder setPageKey(String pageKey)
        {
            this.pageKey = pageKey;
            return this;
        }

        /**
         * Copies each builder field into a new AdElement by reference, so the result's lists are
         * the same objects the builder holds. Later changes to those lists through either object
         * show in both. adInfo and adLink are taken from the builder's public fields as they
         * stand.
         */
        public AdElement build()
        {
            AdElement adElement = new AdElement();

            adElement.title = this.title;
            adElement.adId = this.adId;

            adElement.slotId = this.slotId;
            adElement.clkUrl = this.clkUrl;
            adElement.edMonitorUrls = this.edMonitorUrls;
            adElement.clkMonitorUrls = this.clkMonitorUrls;
            adElement.layout = this.layout;
            adElement.materials = this.materials;
            adElement.source = this.source;
            adElement.time = this.time;
            adElement.tags = this.tags;
            adElement.highlights = this.highlights;
            adElement.followAdn = this.followAdn;
            adElement.adInfo = this.adInfo;
            adElement.adLink = this.adLink;

            adElement.pageKey = this.pageKey;

            return adElement;
        }
    }
}
