/*
 * Shows a confirmation dialog with the launcher icon reminder text. It has no title and cannot be
 * cancelled, so only the positive button listener, given this activity and the dialog, can close
 * it. The analytics agent is told of each pause and resume.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.app.Activity;
import android.os.Bundle;

import com.daltedex.common.R;
import com.hmt.analytics.HMTAgent;

public class FindNewsRemindLauncherIconActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.daltedex.smartdialer.widget.DaltedexConfirmDialog confirmDialog = new com.daltedex.smartdialer.widget.DaltedexConfirmDialog(this);
        confirmDialog.setPositiveClickListener(new RemindLauncherIconConfirmListener(this, confirmDialog));
        confirmDialog.hideTitle();
        confirmDialog.setCancelable(false);
        confirmDialog.setContentText(getString(R.string.feeds_remind_launcher_icon));
        confirmDialog.show();
    }

    @Override
    public void onPause() {
        HMTAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        HMTAgent.onResume(this);
        super.onResume();
    }
}
