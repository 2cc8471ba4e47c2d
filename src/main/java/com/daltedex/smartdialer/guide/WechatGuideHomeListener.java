/*
 * Tears down the WeChat guide overlay when the home button is reported. It removes the layout at
 * once with removeViewImmediate, unregisters the shared receiver held in
 * WechatPublicGuide.homeReceiver and clears that field.
 */
package com.daltedex.smartdialer.guide;

import android.view.WindowManager;

import com.daltedex.smartdialer.listener.HomeButtonReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class WechatGuideHomeListener implements HomeButtonReceiver.HomeButtonListener {

    final WindowManager windowManager;
    final WindowManagerLayout layout;

    WechatGuideHomeListener(WindowManager windowManager, WindowManagerLayout layout) {
        this.windowManager = windowManager;
        this.layout = layout;
    }

    @Override
    public void onHomePressed() {
        try {
            // Removal comes first; if it throws, the catch ends the block before the receiver is
            // unregistered or the field cleared.
            windowManager.removeViewImmediate(layout);
            AppContext2.getContext().unregisterReceiver(WechatPublicGuide.homeReceiver);
            WechatPublicGuide.homeReceiver = null;
        } catch (Exception e) {
            // do nothing
        }
    }
}
