package com.daltedex.smartdialer;

import android.view.KeyEvent;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.touchlife.view.ObservableScrollView;

/**
 * Back on a scrolled index first goes back to its top.
 */
class DefaultKeyListener implements View.OnKeyListener {
    final DefaultSkinItem item;

    DefaultKeyListener(DefaultSkinItem item) {
        this.item = item;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN || item.contentLayout == null) {
            return false;
        }
        ObservableScrollView scrollView = (ObservableScrollView) item.contentLayout.findViewById(R.id.tl_index_scroll);
        if (scrollView == null || scrollView.getScrollY() == 0) {
            return false;
        }
        scrollView.scrollTo(0, 0);
        return true;
    }
}
