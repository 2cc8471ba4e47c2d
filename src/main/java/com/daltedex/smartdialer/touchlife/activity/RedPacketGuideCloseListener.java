/*
 * Closes the red packet sign-in guide dialog without installing anything, and reports the same
 * close event that the guide's install button reports.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class RedPacketGuideCloseListener implements View.OnClickListener {

    final FindNewsListActivity activity;
    final ConfirmDialog dialog;

    RedPacketGuideCloseListener(FindNewsListActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // String.format gets no arguments here, so the event text is sent as written.
        WebSearchStats.reportCustomEvent(String.format("native close_feeds_sign_red_packet_guide_one"));
    }
}
