/*
 * Shows the MIUI V6 permission-denial dialog; the same type extra picks a permission name and a
 * statistics label. The name is formatted into a shared content template and then appended once
 * more. The confirm listener receives the map tagged "rom" = "miuiv6", the label and the raw type.
 * The cancel listener gets the map and label, and a dismiss listener is attached last.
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

/**
 * 小米v6的权限申请拒绝后的弹出框。
 */
public class MiuiV6PermissionDenialActivity extends TPBaseActivity {

    /**
     * Statistics labels keyed by denial type, handed to the confirm and cancel listeners.
     */
    private static final String PERM_DEN_TYPE_CALLLOG = "calllog_permission_denial";
    private static final String PERM_DEN_TYPE_CONTACT = "contact_permission_denial";
    private static final String PERM_DEN_TYPE_CALL = "call_permission_denial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent args = getIntent();
        // A missing extra reads as 0 and throws, so callers must send 1 (call log), 2 (contacts)
        // or 3 (call).
        int type = args.getIntExtra("extra_permission_denial_type", 0);
        if (type == 0) {
            throw new IllegalArgumentException();
        }
        // These empty defaults survive when the type is outside 1 to 3, giving the template an
        // empty argument and the listeners an empty label.
        String content = "";
        String statLabel = "";
        switch (type){
            case 1:{
                content = getString(R.string.miui_permission_calllog);
                statLabel = PERM_DEN_TYPE_CALLLOG;
                break;
            }
            case 2:{
                content = getString(R.string.miui_permission_contact);
                statLabel = PERM_DEN_TYPE_CONTACT;
                break;
            }
            case 3:{
                content = getString(R.string.miui_permission_call);
                statLabel = PERM_DEN_TYPE_CALL;
                break;
            }
        }

        final ConfirmDialog dialog = new ConfirmDialog(this, 0);
        View view = SkinManager.getInstance().inflate3(this, R.layout.dlg_miui_permission_denial);
        dialog.setContentView(view);
        TextView contentView = ((TextView) view.findViewById(R.id.content));
        // The permission text is both the format argument of the template and a suffix
        // concatenated after the formatted result, and the combined string is then parsed as HTML.
        contentView.setText(Html.fromHtml(getString(R.string.miui_permission_denial_dlg_content, content)+ content));

        View confirmButton = view.findViewById(R.id.confirm);
        dialog.setTitle(R.string.miui_permission_denial_dlg_title);
        Map<String, String> map = new HashMap<>();
        map.put("rom", "miuiv6");
        // Unlike the cancel listener, the confirm listener also receives the numeric type along
        // with the label.
        confirmButton.setOnClickListener(new PermissionSettingsClickListener(this, map, statLabel, dialog, type));
        dialog.show();
        // Outside touches are ignored, while the back key still cancels and triggers the cancel
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DenialDismissListener(this));
        dialog.setOnCancelListener(new DenialCancelListener(this, map, statLabel));
    }
}
