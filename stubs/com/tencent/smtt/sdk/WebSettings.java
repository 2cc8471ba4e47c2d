// Stand-in for the X5 browser SDK (com.tencent.smtt): hands on to android.webkit.WebView.
// The settings of an X5 WebView are those of the android.webkit.WebView it is.
package com.tencent.smtt.sdk;

public class WebSettings extends android.webkit.WebSettings {
    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    /** Sets the whole user agent, as setUserAgentString does. */
    public void setUserAgent(String ua) {
        settings.setUserAgentString(ua);
    }

    @Override
    public void setNavDump(boolean navDump) {
        settings.setNavDump(navDump);
    }

    @Override
    public boolean getNavDump() {
        return settings.getNavDump();
    }

    @Override
    public void setSupportZoom(boolean supportZoom) {
        settings.setSupportZoom(supportZoom);
    }

    @Override
    public boolean supportZoom() {
        return settings.supportZoom();
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean mediaPlaybackRequiresUserGesture) {
        settings.setMediaPlaybackRequiresUserGesture(mediaPlaybackRequiresUserGesture);
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return settings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public void setBuiltInZoomControls(boolean builtInZoomControls) {
        settings.setBuiltInZoomControls(builtInZoomControls);
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return settings.getBuiltInZoomControls();
    }

    @Override
    public void setDisplayZoomControls(boolean displayZoomControls) {
        settings.setDisplayZoomControls(displayZoomControls);
    }

    @Override
    public boolean getDisplayZoomControls() {
        return settings.getDisplayZoomControls();
    }

    @Override
    public void setAllowFileAccess(boolean allowFileAccess) {
        settings.setAllowFileAccess(allowFileAccess);
    }

    @Override
    public boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

    @Override
    public void setAllowContentAccess(boolean allowContentAccess) {
        settings.setAllowContentAccess(allowContentAccess);
    }

    @Override
    public boolean getAllowContentAccess() {
        return settings.getAllowContentAccess();
    }

    @Override
    public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
        settings.setLoadWithOverviewMode(loadWithOverviewMode);
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return settings.getLoadWithOverviewMode();
    }

    @Override
    public void setEnableSmoothTransition(boolean enableSmoothTransition) {
        settings.setEnableSmoothTransition(enableSmoothTransition);
    }

