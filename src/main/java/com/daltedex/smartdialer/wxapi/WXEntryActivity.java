package com.daltedex.smartdialer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.wechat.WeChatShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * The activity that WeChat opens with the answer to a share (it must be named
 * &lt;package&gt;.wxapi.WXEntryActivity); it hands the answer on and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new WeChatShare(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        new WeChatShare(this).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatShareManager.getInstance().onShareResult(resp.errCode);
    }
}
