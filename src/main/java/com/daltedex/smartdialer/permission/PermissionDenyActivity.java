package com.daltedex.smartdialer.permission;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Tells the user that the system refused a permission (extra_permission_denial_type: 1 call
 * log, 2 contacts, 3 calls) on ROMs other than MIUI, and offers to open the system's permission
 * manager, or this app's settings where there is none. The screen closes with its dialog.
 */
public class PermissionDenyActivity extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("extra_permission_denial_type", 0);
        String content;
        switch (type) {
            case 1:
                content = getString(R.string.miui_permission_calllog);
                break;
            case 2:
                content = getString(R.string.miui_permission_contact);
                break;
            case 3:
                content = getString(R.string.miui_permission_call);
                break;
            default:
                finish();
                return;
        }

        final ConfirmDialog dialog = ConfirmDialog.create(this, 2, getString(R.string.miui_permission_denial_dlg_title),
                Html.fromHtml(getString(R.string.miui_permission_denial_dlg_content, content)));
        dialog.setPositiveListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPermissionManager();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }

    private void openPermissionManager() {
        Intent intent = IntentFactory.createPermissionManagerIntent();
        if (intent == null) {
            intent = IntentFactory.createAppSettingsIntent(getPackageName());
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(IntentFactory.createAppSettingsIntent(getPackageName()));
        }
    }
}
