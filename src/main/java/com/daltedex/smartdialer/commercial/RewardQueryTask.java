/*
 * Asks the reward service which reward the owner's reward event currently grants, and stores the
 * answer on the owner for RewardSendTask. It clears the previous reward state, builds a GET URL
 * with the auth token, app version code and event name, and logs it with the token masked. It
 * makes up to two attempts, and stops at the first response whose result error_code is "2000".
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.touchlife.TouchLifeApi;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RewardQueryTask implements Runnable{

    final CommercialDataManagerImpl owner;

    RewardQueryTask(CommercialDataManagerImpl owner){
        this.owner = owner;
    }

    @Override
    public void run(){
        // Clearing first means a failed query leaves no reward from an earlier run, so
        // RewardSendTask will not send a stale one.
        owner.lastRequestId = null;
        owner.lastToken = null;
        owner.lastSource = null;
        owner.reward = null;

        String token = WebSearchLocalAssistant.getAuthToken();
        StringBuilder params = new StringBuilder("http://rewards.example");
        params.append("/yellowpage_v3/reward_query");
        params.append("?app_name=YOUR_APP_NAME");
        params.append("&_token=").append(token);
        params.append("&app_version=").append(String.valueOf(TPApplication.getVersionCode()));
        params.append("&event_name=").append(owner.normalPhoneAdRewardKey);
        String url = params.toString();
        // the auth token is masked in the logged url
        String loggedUrl = url.replace("&_token=" + token, "&_token=***");

        // The attempts follow each other with no delay. A null response, a different error code or
        // a JSONException all move on to the next attempt, and after two failures reward stays
        // null.
        for(int i = 0; i < 2; i++){
            DebugLog.logInfo("adReward url", loggedUrl);
            String response = TouchLifeApi.HttpHelper.fetchLastLine(url);
            DebugLog.logInfo("adReward response", response);
            if(response != null) {
                try {
                    JSONObject result = new JSONObject(response);
                    String errorCode = result.getJSONObject("result").getString("error_code");
                    if(errorCode.equals("2000")) {
                        // Fields assigned before a JSONException, such as the reward id, stay set,
                        // but reward stays null, so RewardSendTask sends nothing.
                        JSONObject resultObj = result.getJSONObject("result");
                        owner.lastToken = resultObj.getString("");
                        owner.lastRequestId = resultObj.getString("reward_id");
                        owner.lastSource = resultObj.getString("");
                        JSONArray rewardInfoList = resultObj.getJSONArray("reward_info");
                        // Only the first entry of reward_info is used. An empty array throws a
                        // JSONException and counts as a failed attempt.
                        JSONObject rewardInfo = rewardInfoList.getJSONObject(0);
                        String rewardType = rewardInfo.getString("reward_type");
                        float amount = (float)rewardInfo.getDouble("amount");
                        owner.reward = owner.new Reward(rewardType, amount);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
