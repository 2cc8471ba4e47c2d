/*
 * Places a call when launched with the CALL_PHONE action, using the number and optional name from
 * the intent extras. CallEndListener later finishes this activity when the call ends. Any other
 * action leaves the activity open and idle.
 */
package com.daltedex.smartdialer.inappmessage;

import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.telephony.CallDialer;

/**
 * 用于处理一些简单的presentation的jsb交互操作，打电话，特别是电话结束后留在拨号盘，关闭自己这个空白的activity
 */
public class PresentationJsHandlerCallback extends TPBaseActivity {
    public static String DIALER_INTENT_CALL_PHONE =  "com.daltedex.presentation.action.CALL_PHONE";
    public static String DIALER_INTENT_PARAM_NUMBER = "number";
    public static String DIALER_INTENT_PARAM_NAME = "name";
    public static String DIALER_INTENT_PARAM_MOCK = "mock";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = this.getIntent().getAction();
        if (DIALER_INTENT_CALL_PHONE.equals(action)) {
            doCall();
        }
    }

    private void doCall() {
        String number = this.getIntent().getStringExtra(DIALER_INTENT_PARAM_NUMBER);
        String name = this.getIntent().getStringExtra(DIALER_INTENT_PARAM_NAME);
        // The call source is 2 normally and 18 when the mock extra is true; either value goes to
        // CallDialer unchanged.
        int callSource = 2;
        boolean mock = this.getIntent().getBooleanExtra(DIALER_INTENT_PARAM_MOCK, false);
        if (mock) {
            callSource = 18;
        }
        CallDialer.CallDialerBuilder builder = new CallDialer.CallDialerBuilder(this, number, callSource);
        // An empty name becomes a null alias. The listener receives this activity so that it can
        // finish it once the call ends.
        builder.setAlias(TextUtils.isEmpty(name) ? null : name).setCallback(new CallEndListener(this)).build().startPipeline();
    }
}
