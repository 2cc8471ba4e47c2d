/*
 * Pipeline step for a CallDialer that, when the dialled number has a hotline keyboard entry, shows
 * a full-screen VisualKeyboard overlay through the dialer's window manager. The lookup key
 * combines the owner's phoneNumber, a fixed literal and the operator name of the SIM in
 * owner.callSlot. Without an entry the task calls next() so the pipeline moves on.
 */
package com.daltedex.smartdialer.telephony;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.publicnumber.HotlineKeyboardData;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.VisualKeyboard;
import com.daltedex.smartdialer.thread.PipelineTask;

class DaoliuKeyboardTask extends PipelineTask {

    final CallDialer owner;

    DaoliuKeyboardTask(CallDialer dialer) {
        owner = dialer;
    }

    @Override
    protected void execute() {
        String formattedNumber = owner.phoneNumber;
        DualSimManager dualSimManager = DualSimManager.getInstance();
        // The operator name depends on callSlot, so the same number can have a keyboard on one SIM
        // and none on the other.
        String opcode = dualSimManager.getSimOperatorName(owner.callSlot);
        HotlineKeyboardData.ServiceKey key = new HotlineKeyboardData.ServiceKey(formattedNumber, "全国", opcode);

        // This branch never calls next(); the overlay and the listeners that are given this task
        // take over from here.
        if (HotlineKeyboardData.hasEntry(key)) {
            WebSearchStats.reportCustomEvent("native show_daoliu_visual_keyboard_suc");

            // One route mapper is shared by the keyboard view and the key listener, so both
            // resolve keys against the same service.
            HotlineKeyboardData.HotlineRouteMapper routeMapper = new HotlineKeyboardData.HotlineRouteMapper(HotlineKeyboardData.getService(key));
            VisualKeyboard view = new VisualKeyboard(owner.context, formattedNumber, HotlineKeyboardData.getName(key), routeMapper, true);

            view.setKeyClickListener(new VisualButtonClickListener(this, routeMapper));
            view.setTailClickListener(new IgnoreKeyboardClickListener(this, view));

            View content = view.getView();
            // Translucent, fill-parent and centred, so the overlay covers the whole window while
            // what is behind it stays visible.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.FILL_PARENT;
            params.gravity = Gravity.CENTER;
            owner.windowManager.addView(content, params);
            // The view is marked attached only after addView has returned.
            view.setPopupAttached(true);

        } else {
            next();
        }
    }
}
