package com.daltedex.smartdialer.commercial;

/**
 * The commercial data of the app: requesting ads (web packages) for an ad type, the local page
 * that shows a ready ad, the fields of its placements, and the control server's data.
 */
public interface ICommercialDataManager extends AdCallbacks {

    void requestWithLocation(AdRequestInfo info, AdReadyCallback callback, String source);

    void requestAdAsync(AdRequestInfo info, AdReadyCallback callback);

    CommercialWebPackage requestWebPackage(AdRequestInfo info, AdReadyCallback callback, String source);

    CommercialWebPackage fetchAd(AdRequestInfo info, AdReadyCallback callback);

    void parseAdResult(int position, String adJson);

    AdInfo getAdResult(int adPosition);

    void removeAdResult(int adPosition);

    String getLocalAdPath(int adType);

    String getLocalAdsPath(int adType, int adPosition);

    boolean isAdReady(int adType);

    void clearAd(int adType);

    int getPosition();

    boolean canShowMore();

    void requestAds(int interval, int[] requestAdTypes);

    void requestAdsAsync(int interval, int[] requestAdTypes, int uid);

    Object findAdField(int position, String field);

    String getAdString(int position, String field);

    boolean getAdBoolean(int position, String field);

    ControlServerData getControlServerData(int adType);
}
