/*
 * Sends a GET to a message callback URL built by XinGePushHelper and reports a custom stats event
 * when the response is empty, is not JSON, or carries a result_code other than 2000. A successful
 * callback reports nothing.
 */
package com.daltedex.smartdialer.websearch;

import android.text.TextUtils;

import com.daltedex.smartdialer.touchlife.http.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class MsgCallbackTask implements Runnable {
    final String url;

    MsgCallbackTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        String response = HttpHelper.httpGet(url);
        if (TextUtils.isEmpty(response)){
            WebSearchStats.reportCustomEvent("native xinge_http_request_got_empty_response");
        }else{
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt returns 0 when result_code is absent, which also counts as a failure.
                int result = jsonObject.optInt("result_code");
                if (result != 2000) {
                    WebSearchStats.reportCustomEvent("native xinge_http_request_got_response_code_unequal_2000");
                }
            }catch(JSONException e){
                e.printStackTrace();
                WebSearchStats.reportCustomEvent("native xinge_http_request_got_response_json_format_error");
            }
        }
    }
}
