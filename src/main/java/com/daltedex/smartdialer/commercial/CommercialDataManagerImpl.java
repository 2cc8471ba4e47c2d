/*
 * Builds ad requests, fetches web ad packages and decides which stored ad page to show for each ad
 * type. Requests are filled with app, network and stored-location fields and then either sent on a
 * new thread or fetched at once through fetchAd. fetchAd decodes the package into metadata, saves
 * its HTML and resources through the resource store, and keeps it in prefetchAds. getLocalAdsPath
 * and checkAdReady look in localAds first and fall back to prefetchAds, with types 4 and 32
 * reading the data of types 1 and 33. Shared fields (the static type-39 pending flag,
 * normalLocalState, videoLocalState, prefetchUsed and currentPosition) tie a request, the later
 * show call and clearAd together, so the order of those calls changes what each one returns.
 */
package com.daltedex.smartdialer.commercial;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.diagnose.DiagnoseHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.NormalCallDisconnet;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.ObjectFileUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.common.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared instance comes from getInstance. Request, reward and control-server work each run on
 * a newly started Thread, while the getters read the same maps from the caller's thread.
 */
public class CommercialDataManagerImpl implements ICommercialDataManager {
    //key = adtype, value = MetaData
    SparseArray<CommercialWebMetaData> localAds = new SparseArray<CommercialWebMetaData>();
    /**
     * fetchAd fills this map after it saves the HTML. fetchAd drops the entry for a type at its
     * start, and clearAd drops it only after a prefetched page was served.
     */
    private SparseArray<CommercialWebMetaData> prefetchAds = new SparseArray<CommercialWebMetaData>();
    /**
     * Static, so all instances share it. It is set when a type-39 request passes through
     * requestWithLocation and cleared once getLocalAdsPath serves or gives up on a type-39 page.
     * On the prefetch route it decides whether type 39 is reported and returned.
     */
    private static boolean normalPhoneAdPending = false;

    /**
     * Written only by parseAdResult, and only when the parsed type string is non-empty; keyed by
     * position.
     */
    private SparseArray<AdInfo> adResultsByPosition = new SparseArray<AdInfo>();
    /**
     * Replaced in the constructor by the map cached in control_server.cache, the same file
     * ControlServerSaveTask writes.
     */
    HashMap<Integer , ControlServerData> controlServerDataMap = new HashMap<Integer, ControlServerData>();
    /**
     * Group 1 takes everything after the equals sign up to the end of that line, because '.' does
     * not match line terminators without DOTALL. createAdMetaData parses only the first match.
     */
    private static Pattern adScriptPattern = Pattern.compile("var\\s*COOTEK_AD\\s*=\\s*(.+)", Pattern.CASE_INSENSITIVE);
    AdResourceStore resourceStore;
    WebPackageFetcher packageFactory;
    /**
     * Used by adIndexKey, so type 36 maps to ad_index_36.html.
     */
    private String htmlSuffix = ".html";
    /**
     * Holds the position from the most recent getLocalAdsPath or checkAdReady call; getPosition
     * and canShowMore read it.
     */
    private int currentPosition;

    HandlerExecutor worker;
    String lastToken;
    String lastRequestId;
    String lastSource;
    Reward reward;
    String normalPhoneAdRewardKey = "normal_phone_ad_reward";

    /**
     * The store and fetcher passed in serve every later save, path lookup and package fetch.
     */
    public CommercialDataManagerImpl(AdResourceStore resourceStore, WebPackageFetcher packageFactory) {
        this.resourceStore = resourceStore;
        this.packageFactory = packageFactory;
        // A null result keeps the empty map from the field initializer.
        Object obj = ObjectFileUtil.loadObject("control_server.cache");
        if (obj != null) {
            try {
                // The unchecked cast throws only if the object is not a HashMap. A wrong key type
                // shows up in the loop as a ClassCastException, and a null value as a
                // NullPointerException. Both land in the catch, which falls back to an empty map.
                controlServerDataMap = (HashMap<Integer, ControlServerData>) obj;
                for (int i : controlServerDataMap.keySet()) {
                    DebugLog.logInfo("", "data "+ i + " : " + controlServerDataMap.get(i).toString());
                }
            } catch (Exception e) {
                controlServerDataMap = new HashMap<>();
            }
        }
        worker = new HandlerExecutor("CommercialDataManagerImpl");
    }

    /**
     * The holder class is initialised on the first call, so the JVM creates exactly one instance,
     * built with the default store and fetcher.
     */
    public static CommercialDataManagerImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns at once; each call starts its own thread. getReward returns whatever the reward
     * field holds and is null until it is assigned.
     */
    final void queryReward(){
        RewardQueryTask queryTask = new RewardQueryTask(this);
        Thread thread = new Thread(queryTask);
        thread.start();
    }
    public Reward getReward(){
        return reward;
    }

