package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Adds delta to the unread public-message count and shows it on the badge. Nothing changes while
 * the badge view is null.
 */
class FuwuhaoGuideIncrementRunnable implements Runnable {
    final DialerSlideScreen.PublicNumberMessageListener owner;
    final int delta;

    FuwuhaoGuideIncrementRunnable(DialerSlideScreen.PublicNumberMessageListener owner, int delta) {
        this.owner = owner;
        this.delta = delta;
    }

    @Override
    public void run() {
        if (owner.screen.fuwuhaoPointView != null) {
            owner.screen.unreadServiceCount += delta;
            owner.screen.fuwuhaoPointView.setVisibility(View.VISIBLE);
            owner.screen.fuwuhaoPointView.setText(String.valueOf(owner.screen.unreadServiceCount));
            // Once has_shown is true, neither guide flag changes again. Has_shown is set only when
            // the dialer is in front, no other guide is visible, this slide is current and the
            // call log is empty. Otherwise need_show is set.
            if (!PrefUtil.getKeyBoolean("slide_dialer_has_shown_fuwuhao_guide", false)) {
                if (PrefUtil.getKeyBoolean("slide_dialer_is_in_front", false)) {
                    if (!GuideManager.getInstance().isGuideVisible() && owner.screen.isCurrentSlide() && owner.screen.isCalllogEmpty()) {
                        PrefUtil.setKey("slide_dialer_has_shown_fuwuhao_guide", true);
                    } else {
                        PrefUtil.setKey("slide_dialer_need_show_fuwuhao_guide", true);
                    }
                } else {
                    PrefUtil.setKey("slide_dialer_need_show_fuwuhao_guide", true);
                }
            }
        }
    }
}
