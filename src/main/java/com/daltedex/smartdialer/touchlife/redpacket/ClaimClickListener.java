/*
 * Handles a tap on the claim area of the detail dialog: it replaces the two text lines with an
 * in-progress message, starts the send request, then dismisses the dialog.
 */
package com.daltedex.smartdialer.touchlife.redpacket;

import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class ClaimClickListener implements View.OnClickListener {
    final FeedsRedPacket redPacket;
    final ConfirmDialog dialog;

    ClaimClickListener(FeedsRedPacket redPacket, ConfirmDialog dialog) {
        this.redPacket = redPacket;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((TextView) v.findViewById(R.id.feeds_red_packet_first_line)).setText("红包领取中...");
        ((TextView) v.findViewById(R.id.feeds_red_packet_second_line)).setText("");
        // sendBonus returns at once when no query answer is stored, and the dialog still closes in
        // that case.
        redPacket.sendBonus();
        dialog.dismiss();
    }
}
