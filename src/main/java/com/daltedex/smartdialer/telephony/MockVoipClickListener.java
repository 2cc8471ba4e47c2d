/*
 * Handles clicks on the mock VoIP guide dialog of a MockVoipGuideTask, choosing the action by the
 * view id.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.permission.SpecificPermissionActivity;
import com.daltedex.smartdialer.voip.c2c.VoipOutgoingMockActivity;
import com.daltedex.common.R;

class MockVoipClickListener implements View.OnClickListener {

    final MockVoipGuideTask task;

    MockVoipClickListener(MockVoipGuideTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // The free-call button closes the dialog, aborts the task and opens
            // VoipOutgoingMockActivity; no call is placed here.
            case R.id.onlyc2c:
                task.bannerView.dismiss();
                task.abort();
                Intent mockIntent = new Intent(task.owner.context, VoipOutgoingMockActivity.class);
                task.owner.context.startActivity(mockIntent);
                break;
            // Cancel opens SpecificPermissionActivity with start_main_screen_when_exit set to true
            // and permission_list_type set to 2, then closes the dialog and aborts the task.
            case R.id.cancel:
                Intent permissionIntent = new Intent(task.owner.context, SpecificPermissionActivity.class);
                permissionIntent.putExtra("start_main_screen_when_exit", true);
                permissionIntent.putExtra("permission_list_type", 2);
                task.owner.context.startActivity(permissionIntent);
            	task.bannerView.dismiss();
                task.abort();
                break;
            // The single-SIM button only shows a long toast, and the dialog stays open.
            case R.id.single_sim:
                ToastUtil.showToast(task.owner.context, task.owner.context.getResources().getString(R.string.mock_voip_guide_toast), Toast.LENGTH_LONG);
                break;
            default:
                break;
        }
    }
}
