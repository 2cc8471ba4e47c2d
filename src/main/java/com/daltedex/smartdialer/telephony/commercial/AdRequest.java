package com.daltedex.smartdialer.telephony.commercial;

/**
 * What is asked of the ad server before a call; UdpAdClient maps the string fields to the enums
 * of CommercialData.udp_request_t.
 */
public class AdRequest {
    public String packageName;
    public String version;
    public long timestamp;
    public String adType;
    public String templateUnit;
    public String templateName;
    public String ip;
    public int adNumber;
    public String token;
    public String adClass;
    public String networkType;
    public String requestDataType;
    public int width;
    public int height;
    public String city;
    public String addr;
    public Double longitude;
    public Double latitude;
    public String otherPhone;
    public String callType;
    public boolean c2cMode;
    public String dialerType;
    public String adId;

    public AdRequest(String packageName, String version, long timestamp, String adType, String templateUnit,
                     String templateName, String ip, int adNumber, String token, String adClass, String networkType,
                     String requestDataType, int width, int height, String city, String addr, Double longitude,
                     Double latitude, String otherPhone, String callType, boolean c2cMode, String dialerType, String adId) {
        this.packageName = packageName;
        this.version = version;
        this.timestamp = timestamp;
        this.adType = adType;
        this.templateUnit = templateUnit;
        this.templateName = templateName;
        this.ip = ip;
        this.adNumber = adNumber;
        this.token = token;
        this.adClass = adClass;
        this.networkType = networkType;
        this.requestDataType = requestDataType;
        this.width = width;
        this.height = height;
        this.city = city;
        this.addr = addr;
        this.longitude = longitude;
        this.latitude = latitude;
        this.otherPhone = otherPhone;
        this.callType = callType;
        this.c2cMode = c2cMode;
        this.dialerType = dialerType;
        this.adId = adId;
    }
}
