/*
 * Sets up a dialog layout for a feeds red-packet prompt. It hides the title, close, and bottom
 * parts and gives the board a color resource. It then wires three click targets that all end the
 * hosting activity.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.view.View;

import com.daltedex.smartdialer.widget.TDialogLayout;
import com.daltedex.common.R;

public class FeedsRedPacketDialog implements DialogActivity.DialogBinder {

    private Activity activity;

    @Override
    public int getLayoutResId() {
        return R.layout.dlg_feeds_redpacket_detail_show;
    }

    @Override
    public void setupLayout(final Activity activity, TDialogLayout dialogLayout) {
        // Stored for this binder; the listeners get the activity directly.
        this.activity = activity;
        dialogLayout.findViewById(R.id.title).setVisibility(View.GONE);
        dialogLayout.findViewById(R.id.title_close).setVisibility(View.GONE);
        dialogLayout.findViewById(R.id.bottom).setVisibility(View.GONE);
        dialogLayout.findViewById(R.id.board).setBackgroundColor(activity.getResources().getColor(R.color.black_transparency_0));
        // Tapping the container opens the news list, tapping the close view finishes and reports,
        // and tapping the root finishes without any report.
        dialogLayout.findViewById(R.id.feeds_red_packet_container).setOnClickListener(new OpenNewsClickListener(this, activity));
        dialogLayout.findViewById(R.id.feeds_red_packet_close).setOnClickListener(new CloseNewsClickListener(this, activity));
        dialogLayout.findViewById(R.id.root).setOnClickListener(new FinishClickListener(this, activity));
    }

    @Override
    public void onDismiss() {

    }
}
