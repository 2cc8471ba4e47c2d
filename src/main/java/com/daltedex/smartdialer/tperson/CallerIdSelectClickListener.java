/*
 * Confirm handler that cancels the caller-ID survey for the screen's number, shows a confirmation
 * toast and closes the dialog.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.common.R;

class CallerIdSelectClickListener implements android.view.View.OnClickListener
{

    final TPersonNew owner;
    final ConfirmDialog dialog;

    CallerIdSelectClickListener(TPersonNew tpersonnew, ConfirmDialog confirmdialog)
    {
        owner = tpersonnew;
        dialog = confirmdialog;
    }

    @Override
    public void onClick(View view)
    {
        // Uses the normalized number field, the same one the retag window receives, not the raw
        // number.
        CallerIdLookup.cancelSurvey(owner.normalizedNumber);
        ToastUtil.showToast(owner.getActivityContext(), R.string.yp_callerid_mark_select_toast, 1);
        dialog.dismiss();
    }
}
