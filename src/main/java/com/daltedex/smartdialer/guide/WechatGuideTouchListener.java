/*
 * Dismisses the WeChat guide overlay on a touch on its content view. It removes the layout,
 * unregisters and clears WechatPublicGuide.homeReceiver, and always reports the touch as consumed.
 */
package com.daltedex.smartdialer.guide;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class WechatGuideTouchListener implements View.OnTouchListener {

    final WindowManager windowManager;
    final WindowManagerLayout layout;

    WechatGuideTouchListener(WindowManager windowManager, WindowManagerLayout layout) {
        this.windowManager = windowManager;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // No action type is checked, so the first touch event of any kind closes the overlay, and
        // an exception in any step ends the block silently.
        try {
            windowManager.removeView(layout);
            AppContext2.getContext().unregisterReceiver(WechatPublicGuide.homeReceiver);
            WechatPublicGuide.homeReceiver = null;
        } catch (Exception e) {
            // do nothing
        }
        return true;
    }
}
