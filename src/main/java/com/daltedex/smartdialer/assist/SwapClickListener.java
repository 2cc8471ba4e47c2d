package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * The swipe settings' one click listener: back, the swipe and vibrate switches (row or switch),
 * the left and right rows that open the action chooser, and the chooser's actions, which set
 * the chosen side's action and close it. A tap beside the chooser's entries closes it.
 */
class SwapClickListener implements View.OnClickListener {

    final EditSwap owner;

    SwapClickListener(EditSwap owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcbar_back:
                owner.onBackPressed();
                break;
            case R.id.swap_switch:
            case R.id.checkbox_enable:
                PrefUtil.setKey("sac_pref_swap_enable", !PrefUtil.getKeyBoolean("sac_pref_swap_enable", false));
                owner.updateSwapEnabledState();
                break;
            case R.id.swap_vibrate:
            case R.id.checkbox_vibrate:
                PrefUtil.setKey("sac_pref_vibrate_enable", !PrefUtil.getKeyBoolean("sac_pref_vibrate_enable", true));
                owner.updateSwapEnabledState();
                break;
            case R.id.sac_swap_left:
                openChooser(1);
                break;
            case R.id.sac_swap_right:
                openChooser(2);
                break;
            case R.id.sac_action_directcall:
                choose("direct_call");
                break;
            case R.id.sac_action_directcall_slot_one:
                choose("direct_call_slot_one");
                break;
            case R.id.sac_action_directcall_slot_two:
                choose("direct_call_slot_two");
                break;
            case R.id.sac_action_freecall:
                choose("free_call");
                break;
            case R.id.sac_action_sendsms:
                choose("send_sms");
                break;
            case R.id.sac_action_clearcalllog:
                choose("clear_calllog");
                break;
            case R.id.sac_action_choose_dlg:
                closeChooser();
                break;
            default:
                break;
        }
    }

    private void openChooser(int side) {
        owner.chooseSide = side;
        owner.updateActionChooser();
        owner.actionChooseDlg.setVisibility(View.VISIBLE);
    }

    private void choose(String action) {
        if (owner.chooseSide == 1) {
            owner.swapConfig.setSwipeLeft(action);
        } else if (owner.chooseSide == 2) {
            owner.swapConfig.setSwipeRight(action);
        }
        owner.updateSummaries();
        closeChooser();
    }

    private void closeChooser() {
        owner.chooseSide = -1;
        owner.actionChooseDlg.setVisibility(View.GONE);
    }
}
