package com.daltedex.smartdialer;

import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.common.R;

/**
 * The "unmark" option of the customized-mark dialog. It cancels the survey for the normalized
 * number it was given, shows a toast, then closes the dialog.
 */
class UnmarkedSelectListener implements View.OnClickListener {
    final CallLogLongPressListener owner;
    final String number;
    final ConfirmDialog dialog;

    UnmarkedSelectListener(CallLogLongPressListener owner, String number, ConfirmDialog dialog) {
        this.owner = owner;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CallerIdLookup.cancelSurvey(number);
        ToastUtil.show(v.getContext(), R.string.yp_callerid_mark_select_toast, Toast.LENGTH_LONG);

        dialog.dismiss();
    }
}