    /**
     * Like queryReward, this starts a new thread for each call and does not wait for it.
     */
    public void startRefresh(){
        RewardSendTask task = new RewardSendTask(this);
        Thread thread = new Thread(task);
        thread.start();
    }
    /**
     * Copies the request with a fixed ad id, the app version code as device id, the time in
     * seconds, the click flag from C2C mode, a secret id, a network label and the stored location.
     * It logs the location under source, then hands the request to requestAdAsync.
     */
    @Override
    public void requestWithLocation(AdRequestInfo info, ICommercialDataManager.AdReadyCallback callback,String source) {
        // The flag is raised before the load starts, so a later getLocalAdsPath for type 39 can
        // tell that this request is waiting to be shown.
        if (info.adType == 39) {
            normalPhoneAdPending = true;
        }
        AdRequestInfo.AdInfoBuilder infoBuilder = new AdRequestInfo.AdInfoBuilder(info);
        infoBuilder.setAdId("com.daltedex.smartdialer");

        infoBuilder.setDeviceId(String.valueOf(TPApplication.getVersionCode()))
                .setTimestamp(System.currentTimeMillis() / 1000)
                .setClickable(VoipC2cUtils.isC2cModeOn());
        // 设置用指定的uuid发出请求，用于绑定同一组请求
        if (info.adType == 33) {
            // Type 33 takes the secret of the pending type-1 request, or failing that the id of
            // the last request of another type. Example: a type-1 request gets id U and lastUuid
            // becomes U, so the type-33 request that follows also carries U.
            if (pendingRequests.containsKey(1)) {
                AdRequestInfo relatedAdInfo = pendingRequests.get(1);
                infoBuilder.setSecret(relatedAdInfo.secret);
            } else {
                infoBuilder.setSecret(lastUuid);
            }
        } else {
            // Every type other than 33 gets a fresh id, which becomes the one a later type-33
            // request may reuse.
            String uuid = UUID.randomUUID().toString();
            infoBuilder.setSecret(uuid);
            lastUuid = uuid;
        }

        // Only Wi-Fi gets a label. Both cellular speeds and any other network type keep the
        // initial value, which is then passed through setLandingUrl.
        String networkState = "";
        NetworkUtil.NetworkType type = NetworkUtil.getNetworkType();
        if (type == NetworkUtil.NetworkType.TYPE_WIFI) {
            networkState = "WIFI";
        } else if (type == NetworkUtil.NetworkType.TYPE_CELLULAR_LOW_SPEED) {
            networkState = "";
        } else if (type == NetworkUtil.NetworkType.TYPE_CELLULAR_HIGH_SPEED) {
            networkState = "";
        }
        infoBuilder.setLandingUrl(networkState);
        String adCity = PrefUtil.getKeyString("websearch_loc_city", "");
        String adAddress = PrefUtil.getKeyString("websearch_loc_addr", "");
        // The zero defaults stay when parsing fails. If longitude parses but latitude throws, the
        // request keeps the parsed longitude and a latitude of 0.
        Double longitude = 0d;
        Double latitude = 0d;
        try {
            longitude = Double.parseDouble(PrefUtil.getKeyString("websearch_loc_longitude", "0.0"));
            latitude = Double.parseDouble(PrefUtil.getKeyString("websearch_loc_latitude", "0.0"));
        } catch (NumberFormatException e) {
            DebugLog.logException(e);
        }
        // The city goes into the style field and the address into the channel field of the built
        // request.
        infoBuilder.setLongitude(longitude).setLatitude(latitude).setStyle(adCity).setChannel(adAddress);
        HashMap<String, Object> location = new HashMap<>();
        location.put("commercial_city", adCity);
        location.put("commercial_address", adAddress);
        location.put("commercial_latitude",latitude);
        location.put("commercial_longitude", longitude);
        StatsLogger.record(source,"commercial_location", location);
        info = infoBuilder.build();
        // Returns before the ad is loaded; any readiness signal reaches the callback from the load
        // task.
        requestAdAsync(info, callback);
    }

    /**
     * Each call starts a separate thread that runs AdLoadTask for this request.
     */
    @Override
    public void requestAdAsync(AdRequestInfo info, ICommercialDataManager.AdReadyCallback callback) {
        AdLoadTask loadTask = new AdLoadTask(this, info, callback);
        Thread thread = new Thread(loadTask);
        thread.start();
    }

