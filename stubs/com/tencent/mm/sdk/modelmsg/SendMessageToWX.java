// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a share, sign-in and pay service, not rebuilt. Requests cannot reach WeChat: sending fails, so nothing is shared and nothing is paid.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
