package com.daltedex.smartdialer.infocenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.utils.SignLoginUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * The prompt shown when the account must log in again: confirming opens the login page (which
 * goes on to the VoIP page when "start_voip" is set); either way the prompt may show again after
 * it is gone.
 */
public class LoginToast extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean startVoip = getIntent().getBooleanExtra("start_voip", false);
        final ConfirmDialog dialog = ConfirmDialog.create(this, 2, R.string.dlg_standard_title, R.string.bing_account_need_login);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginToast.this, LoginDialogActivity.class);
                intent.putExtra("login_from", "need_login");
                intent.putExtra("should_start_voip", startVoip);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        SignLoginUtil.setShowToast(false);
        super.onDestroy();
    }
}
