/*
 * Airline carrier codes mapped to display names, with getFromName as the lookup by code. The
 * leading 'A' keeps codes such as 3U or 9C valid Java identifiers, since an identifier cannot
 * begin with a digit. Each constant stores one display-name literal, and getCompanyName returns it
 * unchanged.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSAirlineName {

    // each constant is the airline code prefixed with 'A', matched by getFromName
    ACA("中国国际航空"), AMU(""), ACZ(""), AHU(""), AZH(""), AFM(""), AMF(""), A3U(""),
    ASC(""), ABK(""), A9C(""), AIJ(""), AOQ(""), ANS(""), AG5(""), AHO(""), AGS(""),
    APN(""), ATV(""), AJD(""), AKN(""),

    A8L(""), ABR(""), ANX(""), ACI(""), ACX(""), AKA(""), AJL(""),
    AKE(""), AEK(""), AQF(""), AEU(""), ALH(""), AOZ(""), AJQ(""),
    AKY(""), ANH(""), AHX(""), ASU(""), ACN(""), AJR(""), ASA(""),
    AAY(""), AUO(""), AAK(""), AHA(""), ADL(""), ABA(""), AQW(""),
    AFJ(""), ATG("泰国国际航空"), AAS(""), ANZ(""), AVN(""), AGE(""),

    AKL("荷兰皇家航空"),

    AGJ(""),

    AUA("美国联合航空"),

    A5M(""), A6A(""),

    A6U("乌克兰航空公司"),

    A8C(""),

    A8G("安琪儿航空公司"), A9Q("泰国金狮航空公司"),

    A9W(""), A9Y(""),

    AA7(""),

    AAA("美国航空公司"),

    AAB(""),

    AAC("加拿大航空公司"),

    AAF("法国航空公司"),

    AAI("印度航空公司"),

    AMX("墨西哥航空公司"),

    AAN("澳大利亚安塞特航空公司"), AAR("阿根廷航空公司"), AAZ("意大利航空公司"), ABI("汶莱皇家航空公司"),
    AET(""), AEY(""),
    AFD("泰国亚洲航空公司"), AFI("冰岛航空公司"), AFV(""), AGA(""), AHY(""),

    AIB("西班牙航空公司"), AIC("印度航空公司"), AIR("伊朗航空公司"), AJ2("阿塞拜疆航空公司"),
    AJS("朝鲜航空公司"), AJU("南斯拉夫航空公司"), AK2(""), AKQ("肯尼亚航空公司"), ALA("智利国家航空公司"),
    ALO("波兰航空公司"), ALX("瑞士国际航空公司"), ALY("以色列航空公司"), AMA("匈牙利航空公司"),
    AMD(""), AMH("马来西亚航空公司"), AMS("埃及航空公司"),

    ANW("美国西北航空公司"),

    AOM("蒙古航空公司"), AOS("奥地利航空公司"), APG("曼谷航空公司"), APK("巴基斯坦国际航空公司"),
    APR("菲律宾航空公司"), AQR("卡塔尔航空公司"), AQV("老挝航空公司"), ARA("尼泊尔航空公司"),
    AS7(""), ASK("北欧航空公司"), ASN("比利时航空公司"), ASQ("新加坡航空公司"), ASR(""),
    ATK("土耳其航空公司"), AUB("缅甸航空公司"), AUL("斯里兰卡航空公司"), AUM("津巴布韦航空公司"),
    AVJ("柬埔寨航空公司"), AVS("维珍航空公司"), AD7(""), AOX("泰国东方航空公司"), AIY(""),

    ATH("金鹏航空公司"),

    AWN("美国西南航空公司"),

    AMK("毛里求斯航空公司"),

    AAO("澳亚航空公司"),

    ATN("大溪地航空公司"), ASV(""), ADT("安哥拉航空公司"), AAE(""), AFU(""), AXD(""), ATR("新加坡老虎航空"),
    ADZ(""), ADR(""), AGX(""), AAQ(""), AVD(""), A5J(""), AUQ(""),

    AE8("泰国都市航空"),

    A3K(""),
    A4U(""),
    A6E(""),
    A7C(""),
    AA3(""),
    AB7(""),
    AAD(""),
    AAH(""),
    AAM(""),
    AB3(""),
    AB6(""),
    ABE(""),
    ABL(""),

    ABT("波罗的海航空"),

    ABX(""),
    ACM(""),
    A0D(""),
    AU2(""),
    AEI(""),

    AWS(""),

    AMT(""),
    AMN(""),
    ADY(""),
    AX3(""),
    AZB(""),

    AZE("韩国易斯达航空"),

    A8M("");

    private String companyName;

    /**
     * Every constant passes a non-null literal, so getCompanyName never returns null.
     */
    private SMSAirlineName(String companyName) {
        this.companyName = companyName;
    }

    public static SMSAirlineName getFromName(String name) {
        // Null or empty input returns null without scanning.
        if (name == null || name.isEmpty()) {
            return null;
        }
        // Linear scan over values(), which allocates a fresh array on each call; enum names are
        // unique, so at most one constant can match.
        for (SMSAirlineName airlineName: SMSAirlineName.values()) {
            // toString is not overridden, so it yields the constant name, and substring(1) drops
            // the 'A'. The input is upper-cased but not trimmed: "mu" matches AMU, while " MU"
            // matches nothing.
            if (airlineName.toString().substring(1).equals(name.toUpperCase()))
                return airlineName;
        }
        return null;
    }

    public String getCompanyName() {
        return companyName;
    }
}
