package com.daltedex.smartdialer.pay.weixin;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the order a web page hands to weixinpay into a WeChat pay request. The order is the JSON
 * object the pay server signs, with WeChat's own key names: appid, partnerid, prepayid, noncestr,
 * timestamp, package and sign.
 */
final class PayRequestParser {

    private PayRequestParser() {
    }

    /**
     * Returns null for an empty or unparsable order, or one without a prepay id or sign, so that
     * nothing is sent for it.
     */
    static PayReq parse(String order) {
        if (TextUtils.isEmpty(order)) {
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject(order);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        PayReq req = new PayReq();
        req.appId = json.optString("appid");
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepayid");
        req.nonceStr = json.optString("noncestr");
        // The time stamp may come as a number or a string; optString gives its text either way.
        req.timeStamp = json.optString("timestamp");
        req.packageValue = json.optString("package", "Sign=WXPay");
        req.sign = json.optString("sign");
        if (TextUtils.isEmpty(req.prepayId) || TextUtils.isEmpty(req.sign)) {
            return null;
        }
        return req;
    }
}
