/*
 * Closes the WeChat guide overlay on the back key. On a key-down of KEYCODE_BACK it removes the
 * layout, unregisters WechatPublicGuide.homeReceiver, clears that field and consumes the event.
 */
package com.daltedex.smartdialer.guide;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class WechatGuideKeyListener implements View.OnKeyListener {

    final WindowManager windowManager;
    final WindowManagerLayout layout;

    WechatGuideKeyListener(WindowManager windowManager, WindowManagerLayout layout) {
        this.windowManager = windowManager;
        this.layout = layout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN acts, so the matching key-up falls through. That key-up, like every
        // other key, returns false and is left to normal dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                windowManager.removeView(layout);
                AppContext2.getContext().unregisterReceiver(WechatPublicGuide.homeReceiver);
                WechatPublicGuide.homeReceiver = null;
            } catch (Exception e) {
                // do nothing
            }
            return true;
        }
        return false;
    }
}
