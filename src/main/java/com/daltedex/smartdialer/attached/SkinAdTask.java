/*
 * Fetches the skin advertisement on a background thread and copies the server's answer into shared
 * preferences. The Object-typed AsyncTask hooks forward to typed helpers. requestSkinAd stamps the
 * request time, makes sure local storage is ready, and fetches a signed URL built from the common
 * parameters and the owner's ad slot. handleSkinAdResponse runs on completion: it parses the JSON,
 * updates the skin and in-app preference keys, then hands the skin to SkinAdHandler.showSkinAd.
 * The owning handler supplies the ad slot and the skin category.
 */
package com.daltedex.smartdialer.attached;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

// Requests the current skin advertisement and stores its details in the preferences.
class SkinAdTask extends CustomAsyncTask {

    final SkinAdHandler owner;

    SkinAdTask(SkinAdHandler handler) {
        super();
        owner = handler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestSkinAd((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object params) {
        handleSkinAdResponse((String) params);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Void[])values);
    }

    protected String requestSkinAd(Void... params) {
        // The timestamp is written before the fetch, so it is recorded even when the request fails
        // and returns null.
        PrefUtil.setKey("last_request_skin_ad_time", System.currentTimeMillis());

        // Storage is initialised on demand, before the common parameters are gathered.
        if (!SearchLocalStorage.isStorageReady()) {
            SearchLocalStorage.initStorage(AppContext2.getContext());
        }
        // The TreeMap keeps the query parameters ordered by key when they are passed to the URL
        // builder.
        TreeMap<String, String> parameters = BitmapCache.getCommonParams();
        return HttpFetcher.fetch(HttpHelper.buildSignedUrl(
                Integer.valueOf(3),
                owner.adSlot, parameters, false, false, false));
    }

    protected void reportProgress(Void... params) {
        super.onProgressUpdate(params);
    }

    protected void handleSkinAdResponse(String resultStr) {
        // A null result is ignored and leaves every preference untouched.
        super.onPostExecute(resultStr);
        if (resultStr != null)
        {
            try
            {
                JSONObject result = new JSONObject(resultStr);
                String resultCode = result.getString("result_code");
                // Only the exact result code "2000" is acted on; any other code is silently
                // dropped.
                if (resultCode.equals("2000"))
                {
                    String url = result.getString("url");
                    String skinPackage = result.getString("skin_name");

                    // a different skin resets the shown flags
                    if(!PrefUtil.getKeyString("show_ad_skin_id", "").equals(skinPackage))
                    {
                        PrefUtil.setKey("show_skin_ad", false);
                        PrefUtil.setKey("end_show_skin_ad", false);
                    }

                    // Each getString throws JSONException when its key is missing. A response
                    // without apk_name can therefore reset the shown flags above and then abort
                    // before the new skin id is stored.
                    String apkName = result.getString("apk_name");

                    String displayName = result.getString("display_name");

                    String beginTime = result.getString("begin_show_time");
                    String endTime = result.getString("end_show_time");

                    // need_show_inapp is required; inapp_info is read only when it is true, and
                    // the stored in-app keys are otherwise left as they were.
                    Boolean needShowInapp = result.getBoolean("need_show_inapp");
                    if (needShowInapp)
                    {
                        String inapp_begin_time;
                        String inapp_end_time;
                        String inapp_id;
                        String inapp_title;

                        JSONObject inappInfo = result.getJSONObject("inapp_info");
                        inapp_begin_time = inappInfo.getString("beg_time");
                        inapp_end_time = inappInfo.getString("end_time");
                        inapp_id = inappInfo.getString("id");
                        inapp_title = inappInfo.getString("text");

                        // The previous id is read before it is overwritten, so that only a new
                        // in-app id clears the click flag.
                        String oldInappId = PrefUtil.getKeyString("skin_ad_inapp_id", "");

                        PrefUtil.setKey("skin_ad_inapp_begin_time", inapp_begin_time);
                        PrefUtil.setKey("skin_ad_inapp_end_time", inapp_end_time);
                        PrefUtil.setKey("skin_ad_inapp_id", inapp_id);
                        PrefUtil.setKey("skin_ad_inapp_title", inapp_title);

                        if (!oldInappId.equals(inapp_id))
                        {
                            PrefUtil.setKey("click_skin_ad_inapp", false);
                        }
                    }

                    // The skin id is stored after the comparison at the top, so the next response
                    // is compared against this one.
                    PrefUtil.setKey("show_ad_skin_id", skinPackage);
                    PrefUtil.setKey("show_ad_package_name", apkName);
                    PrefUtil.setKey("show_ad_skin_begin_time", beginTime);
                    PrefUtil.setKey("show_ad_skin_end_time", endTime);

                    // Display happens only after all preferences are written.
                    SkinAdHandler.showSkinAd(owner.skinCategory, skinPackage, apkName, url, displayName);
                }
            }
            catch (JSONException e)
            {
                // A parse failure keeps any preference writes already made.
                e.printStackTrace();
            }
        }
    }
}
