/*
 * Shows a MIUI V5 dialog that explains a denied permission, picked by an integer intent extra.
 * onCreate maps that extra to a message string and a statistics label. It inflates the dialog
 * layout through SkinManager, then hands the label and a map tagged "rom" = "miuiv5" to both the
 * confirm-button and cancel listeners. A missing extra makes onCreate throw before any UI is
 * built.
 */
package com.daltedex.smartdialer.permission;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

public class MiuiV5PermissionDenialActivity extends TPBaseActivity {

    /**
     * Labels keyed by denial type, passed to the click and cancel listeners alongside the map.
     */
    private static final String PERM_DEN_TYPE_CALLLOG = "calllog_permission_denial";
    private static final String PERM_DEN_TYPE_CONTACT = "contact_permission_denial";
    private static final String PERM_DEN_TYPE_CALL = "call_permission_denial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent args = getIntent();
        // The default 0 stands for an absent extra and is rejected, so callers must send 1 (call
        // log), 2 (contacts) or 3 (call).
        int type = args.getIntExtra("extra_permission_denial_type", 0);
        if (type == 0) {
            throw new IllegalArgumentException();
        }

        String title = "";
        String statLabel = "";
        // Any other nonzero type matches no case, so both strings stay empty: the dialog shows
        // blank text and the listeners get an empty label.
        switch (type){
            case 1:{
                title = getString(R.string.miuiv5_permission_denial_dlg_content_calllog);
                statLabel = PERM_DEN_TYPE_CALLLOG;
                break;
            }
            case 2:{
                title = getString(R.string.miuiv5_permission_denial_dlg_content_contact);
                statLabel = PERM_DEN_TYPE_CONTACT;
                break;
            }
            case 3:{
                title = getString(R.string.miuiv5_permission_denial_dlg_content_call);
                statLabel = PERM_DEN_TYPE_CALL;
                break;
            }
        }

        Map<String, String> eventExtra = new HashMap<>();
        eventExtra.put("rom", "miuiv5");

        final ConfirmDialog dialog = new ConfirmDialog(this, 0);
        // The inflated view is both the dialog content and the root of the text and button lookups
        // below.
        View view = SkinManager.getInstance().inflate3(this, R.layout.dlg_miui_permission_denial);
        dialog.setContentView(view);
        ((TextView)view.findViewById(R.id.content)).setText(Html.fromHtml(title));
        View confimButton = view.findViewById(R.id.confirm);
        dialog.setTitle(R.string.miui_permission_denial_dlg_title);
        confimButton.setOnClickListener(new OpenCommonActivityClickListener(this, eventExtra, statLabel, dialog));
        dialog.show();
        // Outside touches do not close the dialog, but the back key still cancels it, which
        // reaches the cancel listener with the same map and label as the confirm button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new MiuiV5DenialDismissListener(this));
        dialog.setOnCancelListener(new MiuiV5DenialCancelListener(this, eventExtra, statLabel));
    }

}
