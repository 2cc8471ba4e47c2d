package com.daltedex.smartdialer.permission;

import android.os.Bundle;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.HashMap;

/**
 * The MIUI 6 start guide: a row each for the call, auto start and data permissions opens its
 * screen in the security center. Leaving before all three were opened asks first; the choices
 * are recorded when the guide closes.
 */
public class MiuiPermissionStartupGuide extends TPBaseActivity {

    public enum PermissionType {
        CALL_PERMISSION, AUTO_BOOT_PERMISSION, DATA_PERMISSION
    }

    final HashMap<String, Object> statsMap = new HashMap<String, Object>();
    private final java.util.Set<PermissionType> opened = java.util.EnumSet.noneOf(PermissionType.class);
    private MiuiV6PermissionGuideStrategy strategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miui_v6_guide);
        strategy = new MiuiV6PermissionGuideStrategy(this);
        View.OnClickListener listener = new StartupClickListener(this);
        findViewById(R.id.call_permission).setOnClickListener(listener);
        findViewById(R.id.autoboot_permission).setOnClickListener(listener);
        findViewById(R.id.data_permission).setOnClickListener(listener);
        findViewById(R.id.funcbar_back).setOnClickListener(listener);
    }

    final void openPermission(PermissionType type) {
        opened.add(type);
        statsMap.put(type.name().toLowerCase(), true);
        switch (type) {
            case CALL_PERMISSION:
                strategy.openPermissionSettings(true);
                break;
            case AUTO_BOOT_PERMISSION:
                strategy.openAutoStartSettings();
                break;
            case DATA_PERMISSION:
                strategy.openAppSettings();
                break;
        }
    }

    final void goBack() {
        if (opened.size() == PermissionType.values().length) {
            finish();
            return;
        }
        ConfirmDialog dialog = ConfirmDialog.create(this, 2, R.string.permission_guide_exit_confirm_title,
                R.string.permission_guide_exit_confirm_title);
        dialog.setPositiveListener(new ConfirmClickListener(this, dialog));
        dialog.setNegativeListener(new CancelClickListener(this, dialog));
        dialog.setOnCancelListener(new StartupCancelListener(this));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        StatsLogger.record("path_permission_guide", statsMap);
        AppContext2.getInstance().getHandler().post(new LogSequenceRunnable(this));
        super.onDestroy();
    }
}
