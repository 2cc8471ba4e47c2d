/*
 * Shows one of two registration prompts in a ConfirmDialog, chosen by the integer "guide_type"
 * extra of the launching intent. Listener classes handle what happens next. Both dialogs use the
 * same standard layout and differ only in their strings and listener types. Confirm opens
 * LoginDialogActivity, while the cancel button or a back-key cancel finishes this activity.
 * Touching outside is disabled, so the dialog can only be left through those paths.
 */
package com.daltedex.smartdialer.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

public class RegisterDialogGuide extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The show value is recorded before the type is checked, so it is counted even when no
        // dialog ends up shown.
        StatsLogger.recordValue("path_register_optimize", "normal_call_register_show", 1);

        Intent intent = getIntent();
        // Any value other than 1 or 2, including the -1 default when the extra is absent, shows no
        // dialog and does not finish the activity.
        int type = intent.getIntExtra("guide_type", -1);

        switch (type) {
            case 1:
                showTypeOneDialog(this);

                break;
            case 2:
                showTypeTwoDialog(this);

                break;
            default:
                break;
        }
    }

    private void showTypeOneDialog(final Context context) {
        final ConfirmDialog dlgResult = new ConfirmDialog(context, 0, false);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the dialog supplies the container through
        // setContentView.
        final View vResult = inflater.inflate(R.layout.dlg_standard_style, null);
        dlgResult.setContentView(vResult);
        dlgResult.setCanceledOnTouchOutside(false);
        dlgResult.setTitle(R.string.dlg_standard_title);
        Button cancelBtn = (Button) vResult.findViewById(R.id.cancel);
        Button confirmBtn = (Button) vResult.findViewById(R.id.confirm);
        TextView prompt = (TextView) vResult.findViewById(R.id.content);
        confirmBtn.setText(context.getText(R.string.dlg_free_phone_guide_three_confirm));
        cancelBtn.setText(context.getText(R.string.dlg_free_phone_guide_three_cancel));
        prompt.setText(context.getText(R.string.dlg_free_phone_guide_three_content));

        // Each button listener gets this activity so it can finish it, and the dialog so it can
        // dismiss it first.
        confirmBtn.setOnClickListener(new RegisterDialogTypeOneConfirmListener(this, dlgResult, context));
        cancelBtn.setOnClickListener(new RegisterDialogTypeOneCancelListener(this, dlgResult));

        // The cancel listener fires on cancels such as the back key, not on the dismiss() calls
        // made by the buttons, so the button paths finish the activity themselves.
        dlgResult.setOnCancelListener(new RegisterDialogTypeOneDismissListener(this));

        dlgResult.show();
    }

    private void showTypeTwoDialog(final Context context) {
        final ConfirmDialog dlgResult = new ConfirmDialog(context, 0, false);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View vResult = inflater.inflate(R.layout.dlg_standard_style, null);
        dlgResult.setContentView(vResult);
        dlgResult.setCanceledOnTouchOutside(false);
        dlgResult.setTitle(R.string.dlg_standard_title);
        Button cancelBtn = (Button) vResult.findViewById(R.id.cancel);
        Button confirmBtn = (Button) vResult.findViewById(R.id.confirm);
        TextView prompt = (TextView) vResult.findViewById(R.id.content);
        confirmBtn.setText(context.getText(R.string.dlg_free_phone_guide_four_confirm));
        cancelBtn.setText(context.getText(R.string.dlg_free_phone_guide_four_cancel));
        prompt.setText(context.getText(R.string.dlg_free_phone_guide_four_content));
        confirmBtn.setOnClickListener(new RegisterDialogTypeTwoConfirmListener(this, dlgResult, context));
        cancelBtn.setOnClickListener(new RegisterDialogTypeTwoCancelListener(this, dlgResult));
        dlgResult.setOnCancelListener(new RegisterDialogTypeTwoDismissListener(this));
        dlgResult.show();
    }
}
