/*
 * Claims the sign-in reward. In the background it sends the signature, timestamp and ad id that
 * QuerySignInInfoTask stored on the activity; on the UI thread it reads error_code from the
 * result. Code 1 marks the day as rewarded, shows the red point and, when a description came back,
 * opens the sign dialog with it. Code 2 only marks the day, so later queries skip the claim for
 * that day. Any other code leaves the preferences unchanged.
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

class SignInRewardTask extends AsyncTask<Void, Void, JSONObject> {

    final FindNewsListActivity activity;

    SignInRewardTask(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return fetchSignInReward(params);
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        handleSignInReward(result);
    }

    protected JSONObject fetchSignInReward(Void... params) {

        TreeMap<String, String> param = BitmapCache.buildBaseParams();
        // These activity fields must already be set before the task runs; QuerySignInInfoTask
        // fills them from its query result.
        param.put("s", activity.signInSign);
        param.put("timestamp", activity.signInTimestamp);
        param.put("ad_id", activity.signInAdId);
        String url = HttpHelper.buildSignedUrl(3,
                "/yellowpage_v3/" + "sign_in_reward", param, false, false, false);
        String response = HttpHelper.fetchLastLine(url);
        if (response != null && !TextUtils.isEmpty(response)) {
            try {
                return new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void handleSignInReward(final JSONObject result) {
        super.onPostExecute(result);
        if (result != null) {
            JSONObject reward = result.optJSONObject("result");
            if (reward != null && reward.optInt("error_code", 0) == 1) {
                // Saving the full timestamp lets QuerySignInInfoTask compare its first 8
                // characters on the next query and skip a second claim for the same day.
                PrefUtil.setKey("sign_in_reward_timestampr", activity.signInTimestamp);
                PrefUtil.setKey("show_news_sign_in_red_icon", true);
                activity.showRedPoint();

                if (!TextUtils.isEmpty(activity.signInDesc)) {
                    activity.signRewardText = activity.signInDesc;
                    activity.showSignDialog();
                }
            } else if (reward != null && reward.optInt("error_code", 0) == 2) {
                PrefUtil.setKey("sign_in_reward_timestampr", activity.signInTimestamp);
            }
        }
    }
}
