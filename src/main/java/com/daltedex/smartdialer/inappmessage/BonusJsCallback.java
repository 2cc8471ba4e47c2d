/*
 * Reports a task bonus back to the web page by calling a named JavaScript function with the bonus
 * amount. A positive bonus also triggers an account-balance request first.
 */
package com.daltedex.smartdialer.inappmessage;

import android.webkit.WebView;

import com.daltedex.smartdialer.voip.c2c.C2CSender;
import com.daltedex.smartdialer.voip.entry.TaskBonus;
import com.hmt.analytics.HMTHttpFilter;

import java.util.Locale;

class BonusJsCallback implements C2CSender.BonusCallback {
    final PresentationJSHandler handler;
    final String functionName;

    BonusJsCallback(PresentationJSHandler handler, String functionName) {
        this.handler = handler;
        this.functionName = functionName;
    }

    @Override
    public void onBonusReceived(TaskBonus bonus) {
        // -1 is what the page receives when no bonus object arrives; zero or negative values skip
        // the balance request.
        int bonusNum = -1;
        if (bonus != null) {
            bonusNum = bonus.getBonus();
            if (bonusNum > 0) {
                C2CSender.requestAccountRemain(null);
            }
        }
        WebView target = handler.mWebview;
        // Locale.US keeps the digits ASCII, e.g. functionName "onBonus" with bonus 5 gives
        // "javascript:onBonus(5)".
        String url = String.format(
                Locale.US,
                "javascript:%s(%d)",
                functionName, bonusNum);
        if (target instanceof WebView) {
            HMTHttpFilter.loadUrl(target, url);
        } else {
            target.loadUrl(url);
        }
    }

}
