/*
 * Handles clicks on the free-call guide dialog owned by a FreeCallGuideTask, choosing the action
 * by the clicked view's id.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.common.R;

class FreeCallGuideClickListener implements View.OnClickListener {

    final FreeCallGuideTask task;

    FreeCallGuideClickListener(FreeCallGuideTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // The free-call button closes the dialog, starts a VoIP call through the owner, aborts
            // the task and then logs the click.
            case R.id.onlyc2c:
                task.bannerView.dismiss();
                task.owner.startVoipCall();
                task.abort();
                StatsLogger.record("new_path_free_call_guide", "free_call_click");
                break;
            // Cancel closes the dialog and aborts the task without placing any call.
            case R.id.cancel:
            	task.bannerView.dismiss();
                task.abort();
                break;
            // The single-SIM button only logs and shows a short toast; the dialog stays open and
            // the task is not aborted.
            case R.id.single_sim:
                StatsLogger.record("new_path_free_call_guide", "normal_call_click");
                ToastUtil.showToast(task.owner.context, task.owner.context.getResources().getString(R.string.mock_voip_guide_toast), Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }
}