    /**
     * Fills the request much as requestWithLocation does, but with a fixed device id instead of
     * the version code. It always uses a fresh secret without touching lastUuid or the type-39
     * flag, and records no stats. fetchAd then runs on the calling thread, and its package is
     * returned.
     */
    @Override
    public CommercialWebPackage requestWebPackage(AdRequestInfo info,
            ICommercialDataManager.AdReadyCallback callback,String source) {
        AdRequestInfo.AdInfoBuilder infoBuilder = new AdRequestInfo.AdInfoBuilder(info);
        infoBuilder.setAdId("com.daltedex.smartdialer").setDeviceId(String.valueOf(5991))
                .setTimestamp(System.currentTimeMillis() / 1000)
                .setClickable(VoipC2cUtils.isC2cModeOn());
        infoBuilder.setSecret(UUID.randomUUID().toString());

        String networkState = "";
        NetworkUtil.NetworkType type = NetworkUtil.getNetworkType();
        if (type == NetworkUtil.NetworkType.TYPE_WIFI) {
            networkState = "WIFI";
        } else if (type == NetworkUtil.NetworkType.TYPE_CELLULAR_LOW_SPEED) {
            networkState = "";
        } else if (type == NetworkUtil.NetworkType.TYPE_CELLULAR_HIGH_SPEED) {
            networkState = "";
        }
        infoBuilder.setLandingUrl(networkState);
        String adCity = PrefUtil.getKeyString("websearch_loc_city", "");
        String adAddress = PrefUtil.getKeyString("websearch_loc_addr", "");
        Double longitude = 0d;
        Double latitude = 0d;
        try {
            longitude = Double.parseDouble(PrefUtil.getKeyString("websearch_loc_longitude", "0.0"));
            latitude = Double.parseDouble(PrefUtil.getKeyString("websearch_loc_latitude", "0.0"));
        } catch (NumberFormatException e) {
            DebugLog.logException(e);
        }
        infoBuilder.setLongitude(longitude).setLatitude(latitude).setStyle(adCity).setChannel(adAddress);
        info = infoBuilder.build();
        return fetchAd(info, callback);
    }

    /**
     * Fetches a package for info.adType, turns it into metadata and saves its HTML as the prefetch
     * copy for that type. It queues downloads for stale resources and returns the package, or null
     * when the feature is off or the package yields no usable HTML.
     */
    @Override
    public CommercialWebPackage fetchAd(AdRequestInfo info, ICommercialDataManager.AdReadyCallback callback) {
        int position = info.adType;
        // These are dropped before the feature checks, so even a disabled or failed fetch leaves
        // no old prefetch data for this position.
        prefetchAds.remove(position);
        prefetchRequests.remove(position);

        //如果配置开关为关闭，则不显示广告
        if(!FeatureConfig.getInstance().getValue("smartdialer_ad").equals("show_ad")){
            return null;
        }
        //正常电话广告，需要特殊处理
        if (position == 39) {
            // A stored value of 2 always blocks type 39, and 0 defers to the feature config. Any
            // other value skips the config check and goes on to fetch.
            int adValue = PrefUtil.getNormalPhoneAdValue();
            if (adValue == 2) {
                //强制关闭正常电话广告
                return null;
            } else if (adValue == 0){
                if(!FeatureConfig.getInstance().getValue("normal_phone_ad").equals("show_ad")){
                    return null;
                }
            }
        }
        // The request is recorded before the fetch, so getLocalAdsPath can use its secret as the
        // prefetch name even when the fetch fails.
        prefetchRequests.put(position, info);
        CommercialWebPackage pkg = packageFactory.fetchPackage(info);
        // The request secret becomes the metadata name. The result is null when the package has no
        // HTML or its Base64 cannot be decoded.
        CommercialWebMetaData metaData = createAdMetaData(position, pkg, info.secret);

        if (metaData == null) {
            DiagnoseHelper.putValue("",
                    DiagnoseHelper.AdDiagnoseLabels.adDetail + position,
                    AppContext2.getContext().getString(R.string.diagnose_ad_detail_null));
            return null;
        } else if (!resourceStore.savePrefetchResource(metaData.adType, metaData.path, metaData.html)) {
            DiagnoseHelper.putValue("",
                    DiagnoseHelper.AdDiagnoseLabels.adDetail + position,
                    AppContext2.getContext().getString(R.string.diagnose_ad_detail_save_html_failed));
            return null;
        }

        // getLocalAdsPath uses this prefetch only while the stored time is greater than the
        // current time in milliseconds.
        metaData.setTimestamp(pkg.etime);
        prefetchAds.put(position, metaData);
        DebugLog.logError("webads", "" + metaData.name + "" + metaData.adType + " metaData = " + metaData);
        if (metaData.resources != null) {
            for (CommercialWebPackage.Resource resource : metaData.resources) {
                // Downloads start with a null callback, so no one is told when they finish.
                if (!resourceStore.isPrefetchResourceUpToDate(position, resource.localPath,
                        resource.version)) {
                    resourceStore.downloadPrefetchResource(position, resource.localPath,
                            resource.targetUrl, resource.version, null);
                }
            }
        }

        // A page with no placement for this position is still kept and returned; the only trace is
        // the diagnose entry.
        if (!metaData.hasPlacement(position)) {
            DiagnoseHelper.putValue("",
                    DiagnoseHelper.AdDiagnoseLabels.adDetail + position,
                    AppContext2.getContext().getString(R.string.diagnose_ad_detail_empty));
        }

        return pkg;
    }

