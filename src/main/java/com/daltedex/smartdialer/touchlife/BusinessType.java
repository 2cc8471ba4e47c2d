package com.daltedex.smartdialer.touchlife;

/**
 * The business types of the touch-life services, as the server names them.
 */
public class BusinessType {
    public static final String TYPE_BEAUTY = "beauty";
    public static final String TYPE_BOUTIQUE = "boutique";
    public static final String TYPE_CINEMA = "cinema";
    public static final String TYPE_FINANCE_DEPOSIT = "finance_deposit";
    public static final String TYPE_FINANCE_FUND = "finance_fund";
    public static final String TYPE_FINANCE_INSURANCE = "finance_insurance";
    public static final String TYPE_FINANCE_LOAN = "finance_loan";
    public static final String TYPE_FOOD = "food";
    public static final String TYPE_HOTEL = "hotel";
    public static final String TYPE_HOT_POT = "hot_pot";
    public static final String TYPE_I18N_BEAUTY_HAIR = "i18n_beauty_hair";
    public static final String TYPE_I18N_CINEMA = "i18n_cinema";
    public static final String TYPE_I18N_FOOD = "i18n_food";
    public static final String TYPE_I18N_MASSAGE = "i18n_massage";
    public static final String TYPE_I18N_RECOMMEND = "i18n_recommend";
    public static final String TYPE_I18N_RESTAURANT = "i18n_restaurant";
    public static final String TYPE_I18N_SPA = "i18n_spa";
    public static final String TYPE_I18N_VALUE_DEAL = "i18n_value_deal";
    public static final String TYPE_INSURANCES = "insurances";
    public static final String TYPE_KTV = "ktv";
    public static final String TYPE_RELAX = "relax";
    public static final String TYPE_TELECOM_DEVICES = "telecom_devices";
    public static final String TYPE_TELECOM_HELPER = "telecom_helper";
    public static final String TYPE_TELECOM_PRODUCT = "telecom_product";
    public static final String TYPE_TELECOM_TAOCAN = "telecom_taocan";
    public static final String TYPE_TUAN_DEAL = "tuan_deal";
}
