/*
 * Holds the parameters of one ad request as public fields. Instances are created only through the
 * nested AdInfoBuilder, because the outer constructor is private. A caller creates a builder,
 * either empty or seeded from an existing request, chains setters that each return the same
 * builder, and calls build to get a new AdRequestInfo carrying every builder field.
 * RefreshPackagesRunnable uses it this way for each web ad type before passing the result to
 * CommercialDataManagerImpl.requestWebPackage.
 */
package com.daltedex.smartdialer.commercial;

public class AdRequestInfo {

    public int adType;

    public String adId;

    public String deviceId;

    public long timestamp;

    public String displayMode;

    public String contentType;

    public int width;

    public int height;

    public String channel;

    public String pageUrl;

    public String origin;
    public int flag;

    public String format;
    public int showType;

    public String landingUrl;

    public String style;
    public double latitude;

    public double longitude;

    public String referrer;

    public int offsetX;

    public int duration;

    public boolean clickable;

    public String token;

    public String secret;


    /**
     * Private so that instances come only from AdInfoBuilder.build. The fields stay public and can
     * still be changed after building.
     */
    private AdRequestInfo() {
    }

    /**
     * Mutable builder. Each setter stores its argument and returns this, so calls can be chained
     * in any order, and a later call to the same setter overwrites the earlier value.
     */
    public static class AdInfoBuilder {

        private int adType;

        /**
         * String fields start as empty strings, so a string that is never set appears in the built
         * request as "" rather than null. Numeric and boolean fields start at zero or false.
         * Setters do no null check, so passing null replaces the empty default with null.
         */
        private String adId = "";

        private String deviceId = "";

        private long timestamp;

        private String format = "";
        private int showType;

        private String displayMode = "";
        private String landingUrl = "";

        private String contentType = "";

        private int width;

        private int height;

        private String style = "";

        private String channel = "";

        private String pageUrl = "";

        private String referrer = "";

        private String origin = "";
        private int offsetX;

        private int duration;

        private boolean clickable;

        private String token = "";

        private String secret = "";
        private double latitude;

        private double longitude;

        /**
         * Starts at 0. RefreshPackagesRunnable sets it to 1 for its web package requests.
         */
        private int flag = 0;

        public AdInfoBuilder() {
        }

        /**
         * Seeds every field from source, so a caller can copy an existing request, change a few
         * values and build a new one. The String references are shared with source, and source
         * must not be null because it is dereferenced at once.
         */
        public AdInfoBuilder(AdRequestInfo source) {
            adType = source.adType;
            adId = source.adId;
            deviceId = source.deviceId;
            timestamp = source.timestamp;
            format = source.format;
            showType = source.showType;
            displayMode = source.displayMode;
            landingUrl = source.landingUrl;
            contentType = source.contentType;
            width = source.width;
            height = source.height;
            style = source.style;
            channel = source.channel;
            latitude = source.latitude;
            longitude = source.longitude;
            pageUrl = source.pageUrl;
            referrer = source.referrer;
            origin = source.origin;
            offsetX = source.offsetX;
            duration = source.duration;
            clickable = source.clickable;
            token = source.token;
            secret = source.secret;
            flag = source.flag;
        }

        /**
         * Setters store the value as given; no range or validity check is made on ids, sizes or
         * flags.
         */
        public AdInfoBuilder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public AdInfoBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public AdInfoBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public AdInfoBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public AdInfoBuilder setFormat(String format) {
            this.format = format;
            return this;
        }

        public AdInfoBuilder setShowType(int showType) {
            this.showType = showType;
            return this;
        }

        public AdInfoBuilder setDisplayMode(String displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public AdInfoBuilder setLandingUrl(String landingUrl) {
            this.landingUrl = landingUrl;
            return this;
        }

        public AdInfoBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public AdInfoBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public AdInfoBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public AdInfoBuilder setStyle(String style) {
            this.style = style;
            return this;
        }

        public AdInfoBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Latitude and longitude stay at 0.0 when their setters are not called.
         */
        public AdInfoBuilder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public AdInfoBuilder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public AdInfoBuilder setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public AdInfoBuilder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public AdInfoBuilder setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        public AdInfoBuilder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public AdInfoBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public AdInfoBuilder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public AdInfoBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public AdInfoBuilder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public AdInfoBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }


        /**
         * Creates a fresh AdRequestInfo on each call and copies all builder fields into it. The
         * builder can therefore be reused: later setter calls change only requests built
         * afterwards, not ones already returned.
         */
        public AdRequestInfo build() {
            AdRequestInfo adInfo = new AdRequestInfo();
            adInfo.adType = adType;
            adInfo.adId = adId;
            adInfo.deviceId = deviceId;
            adInfo.timestamp = timestamp;
            adInfo.format = format;
            adInfo.showType = showType;
            adInfo.displayMode = displayMode;
            adInfo.landingUrl = landingUrl;
            adInfo.contentType = contentType;
            adInfo.width = width;
            adInfo.height = height;
            adInfo.style = style;
            adInfo.channel = channel;
            adInfo.latitude = latitude;
            adInfo.longitude = longitude;
            adInfo.pageUrl = pageUrl;
            adInfo.referrer = referrer;
            adInfo.origin = origin;
            adInfo.offsetX = offsetX;
            adInfo.duration = duration;
            adInfo.clickable = clickable;
            adInfo.token = token;
            adInfo.secret = secret;
            adInfo.flag = flag;
            return adInfo;
        }
    }

}
