// Stand-in for the Alibaba TAE SDK (com.alibaba.sdk.android): a sign-in and trade service, not rebuilt. It cannot be reached, so start-up, sign-in and trade pages fail.
// The SDK's trade page; it is never opened here.
package com.alibaba.sdk.android.trade.ui;

import android.app.Activity;

public class TradeWebViewActivity extends Activity {
}
