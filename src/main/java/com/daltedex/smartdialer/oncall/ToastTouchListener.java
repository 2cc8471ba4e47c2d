package com.daltedex.smartdialer.oncall;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Lets the user drag the toast up and down; where it is let go is kept for the next call.
 */
class ToastTouchListener implements View.OnTouchListener {
    final OnCallLocController controller;
    private float downY;
    private int downOffset;

    ToastTouchListener(OnCallLocController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CallDisplayView toast = controller.toastView;
        if (toast == null || controller.windowManager == null || toast.isToastFixed()) {
            return false;
        }
        WindowManager.LayoutParams params = ((OnCallLocController.DisplayTag) toast.getTag()).layoutParams;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                downOffset = params.y;
                toast.showNail();
                return false;
            case MotionEvent.ACTION_MOVE:
                params.y = Math.max(0, downOffset + (int) (event.getRawY() - downY));
                try {
                    controller.windowManager.updateViewLayout(toast, params);
                } catch (RuntimeException e) {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                PrefUtil.setKey("oncalllocdisplay_toast_offset_y_v2", params.y);
                return params.y != downOffset;
            default:
                return false;
        }
    }
}
