package com.daltedex.smartdialer.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.HashMap;

/**
 * The MIUI v5 start guide: one row opens the app's permission editor, the other the floating
 * window setting with its hint. Leaving before both were opened asks first; the choices are
 * recorded when the guide closes.
 */
public class MiuiV5PermissionStartupGuide extends TPBaseActivity {

    public enum PermissionType {
        TOAST_PERMISSION, APP_PERMISSION
    }

    final HashMap<String, Object> statMap = new HashMap<String, Object>();
    private final java.util.Set<PermissionType> shown = java.util.EnumSet.noneOf(PermissionType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miui_v5_guide);
        View.OnClickListener listener = new StartupGuideClickListener(this);
        findViewById(R.id.toast_permission).setOnClickListener(listener);
        findViewById(R.id.app_permission).setOnClickListener(listener);
        findViewById(R.id.funcbar_back).setOnClickListener(listener);
    }

    final void showPermissionGuide(PermissionType type) {
        shown.add(type);
        statMap.put(type.name().toLowerCase(), true);
        PermissionGuideHost host = new PermissionGuideHost(this);
        if (type == PermissionType.APP_PERMISSION) {
            Intent editor = new Intent();
            editor.putExtra("extra_pkgname", getPackageName());
            editor.setClassName(PackageUtil.SECURITY_CENTER_PACKAGE, "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            if (getPackageManager().resolveActivity(editor, 0) == null) {
                editor = IntentFactory.createAppSettingsIntent(getPackageName());
            }
            host.start(editor, null);
        } else {
            host.start(IntentFactory.createAppSettingsIntent(getPackageName()),
                    new Intent(this, MiuiV5ToastPermissionGuide.class));
        }
    }

    final void goBack() {
        if (shown.size() == PermissionType.values().length) {
            finish();
            return;
        }
        ConfirmDialog dialog = ConfirmDialog.create(this, 2, R.string.permission_guide_exit_confirm_title,
                R.string.permission_guide_exit_confirm_title);
        dialog.setPositiveListener(new StartupConfirmOkListener(this, dialog));
        dialog.setNegativeListener(new StartupConfirmLaterListener(this, dialog));
        dialog.setOnCancelListener(new StartupConfirmCancelListener(this));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        StatsLogger.record("path_permission_guide", statMap);
        super.onDestroy();
    }
}
