// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a share, sign-in and pay service, not rebuilt. Requests cannot reach WeChat: sending fails, so nothing is shared and nothing is paid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
