// Stand-in for the Alipay SDK (com.alipay.sdk.app): a payment service, not rebuilt. It answers
// unpaid: every payment ends as failed, in the result format of the service.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={Alipay unavailable};result={}";
    }
}
