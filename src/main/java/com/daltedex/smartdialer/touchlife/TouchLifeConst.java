/*
 * Holds shared constant tables: status and type strings, three service base URLs, and lookups
 * between business-type keys, display labels and integer codes. Each map is built with a
 * double-brace initialiser, an anonymous HashMap subclass filled once when the class loads. Being
 * public and mutable, each map is one instance seen by every caller.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

public class TouchLifeConst {
    /**
     * Maps constant names to the lowercase strings used for status and type values, e.g.
     * STATUS_VALID to valid.
     */
    public static final Map<String, String> stringMap = new HashMap<String, String>() {{
        put("STATUS_VALID", "valid");
        put("STATUS_INVALID", "invalid");
        put("TYPE_NEARBY", "nearby");
        put("TYPE_REDPOINT", "redpoint");
        put("TYPE_ALL", "all");
    }};

    public static final String SEARCH_URL = "http://search.api.example";
    public static final String TOUCHLIFE_URL = "http://life.api.example";
    public static final String OPEN_URL = "http://open.api.example";


    //mapping of type-type_label
    public static final HashMap<String, String> typeLabelMap = new HashMap<String, String>() {{
        // Business types map to display labels: Chinese for domestic, telecom and finance types,
        // English for the I18N ones. The asset keys below map to English labels. As with any
        // HashMap, a key missing here gives null from get.
        put(BusinessType.TYPE_FOOD, "美食");
        put(BusinessType.TYPE_CINEMA, "电影");
        put(BusinessType.TYPE_BOUTIQUE, "精品");
        put(BusinessType.TYPE_KTV, "KTV");
        put(BusinessType.TYPE_HOT_POT, "火锅");
        put(BusinessType.TYPE_HOTEL, "酒店");
        put(BusinessType.TYPE_BEAUTY, "美容");
        put(BusinessType.TYPE_RELAX, "休闲娱乐");
        put(BusinessType.TYPE_TUAN_DEAL, "团购");
        put(BusinessType.TYPE_I18N_FOOD, "Food");
        put(BusinessType.TYPE_I18N_CINEMA,"Cinema");
        put(BusinessType.TYPE_I18N_SPA, "Spa");
        put(BusinessType.TYPE_I18N_BEAUTY_HAIR, "BeautyHair");
        put(BusinessType.TYPE_I18N_MASSAGE, "Massage");
        put(BusinessType.TYPE_I18N_VALUE_DEAL, "ShoppingDeal");
        put(BusinessType.TYPE_I18N_RESTAURANT, "ShoppingRestaurant");
        put(BusinessType.TYPE_I18N_RECOMMEND, "Recommend");
        put(BusinessType.TYPE_TELECOM_PRODUCT, "流量");
        put(BusinessType.TYPE_TELECOM_TAOCAN, "套餐");
        put(BusinessType.TYPE_TELECOM_DEVICES, "手机");
        put(BusinessType.TYPE_FINANCE_DEPOSIT, "币金融");
        put(BusinessType.TYPE_FINANCE_LOAN, "消费贷");
        put(BusinessType.TYPE_FINANCE_INSURANCE, "保险");
        put(BusinessType.TYPE_FINANCE_FUND, "基金");
        // The user's assets on the index page.
        put("vip", "VIP");
        put("coin", "Coins");
        put("minutes", "Minutes");
        put("traffic", "Traffic");
        put("card", "Card");
    }};

    //mapping of label-type
    public static final HashMap<String, String> labelMap = new HashMap<String, String>() {{
        // This is the inverse of the business-type part of typeLabelMap, so a new type must be
        // added to both. Asset labels are not included, so get("VIP") gives null while get("KTV")
        // gives TYPE_KTV.
        put("美食", BusinessType.TYPE_FOOD);
        put("电影", BusinessType.TYPE_CINEMA);
        put("精品", BusinessType.TYPE_BOUTIQUE);
        put("KTV", BusinessType.TYPE_KTV);
        put("火锅", BusinessType.TYPE_HOT_POT);
        put("酒店", BusinessType.TYPE_HOTEL);
        put("美容", BusinessType.TYPE_BEAUTY);
        put("休闲娱乐", BusinessType.TYPE_RELAX);
        put("团购", BusinessType.TYPE_TUAN_DEAL);
        put("Food", BusinessType.TYPE_I18N_FOOD);
        put("Cinema",BusinessType.TYPE_I18N_CINEMA);
        put("Spa", BusinessType.TYPE_I18N_SPA);
        put("BeautyHair", BusinessType.TYPE_I18N_BEAUTY_HAIR);
        put("Massage", BusinessType.TYPE_I18N_MASSAGE);
        put("ShoppingDeal", BusinessType.TYPE_I18N_VALUE_DEAL);
        put("ShoppingRestaurant", BusinessType.TYPE_I18N_RESTAURANT);
        put("Recommend", BusinessType.TYPE_I18N_RECOMMEND);
        put("流量", BusinessType.TYPE_TELECOM_PRODUCT);
        put("套餐", BusinessType.TYPE_TELECOM_TAOCAN);
        put("手机", BusinessType.TYPE_TELECOM_DEVICES);
        put("币金融", BusinessType.TYPE_FINANCE_DEPOSIT);
        put("消费贷", BusinessType.TYPE_FINANCE_LOAN);
        put("保险", BusinessType.TYPE_FINANCE_INSURANCE);
        put("基金", BusinessType.TYPE_FINANCE_FUND);

    }};

    /**
     * Domestic types use codes 101 to 109, I18N types 301 to 307, and telecom, insurance and
     * finance types 501 to 509. The key set differs from typeLabelMap: TYPE_TUAN_DEAL and
     * TYPE_I18N_RECOMMEND have no code, while TYPE_INSURANCES and TYPE_TELECOM_HELPER have a code
     * but no label. Assigning get of an absent key to an int throws NullPointerException.
     */
    public static final HashMap<String, Integer> typeCodeMap =new HashMap<String, Integer>(){{
        put(BusinessType.TYPE_FOOD, 101);
        put(BusinessType.TYPE_CINEMA, 102);
        put(BusinessType.TYPE_BOUTIQUE, 103);
        put(BusinessType.TYPE_KTV, 109);
        put(BusinessType.TYPE_HOT_POT, 108);
        put(BusinessType.TYPE_HOTEL, 104);
        put(BusinessType.TYPE_RELAX, 105);
        put(BusinessType.TYPE_BEAUTY, 106);
        put(BusinessType.TYPE_I18N_FOOD, 301);
        put(BusinessType.TYPE_I18N_SPA, 302);
        put(BusinessType.TYPE_I18N_MASSAGE, 303);
        put(BusinessType.TYPE_I18N_BEAUTY_HAIR, 304);
        put(BusinessType.TYPE_I18N_VALUE_DEAL, 305);
        put(BusinessType.TYPE_I18N_RESTAURANT, 306);
        put(BusinessType.TYPE_I18N_CINEMA, 307);
        put(BusinessType.TYPE_TELECOM_TAOCAN, 501);
        put(BusinessType.TYPE_TELECOM_PRODUCT, 502);
        put(BusinessType.TYPE_INSURANCES, 503);
        put(BusinessType.TYPE_TELECOM_DEVICES, 504);
        put(BusinessType.TYPE_TELECOM_HELPER, 505);
        put(BusinessType.TYPE_FINANCE_FUND, 506);
        put(BusinessType.TYPE_FINANCE_DEPOSIT, 507);
        put(BusinessType.TYPE_FINANCE_INSURANCE, 508);
        put(BusinessType.TYPE_FINANCE_LOAN, 509);
        // An asset's code is the colour its amount is shown in.
        put("vip", R.color.tl_index_asset_vip_color);
        put("coin", R.color.tl_index_asset_coin_color);
        put("minutes", R.color.tl_index_asset_minutes_color);
        put("traffic", R.color.tl_index_asset_traffic_color);
        put("card", R.color.tl_index_asset_card_color);
    }};
}