    @Override
    public boolean enableSmoothTransition() {
        return settings.enableSmoothTransition();
    }

    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean useWebViewBackgroundForOverscrollBackground) {
        settings.setUseWebViewBackgroundForOverscrollBackground(useWebViewBackgroundForOverscrollBackground);
    }

    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return settings.getUseWebViewBackgroundForOverscrollBackground();
    }

    @Override
    public void setSaveFormData(boolean saveFormData) {
        settings.setSaveFormData(saveFormData);
    }

    @Override
    public boolean getSaveFormData() {
        return settings.getSaveFormData();
    }

    @Override
    public void setSavePassword(boolean savePassword) {
        settings.setSavePassword(savePassword);
    }

    @Override
    public boolean getSavePassword() {
        return settings.getSavePassword();
    }

    @Override
    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    @Override
    public int getTextZoom() {
        return settings.getTextZoom();
    }

    @Override
    public void setAcceptThirdPartyCookies(boolean acceptThirdPartyCookies) {
        settings.setAcceptThirdPartyCookies(acceptThirdPartyCookies);
    }

    @Override
    public boolean getAcceptThirdPartyCookies() {
        return settings.getAcceptThirdPartyCookies();
    }

    @Override
    public void setDefaultZoom(WebSettings.ZoomDensity defaultZoom) {
        settings.setDefaultZoom(defaultZoom);
    }

    @Override
    public WebSettings.ZoomDensity getDefaultZoom() {
        return settings.getDefaultZoom();
    }

    @Override
    public void setLightTouchEnabled(boolean lightTouchEnabled) {
        settings.setLightTouchEnabled(lightTouchEnabled);
    }

    @Override
    public boolean getLightTouchEnabled() {
        return settings.getLightTouchEnabled();
    }

    @Override
    public void setUserAgent(int userAgent) {
        settings.setUserAgent(userAgent);
    }

    @Override
    public int getUserAgent() {
        return settings.getUserAgent();
    }

    @Override
    public void setUseWideViewPort(boolean useWideViewPort) {
        settings.setUseWideViewPort(useWideViewPort);
    }

    @Override
    public boolean getUseWideViewPort() {
        return settings.getUseWideViewPort();
    }

    @Override
    public void setSupportMultipleWindows(boolean supportMultipleWindows) {
        settings.setSupportMultipleWindows(supportMultipleWindows);
    }

    @Override
    public boolean supportMultipleWindows() {
        return settings.supportMultipleWindows();
    }

    @Override
    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm layoutAlgorithm) {
        settings.setLayoutAlgorithm(layoutAlgorithm);
    }

    @Override
    public WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return settings.getLayoutAlgorithm();
    }

    @Override
    public void setStandardFontFamily(String standardFontFamily) {
        settings.setStandardFontFamily(standardFontFamily);
    }

    @Override
    public String getStandardFontFamily() {
        return settings.getStandardFontFamily();
    }

    @Override
    public void setFixedFontFamily(String fixedFontFamily) {
        settings.setFixedFontFamily(fixedFontFamily);
    }

    @Override
    public String getFixedFontFamily() {
        return settings.getFixedFontFamily();
    }

    @Override
    public void setSansSerifFontFamily(String sansSerifFontFamily) {
        settings.setSansSerifFontFamily(sansSerifFontFamily);
    }

    @Override
    public String getSansSerifFontFamily() {
        return settings.getSansSerifFontFamily();
    }

    @Override
    public void setSerifFontFamily(String serifFontFamily) {
        settings.setSerifFontFamily(serifFontFamily);
    }

    @Override
    public String getSerifFontFamily() {
        return settings.getSerifFontFamily();
    }

    @Override
    public void setCursiveFontFamily(String cursiveFontFamily) {
        settings.setCursiveFontFamily(cursiveFontFamily);
    }

    @Override
    public String getCursiveFontFamily() {
        return settings.getCursiveFontFamily();
    }

    @Override
    public void setFantasyFontFamily(String fantasyFontFamily) {
        settings.setFantasyFontFamily(fantasyFontFamily);
    }

    @Override
    public String getFantasyFontFamily() {
        return settings.getFantasyFontFamily();
    }

    @Override
    public void setMinimumFontSize(int minimumFontSize) {
        settings.setMinimumFontSize(minimumFontSize);
    }

    @Override
    public int getMinimumFontSize() {
        return settings.getMinimumFontSize();
    }

    @Override
    public void setMinimumLogicalFontSize(int minimumLogicalFontSize) {
        settings.setMinimumLogicalFontSize(minimumLogicalFontSize);
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return settings.getMinimumLogicalFontSize();
    }

    @Override
    public void setDefaultFontSize(int defaultFontSize) {
        settings.setDefaultFontSize(defaultFontSize);
    }

    @Override
    public int getDefaultFontSize() {
        return settings.getDefaultFontSize();
    }

    @Override
    public void setDefaultFixedFontSize(int defaultFixedFontSize) {
        settings.setDefaultFixedFontSize(defaultFixedFontSize);
    }

    @Override
    public int getDefaultFixedFontSize() {
        return settings.getDefaultFixedFontSize();
    }

    @Override
    public void setLoadsImagesAutomatically(boolean loadsImagesAutomatically) {
        settings.setLoadsImagesAutomatically(loadsImagesAutomatically);
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return settings.getLoadsImagesAutomatically();
    }

    @Override
    public void setBlockNetworkImage(boolean blockNetworkImage) {
        settings.setBlockNetworkImage(blockNetworkImage);
    }

    @Override
    public boolean getBlockNetworkImage() {
        return settings.getBlockNetworkImage();
    }

    @Override
    public void setBlockNetworkLoads(boolean blockNetworkLoads) {
        settings.setBlockNetworkLoads(blockNetworkLoads);
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return settings.getBlockNetworkLoads();
    }

    @Override
    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        settings.setJavaScriptEnabled(javaScriptEnabled);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allowUniversalAccessFromFileURLs) {
        settings.setAllowUniversalAccessFromFileURLs(allowUniversalAccessFromFileURLs);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allowFileAccessFromFileURLs) {
        settings.setAllowFileAccessFromFileURLs(allowFileAccessFromFileURLs);
    }

    @Override
    public void setPluginsEnabled(boolean pluginsEnabled) {
        settings.setPluginsEnabled(pluginsEnabled);
    }

    @Override
    public void setPluginState(WebSettings.PluginState pluginState) {
        settings.setPluginState(pluginState);
    }

    @Override
    public void setDatabasePath(String databasePath) {
        settings.setDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationDatabasePath(String geolocationDatabasePath) {
        settings.setGeolocationDatabasePath(geolocationDatabasePath);
    }

    @Override
    public void setDatabaseEnabled(boolean databaseEnabled) {
        settings.setDatabaseEnabled(databaseEnabled);
    }

    @Override
    public void setDomStorageEnabled(boolean domStorageEnabled) {
        settings.setDomStorageEnabled(domStorageEnabled);
    }

    @Override
    public boolean getDomStorageEnabled() {
        return settings.getDomStorageEnabled();
    }

    @Override
    public String getDatabasePath() {
        return settings.getDatabasePath();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return settings.getDatabaseEnabled();
    }

    @Override
    public void setGeolocationEnabled(boolean geolocationEnabled) {
        settings.setGeolocationEnabled(geolocationEnabled);
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return settings.getAllowUniversalAccessFromFileURLs();
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return settings.getAllowFileAccessFromFileURLs();
    }

    @Override
    public boolean getPluginsEnabled() {
        return settings.getPluginsEnabled();
    }

    @Override
    public WebSettings.PluginState getPluginState() {
        return settings.getPluginState();
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean javaScriptCanOpenWindowsAutomatically) {
        settings.setJavaScriptCanOpenWindowsAutomatically(javaScriptCanOpenWindowsAutomatically);
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return settings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public void setDefaultTextEncodingName(String defaultTextEncodingName) {
        settings.setDefaultTextEncodingName(defaultTextEncodingName);
    }

    @Override
    public String getDefaultTextEncodingName() {
        return settings.getDefaultTextEncodingName();
    }

    @Override
    public void setUserAgentString(String userAgentString) {
        settings.setUserAgentString(userAgentString);
    }

    @Override
    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    @Override
    public void setNeedInitialFocus(boolean needInitialFocus) {
        settings.setNeedInitialFocus(needInitialFocus);
    }

    @Override
    public void setRenderPriority(WebSettings.RenderPriority renderPriority) {
        settings.setRenderPriority(renderPriority);
    }

    @Override
    public void setCacheMode(int cacheMode) {
        settings.setCacheMode(cacheMode);
    }

    @Override
    public int getCacheMode() {
        return settings.getCacheMode();
    }

    @Override
    public void setMixedContentMode(int mixedContentMode) {
        settings.setMixedContentMode(mixedContentMode);
    }

    @Override
    public int getMixedContentMode() {
        return settings.getMixedContentMode();
    }

    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean videoOverlayForEmbeddedEncryptedVideoEnabled) {
        settings.setVideoOverlayForEmbeddedEncryptedVideoEnabled(videoOverlayForEmbeddedEncryptedVideoEnabled);
    }

    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return settings.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }

    @Override
    public void setOffscreenPreRaster(boolean offscreenPreRaster) {
        settings.setOffscreenPreRaster(offscreenPreRaster);
    }

    @Override
    public boolean getOffscreenPreRaster() {
        return settings.getOffscreenPreRaster();
    }

    @Override
    public void setSafeBrowsingEnabled(boolean safeBrowsingEnabled) {
        settings.setSafeBrowsingEnabled(safeBrowsingEnabled);
    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        return settings.getSafeBrowsingEnabled();
    }

    @Override
    public void setDisabledActionModeMenuItems(int disabledActionModeMenuItems) {
        settings.setDisabledActionModeMenuItems(disabledActionModeMenuItems);
    }

    @Override
    public int getDisabledActionModeMenuItems() {
        return settings.getDisabledActionModeMenuItems();
    }
}
