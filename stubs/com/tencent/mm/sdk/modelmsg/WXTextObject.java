// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a share, sign-in and pay service, not rebuilt. Requests cannot reach WeChat: sending fails, so nothing is shared and nothing is paid.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
