/*
 * Queries the sign-in reward service off the UI thread. Back on the UI thread, it copies the
 * returned timestamp, signature, ad id and description into fields on the activity. When the
 * timestamp's day differs from the last rewarded day kept in preferences, it asks the activity to
 * fetch the reward. The fields it stored are the ones SignInRewardTask sends with its claim.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class QuerySignInInfoTask extends AsyncTask<Void, Void, JSONObject> {

    final FindNewsListActivity activity;

    QuerySignInInfoTask(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return fetchSignInInfo(params);
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        applySignInInfo(result);
    }

    protected JSONObject fetchSignInInfo(Void... params) {

        TreeMap<String, String> param = BitmapCache.buildBaseParams();
        String url = HttpHelper.buildSignedUrl(3,
                "/yellowpage_v3/" + "query_sign_in_reward", param, false, false, false);
        // An empty response or invalid JSON returns null, and the post-execute step then leaves
        // the activity unchanged.
        String response = HttpHelper.fetchLastLine(url);
        if (!TextUtils.isEmpty(response)) {
            try {
                return new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void applySignInInfo(final JSONObject result) {
        super.onPostExecute(result);
        if (result != null) {
            JSONObject reward = result.optJSONObject("result");
            if (reward != null) {
                activity.signInTimestamp = reward.optString("timestamp");
                activity.signInSign = reward.optString("s");
                activity.signInAdId = reward.optString("ad_id");
                activity.signInDesc = reward.optString("desc");
                // Only a 14-character timestamp is compared, and its first 8 characters are taken
                // as the day. With nothing stored, the default 00000000 matches no real day, so
                // the first valid query triggers a claim.
                if (activity.signInTimestamp != null && activity.signInTimestamp.length() == 14) {
                    if (!activity.signInTimestamp.substring(0, 8).equals(PrefUtil.getKeyString("sign_in_reward_timestampr", "00000000").substring(0, 8))) {
                        activity.fetchSignInReward();
                    }
                }
            }
        }
    }
}