    /**
     * The count limit is stored before the type is checked, so it changes even when no result is
     * kept. A JSON error stops parsing, and whatever was assigned before it stays.
     */
    @Override
    public void parseAdResult(int position, String adJson) {

        try {
            JSONObject jsonObject = new JSONObject(adJson);
            String adType = jsonObject.getString("");
            adCountLimit = jsonObject.getInt("");
            if (!TextUtils.isEmpty(adType)) {
                JSONArray jsonArray = jsonObject.getJSONArray("");
                ArrayList<String> urls = new ArrayList<>();
                ArrayList<String> tags = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String type = object.getString("");
                    String url = "";
                    // Only VIDEO items get a tracking URL. Other items add a blank placeholder, so
                    // urls and tags stay index-aligned: items [VIDEO, IMG] give two urls and two
                    // tags.
                    if("VIDEO".equals(type)){
                        url = object.optString("tracking_url");
                    }
                    urls.add(url);
                    tags.add(object.getString(""));
                }

                JSONObject json = new JSONObject();
                json.put("source",adType);
                json.put("",position);
                AdInfo.AdInfoBuilder builder = new AdInfo.AdInfoBuilder();
                // The title holds a small JSON object with the source type and the position. The
                // count is the position, and the expire time is the parse time in milliseconds.
                builder.setTitle(json.toString()).setCount(position).setExpireTime(System.currentTimeMillis()).setUrls(urls).setTags(tags);
                adResultsByPosition.put(position, builder.build());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public AdInfo getAdResult(int adPosition) {
        return adResultsByPosition.get(adPosition);
    }

    @Override
    public void removeAdResult(int adPosition) {
        adResultsByPosition.remove(adPosition);
    }

    @Override
    public String getLocalAdPath(int adType) {
        return getLocalAdsPath(adType, 1);
    }

    /**
     * Set when getLocalAdsPath serves a prefetched page; clearAd uses it once and resets it.
     */
    boolean prefetchUsed = false;
    /**
     * Returns a string made from the stored HTML path, the type, the position and the ad name, or
     * null when nothing can be shown. Local data comes first, then the prefetch. reportShowAsync
     * is called on nearly every route, failures included, and the local-state fields and the
     * type-39 flag change along the way.
     */
    @Override
    public String getLocalAdsPath(int adType, int adPosition) {
        DebugLog.logError("webads", "" + adType + " pos = " + adPosition);
        currentPosition = adPosition;
        // 类型 4 与 32 分别使用类型 1 与 33 的数据
        int metaType = (adType == 4 ? 1
                : adType);
        metaType = (metaType == 32) ? 33
                : metaType;
        CommercialWebMetaData localMetaData = localAds.get(metaType);
        CommercialWebMetaData prefetchMetaData = prefetchAds.get(metaType);

        // The names identify the ads in show reports. A missing metadata entry falls back to the
        // secret of the pending or prefetch request of the mapped type.
        String name = "";
        String prefetchName = "";
        if(localMetaData != null) {
            name = localMetaData.name;
        } else {
            if(pendingRequests.containsKey(metaType)) {
                name = pendingRequests.get(metaType).secret;
            }
        }

        if(prefetchMetaData != null) {
            prefetchName = prefetchMetaData.name;
        } else {
            if(prefetchRequests.containsKey(metaType)) {
                prefetchName = prefetchRequests.get(metaType).secret;
            }
        }


        DebugLog.logError("webads", "getLocalAdsPath step 1");
        // The placement is looked up by the requested type, not the mapped one, so type 4 needs
        // its own placement inside type 1's page.
        if (localMetaData != null && localMetaData.hasPlacement(adType)) {
            DebugLog.logError("webads", "getLocalAdsPath step 2");
            String path = resourceStore.getLocalPath(localMetaData.adType, localMetaData.path);
            boolean isAdReady = !TextUtils.isEmpty(path);

            DebugLog.logError("webads", "getLocalAdsPath step 3");
            // The loop does not stop at a stale resource, so each stale resource gets its own
            // diagnose entry before the page is marked not ready.
            for (CommercialWebPackage.Resource resource : localMetaData.resources) {
                boolean upToDate = resourceStore.isResourceUpToDate(adType, resource.localPath,
                        resource.version);
                DebugLog.logWarning("webads", "is path %s upToDate %s", resource.localPath, String.valueOf(upToDate));
                if (!upToDate) {
                    final String mapKey = DiagnoseHelper.AdDiagnoseLabels.adDetail + adType;
                    DiagnoseHelper
                            .putValue(
                                    "",
                                    mapKey,
                                    AppContext2.getContext().getString(R.string.diagnose_ad_detail_resource_not_ready) + resource.targetUrl);
                    isAdReady = false;
                }
            }

            // State 2 means the partner type 4 or 32 was last served from the prefetch. Types 1
            // and 33 then skip local data and go on to the prefetch branch.
            if((adType == 1 && normalLocalState == 2) || (adType == 33 && videoLocalState == 2)) {
                isAdReady = false;
            }

            if (isAdReady) {
                WebAdManager.getInstance().reportShowAsync(adType, name, prefetchName, adPosition);
                // Serving type 4 or 32 locally sets state 1, which the branch below reads when
                // type 1 or 33 cannot be served locally.
                if(adType == 4) {
                    normalLocalState = 1;
                } else if(adType == 32) {
                    videoLocalState = 1;
                }
                DebugLog.logError("webads", "" + adType + "" + name + "" + prefetchName);
                // A type-39 page served locally clears the disconnect cache skip and the pending
                // flag.
                if(adType == 39) {
                    NormalCallDisconnet.skipAdCache = false;
                    normalPhoneAdPending = false;
                }
                // Joins the local path, the type, the position and the local name.
                return path + "" + adType + "&position=" + adPosition + "" + name;
            }
        }

        // prefetch
        if((adType == 1 && normalLocalState == 1) || (adType == 33 && videoLocalState == 1)) {
            WebAdManager.getInstance().reportShowAsync(adType, name, prefetchName, adPosition);
            normalLocalState = 0;
            videoLocalState = 0;
            return null;
        }
        DebugLog.logError("webads", "prefetch");
        DebugLog.logError("webads", "getLocalAdsPath step 1");
        // The prefetch is used only with a placement for the requested type and a timestamp still
        // in the future.
        if (prefetchMetaData != null && prefetchMetaData.hasPlacement(adType)
                && prefetchMetaData.timestamp > System.currentTimeMillis()) {
            DebugLog.logError("webads", "getLocalAdsPath step 2");
            String path = resourceStore.getPrefetchLocalPath(prefetchMetaData.adType, prefetchMetaData.path);
            if (!TextUtils.isEmpty(path)){
                DebugLog.logError("webads", "getLocalAdsPath step 3");
                for (CommercialWebPackage.Resource resource : prefetchMetaData.resources) {
                    boolean upToDate = resourceStore.isPrefetchResourceUpToDate(adType, resource.localPath,
                            resource.version);
                    DebugLog.logWarning("webads", "is path %s upToDate %s", resource.localPath, String.valueOf(upToDate));
                    // Unlike the local loop, the first stale prefetch resource ends the call with
                    // null.
                    if (!upToDate) {
                        final String mapKey = DiagnoseHelper.AdDiagnoseLabels.adDetail + adType;
                        DiagnoseHelper
                                .putValue(
                                        "",
                                        mapKey,
                                        AppContext2.getContext().getString(R.string.diagnose_ad_detail_resource_not_ready) + resource.targetUrl);
                        WebAdManager.getInstance().reportShowAsync(adType, name, prefetchName, adPosition);
                        if(adType == 1 || adType == 33) {
                            normalLocalState = 0;
                            videoLocalState = 0;
                        }
                        if(adType == 39) {
                            normalPhoneAdPending = false;
                        }
                        return null;
                    }
                }
                // Type 39 is reported only while a request is pending; every other type is always
                // reported here.
                if(adType == 39){
                    if(normalPhoneAdPending){
                        WebAdManager.getInstance().reportShowAsync(adType, name, prefetchName, adPosition);
                    }
                }else {
                    WebAdManager.getInstance().reportShowAsync(adType, name, prefetchName, adPosition);
                }
                if(adType == 4) {
                    normalLocalState = 2;
                } else if(adType == 32) {
                    videoLocalState = 2;
                }
                prefetchUsed = true;
                DebugLog.logError("webads", "" + adType + "" + name + "" + prefetchName);
                if(adType == 39) {
                    // Tells the disconnect code to skip its ad cache after a type-39 page served
                    // from the prefetch.
                    NormalCallDisconnet.skipAdCache = true;
                }
                // A type-39 prefetch page is returned only once per pending request. Without one
                // the call returns null, even though prefetchUsed is already set.
                if(adType == 39){
                    if(normalPhoneAdPending) {
                        normalPhoneAdPending = false;
                        return  path + "" + adType + "&position=" + adPosition + "" + prefetchName;
                    } else {
                        return null;
                    }
                } else {
                    return path + "" + adType + "&position=" + adPosition + "" + prefetchName;
                }
            }else {
                // The prefetch had a placement but its HTML path is empty, so the call reports,
                // resets the shared state and returns null.
                WebAdManager.getInstance().reportShowAsync(adType, name, prefetchName, adPosition);
                if(adType == 1 || adType == 33) {
                    normalLocalState = 0;
                    videoLocalState = 0;
                }
                if(adType == 39) {
                    normalPhoneAdPending = false;
                }
            }
        } else {
            // Reached when the prefetch is absent, has no placement or has expired; type 39 keeps
            // its pending flag here.
            WebAdManager.getInstance().reportShowAsync(adType, name, prefetchName, adPosition);
            if(adType == 1 || adType == 33) {
                normalLocalState = 0;
                videoLocalState = 0;
            }
        }
        return null;
    }

    /**
     * Set by parseAdResult; 0 lets canShowMore return true for any position.
     */
    int adCountLimit;

    @Override
    public boolean isAdReady(int adType) {
        return checkAdReady(adType, 1);
    }

    /**
     * Applies the readiness checks of getLocalAdsPath without reporting or changing state, except
     * currentPosition. It ignores the local-state fields and the prefetch timestamp. The prefetch
     * is consulted only when local metadata is missing or lacks the placement, not when local
     * resources are stale.
     */
    public boolean checkAdReady(int adType, int adPosition) {
        int metaType = (adType == 4 ? 1
                : adType);
        metaType = (metaType == 32) ? 33
                : metaType;

        currentPosition = adPosition;

        CommercialWebMetaData webmetaData = localAds.get(metaType);
        boolean isAdReady = false;
        if (webmetaData != null && webmetaData.hasPlacement(adType)) {
            String path = resourceStore.getLocalPath(webmetaData.adType, webmetaData.path);
            isAdReady = !TextUtils.isEmpty(path);
            for (CommercialWebPackage.Resource resource : webmetaData.resources) {
                boolean upToDate = resourceStore.isResourceUpToDate(adType, resource.localPath,
                        resource.version);
                if (!upToDate) {
                    final String mapKey = DiagnoseHelper.AdDiagnoseLabels.adDetail + adType;
                    DiagnoseHelper
                            .putValue(
                                    "",
                                    mapKey,
                                    AppContext2.getContext().getString(R.string.diagnose_ad_detail_resource_not_ready) + resource.targetUrl);
                    isAdReady = false;
                }
            }
        } else {
            webmetaData = prefetchAds.get(metaType);
            if (webmetaData != null && webmetaData.hasPlacement(adType)
                    && !TextUtils.isEmpty(resourceStore
                            .getPrefetchLocalPath(webmetaData.adType, webmetaData.path))) {
                for (CommercialWebPackage.Resource resource : webmetaData.resources) {
                    boolean upToDate = resourceStore.isPrefetchResourceUpToDate(adType,
                            resource.localPath, resource.version);
                    if (!upToDate) {
                        final String mapKey = DiagnoseHelper.AdDiagnoseLabels.adDetail + adType;
                        DiagnoseHelper
                                .putValue(
                                        "",
                                        mapKey,
                                        AppContext2.getContext().getString(R.string.diagnose_ad_detail_resource_not_ready) + resource.targetUrl);
                        // isAdReady is still false at this point, so any stale prefetched resource
                        // makes the result false.
                        return isAdReady;
                    }
                }
                // Both routes after this check return true once every prefetched resource is
                // current.
                if(adType == 39 && normalPhoneAdPending){
                    if(normalPhoneAdPending) {
                        isAdReady = true;
                    }
                    return isAdReady;
                }
                return true;
            }
        }

        return isAdReady;
    }

    /**
     * Keys are removed as given, without the 4→1 and 32→33 mapping used on reads, so clearAd(4)
     * leaves the type-1 entry. The prefetch entry and the manager's package go only after a
     * prefetched page was served.
     */
    @Override
    public void clearAd(int adType) {
        localAds.remove(adType);
        if (prefetchUsed) {
            prefetchAds.remove(adType);
            WebAdManager.getInstance().removePackage(adType);
            prefetchUsed = false;
        }
    }

    @Override
    public int getPosition() {
        return currentPosition;
    }

    /**
     * With a limit of 3, position 2 gives false and position 3 gives true.
     */
    @Override
    public boolean canShowMore() {
        return adCountLimit == 0 || currentPosition >= adCountLimit;
    }

    @Override
    public void requestAds(int interval, int[] requestAdTypes) {
        requestAdsAsync(interval, requestAdTypes,-1);
    }

    @Override
    public void requestAdsAsync(int interval, int[] requestAdTypes,int uid) {
        ControlServerFetchTask task = new ControlServerFetchTask(this, interval, requestAdTypes,uid);
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Keyed by ad type; supplies the secret for type-33 requests and the local names in
     * getLocalAdsPath.
     */
    HashMap<Integer, AdRequestInfo> pendingRequests = new HashMap<Integer, AdRequestInfo>();
    /**
     * Written by fetchAd before each fetch and cleared at the start of the next fetch for that
     * type.
     */
    private HashMap<Integer, AdRequestInfo> prefetchRequests = new HashMap<Integer, AdRequestInfo>();

    /**
     * Writes a map to the same cache file the constructor reads back.
     */
    static class ControlServerSaveTask extends TTask {
        private HashMap<Integer, ControlServerData> data;
        public ControlServerSaveTask(HashMap<Integer, ControlServerData> data) {
            super(1, false);
            this.data = data;
        }

        @Override
        protected void onExecute() {
            ObjectFileUtil.saveObject("control_server.cache", data);
        }
    }

    /**
     * Counts finished downloads and calls onReady when the count equals the number of metadata
     * resources. Example: with three resources, the third onDownloadFinished fires it.
     */
    static class ResourceDownloadCallback implements AdResourceStore.DownloadCallback {
        /**
         * Held weakly, so a listener that has been collected is simply not called.
         */
        private WeakReference<ICommercialDataManager.AdReadyCallback> listener;
        private CommercialWebMetaData metaData;
        private AtomicInteger remainingCount;

        public ResourceDownloadCallback(CommercialWebMetaData metaData, ICommercialDataManager.AdReadyCallback listener) {
            this.listener = new WeakReference<ICommercialDataManager.AdReadyCallback>(listener);
            this.metaData = metaData;
            remainingCount = new AtomicInteger(0);
        }

        @Override
        public void onDownloadFinished() {
            countDownResource();
        }

        @Override
        public void onDownloadFailed() {
        }

        public int countDownResource() {
            // The count goes up from 0, so the first finished download makes it 1. Metadata with
            // zero resources never reaches its target here.
            int remaining = remainingCount.incrementAndGet();
            if (remaining == metaData.resources.length) {
                ICommercialDataManager.AdReadyCallback callback = listener.get();
                if (callback != null) {
                    callback.onReady();
                }
            }
            return remaining;
        }
    }
    private String lastUuid = "";
    private String adIndexKey(int adType) {
        return "ad_index_" + adType + htmlSuffix;
    }

    private boolean hasHtml(CommercialWebPackage pkg) {
        // True only for a non-null package whose encoded HTML is non-empty.
        return !(pkg == null || TextUtils.isEmpty(pkg.encodedHtml));
    }

    /**
     * 0 is the reset state, 1 follows a local show of type 4 and 2 follows a prefetch show of type
     * 4; videoLocalState does the same for type 32.
     */
    private int normalLocalState = 0;
    private int videoLocalState = 0;
    /**
     * Decodes the package HTML and collects one placement JSON per passing ad entry from the first
     * script match. The metadata is built even when no match or entry is found, and its placements
     * are then empty. Returns null only for missing HTML or failed decoding.
     */
    CommercialWebMetaData createAdMetaData(int position, CommercialWebPackage pkg, String name) {
        CommercialWebMetaData webPage = null;
        String dynamics;
        if (!hasHtml(pkg)) {
            return webPage;
        }

        String encoded = pkg.encodedHtml;

        try {
            // URL_SAFE decoding expects '-' and '_' in place of '+' and '/'. Malformed input
            // throws IllegalArgumentException, which makes the result null.
            dynamics = new String(Base64.decode(encoded, Base64.URL_SAFE), "UTF-8");
        } catch (IllegalArgumentException e) {
            dynamics = null;
        } catch (UnsupportedEncodingException e) {
            dynamics = null;
        }

        if (dynamics != null) {

            HashMap<Integer, String> placements = new HashMap<Integer, String>();
            Matcher matcher = adScriptPattern.matcher(dynamics);

            try {
                if (matcher.find()) {
                    String tmpStr = matcher.group(1).trim();
                    JSONObject base = new JSONObject(tmpStr);
                    JSONArray adInfos = base.getJSONArray("");

                    for (int i = 0; i < adInfos.length(); i++) {
                        JSONObject adInfo = adInfos.getJSONObject(i);
                        if (!isDeeplinkValid(adInfo)) {
                            continue;
                        }
                        // Entries that share a placement id overwrite each other, so the later one
                        // wins.
                        placements.put(adInfo.getInt(""), adInfo.toString());
                    }
                }
            } catch (Exception e) { e.printStackTrace();}

            // A package without resources gets none, so the loops over them run no times.
            webPage = new CommercialWebMetaData(position, name, dynamics,
                    pkg.resoures != null ? pkg.resoures : new CommercialWebPackage.Resource[0], adIndexKey(position),
                    System.currentTimeMillis() / 1000, placements);
        }

        return webPage;
    }

    /**
     * Rejects an entry whose id field is not positive or whose array is missing. A deeplink item
     * with no package or an uninstalled one rejects the whole entry, and an empty array passes.
     */
    private boolean isDeeplinkValid(JSONObject adInfo) {
        if (adInfo.optInt("") <= 0) {
            return false;
        }

        JSONArray videoArray = adInfo.optJSONArray("");

        if (videoArray == null) {
            return false;
        }

        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject video = videoArray.optJSONObject(i);

            if (video != null && video.optBoolean("is_deeplink")) {
                String appPackage = video.optString("app_package");

                if (TextUtils.isEmpty(appPackage) || !PackageUtil.isInstalled(appPackage)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reads only local metadata. A top-level field is returned directly; otherwise each object in
     * the nested array that has the field adds its value. Example: two items with etime 100 and
     * 200 give the list [100, 200].
     */
    @Override
    public Object findAdField(int position, String field) {
        List<Object> fields = new ArrayList<>();
        int metaType = (position == 4 ? 1
                : position);
        metaType = (metaType == 32) ? 33
                : metaType;

        try {
            CommercialWebMetaData webPage = localAds.get(metaType);
            if (webPage != null && webPage.hasPlacement(position)) {
                String info = webPage.placements.get(position);
                JSONObject root = new JSONObject(info);
                if(root.has(field)) {
                    return root.get(field);
                }
                else {
                    //多个字段组合
                    JSONArray array = root.getJSONArray("");
                    for(int i = 0; i < array.length(); i ++) {
                        JSONObject object = array.getJSONObject(i);
                        if(object.has(field)) {
                            fields.add(object.get(field));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error returns the values gathered so far, and no match gives null rather than an
        // empty list.
        return fields.isEmpty() ? null : fields;
    }

    @Override
    public String getAdString(int position, String field) {
        Object obj = findAdField(position, field);
        if (obj != null) {
            if(obj instanceof List){
                return StringUtil.join((List<Object>)obj, ";");
            }
            return (String) obj;
        }
        return null;
    }

    @Override
    public boolean getAdBoolean(int position, String field) {
        Object obj = findAdField(position, field);
        if (obj != null) {
            if(obj instanceof List){
                return (boolean) ((List<Object>)obj).get(0);
            }
            return (boolean) obj;
        }
        return false;
    }

    /**
     * Requests a new type-36 ad when the stored package end time plus the metadata expire time
     * lies in the past, in seconds.
     */
    public void requestMultiMediaIfExpired() {
        String etime = getAdString(36, "etime");

        long webpackageEtime = 0;
        if (!TextUtils.isEmpty(etime)) {
            // Picks the smallest value by string comparison: "1700;1650" gives "1650". A parse
            // failure leaves 0.
            String[] etimes = etime.split(";");
            String minEtime = etimes[0];
            for (int i = 0; i < etimes.length; i++) {
                if (minEtime.compareTo(etimes[i]) > 0) {
                    minEtime = etimes[i];
                }
            }
            try {
                webpackageEtime = Long.parseLong(minEtime);
            } catch (NumberFormatException e) {
            }
        }
        CommercialWebMetaData metaData = localAds.get(36);
        long etimeInApp = metaData != null ? metaData.expireTime : 0;
        // With no field and no metadata both parts are 0, so the request is always sent.
        long effectiveTime = webpackageEtime + etimeInApp;

        if (effectiveTime < System.currentTimeMillis() / 1000) {
            ConfigHolder.ScreenSize info = ConfigHolder.getScreenSize();
            // Subtracts 240 dp in pixels from the screen height; at density 3 that removes 720
            // pixels.
            int height = info.height
                    - (int) (240.0F * AppContext2
                    .getContext().getResources().getDisplayMetrics().density);
            AdRequestInfo.AdInfoBuilder builder = new AdRequestInfo.AdInfoBuilder();
            builder.setAdType(36)
                    .setFormat("IMG")
                    .setShowType(1)
                    .setDisplayMode("EMBEDDED")
                    .setContentType("HTML")
                    .setWidth(info.width)
                    .setHeight(height)
                    .setReferrer("outgoing")
                    .setOffsetX(0)
                    .setDuration(0);
            // No callback is given, so nothing is notified when this load finishes.
            requestWithLocation(builder.build(), null, "path_multi_media_commercial");
            StatsLogger.record("path_multi_media", "request_commercial", 1);
        }
    }

    @Override
    public ControlServerData getControlServerData(int adType) {
        return controlServerDataMap.get(adType);
    }

    /**
     * Inner, non-static class, so every instance needs an enclosing manager; getReward exposes the
     * one held in the reward field.
     */
    public class Reward{
        public String type;
        public float value;
        public Reward(String type, float value){
            if(type == "COIN"){
                this.value=   (float)(value / 100.0);
            }
            this.value=value;
            this.type=type;
        }
    }

    /**
     * Supplies the default store and fetcher the shared instance is built with.
     */
    private static class SingletonHolder {
        private static final CommercialDataManagerImpl INSTANCE = new CommercialDataManagerImpl(
                new LocalAdResourceStore(), new DefaultWebPackageFetcher());
    }

}
