/*
 * Claims the reward found by RewardQueryTask. It builds a GET URL from the owner's stored request
 * fields, auth token, app version code, event name, amount and reward type, and logs it with the
 * token masked. It then makes up to two attempts. When a response returns result error_code
 * "2000", it clears all reward state on the owner.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.touchlife.TouchLifeApi;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import org.json.JSONException;
import org.json.JSONObject;

class RewardSendTask implements Runnable{

    final CommercialDataManagerImpl owner;

    RewardSendTask(CommercialDataManagerImpl owner){
        this.owner = owner;
    }

    @Override
    public void run(){
        // Without a queried reward that has a type, the task does nothing. This ties each send to
        // an earlier successful RewardQueryTask.
        if (this.owner.reward != null && this.owner.reward.type != null) {
            try{
                StringBuilder params = new StringBuilder("http://rewards.example");
                params.append("/yellowpage_v3/reward_send");
                params.append("").append(this.owner.lastToken);
                params.append("&reward_id=").append(this.owner.lastRequestId);
                params.append("").append(this.owner.lastSource);
                String token = WebSearchLocalAssistant.getAuthToken();
                params.append("&_token=").append(token);
                params.append("&app_version=").append(String.valueOf(TPApplication.getVersionCode()));
                params.append("&event_name=").append(this.owner.normalPhoneAdRewardKey);
                params.append("&amount=").append(String.valueOf(this.owner.reward.value));
                params.append("&reward_type=").append(String.valueOf(this.owner.reward.type));
                String url = params.toString();
                // the auth token is masked in the logged url
                String loggedUrl = url.replace("&_token=" + token, "&_token=***");
                String response = null;

                // On any result other than "2000", the reward state is kept, so a later run of
                // this task can send the same reward again.
                for (int i = 0; i < 2; i++) {
                    DebugLog.logInfo("adReward url", loggedUrl);
                    response = TouchLifeApi.HttpHelper.fetchLastLine(url);
                    DebugLog.logInfo("adReward response", response);
                    if(response != null){
                        try {
                            JSONObject result = new JSONObject(response);
                            String errorCode = result.getJSONObject("result").getString("error_code");
                            if (errorCode.equals("2000")) {
                                // Clearing the state after success makes a repeated run a no-op
                                // instead of a second claim.
                                this.owner.lastRequestId = null;
                                this.owner.lastToken = null;
                                this.owner.lastSource = null;
                                this.owner.reward = null;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }catch(Exception e){
                // errors while sending the reward are ignored
            }
        }
    }

}
