/*
 * Share-button click handler that picks the target from the view's tag: the weixin tag calls
 * shareToWeixin, the wxfriends tag calls shareToWxFriends, and any other tag does nothing.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.common.R;

class OperationTagClickListener implements View.OnClickListener {
    final OperationsWidget widget;

    OperationTagClickListener(OperationsWidget alpha) {
        widget = alpha;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer; a null or other-typed tag throws here.
        int tag = (Integer) view.getTag();
        switch (tag) {
            case R.string.weixin:
                widget.shareToWeixin();
                break;
            case R.string.wxfriends:
                widget.shareToWxFriends();
                break;
            default:
                break;
        }
    }
}
