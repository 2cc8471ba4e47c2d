package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Whether this app stands in for the system dialer ("system_dialer", on when absent). Turning
 * it off asks first; turning it on shows a hint over the screen until it is tapped.
 */
public class SettingsTakeOverSystemConfig implements SettingsPageConfig {

    private static final String KEY = "system_dialer";

    SettingsCommonPage page;
    private Activity activity;
    WindowManager windowManager;
    View overlayView;
    boolean overlayShown;

    @Override
    public int getXmlResId() {
        return R.xml.settings_take_over_system_page;
    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {
        this.page = page;
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        refreshState();
    }

    /** Shows the stored state on the switch. */
    final void refreshState() {
        SettingsCommonCell cell = page.getCell(KEY);
        if (cell instanceof SettingsSwitchCell) {
            ((SettingsSwitchCell) cell).setBoolValue(PrefUtil.getKeyBoolean(KEY, true));
        }
    }

    /** Turning the switch off is confirmed first, in a dialog. */
    @Override
    public boolean isKeyHandled(String key) {
        if (KEY.equals(key) && PrefUtil.getKeyBoolean(KEY, true)) {
            ConfirmDialog dialog = ConfirmDialog.create(activity, 2, R.string.dlg_standard_title,
                    R.string.takeover_close_warning_description);
            dialog.setPositiveListener(new TakeOverSystemClickListener(this, KEY, dialog));
            dialog.setNegativeListener(new DialogDismissListener(this, dialog));
            dialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void onClickChange(String key, Object value) {
        if (KEY.equals(key) && Boolean.TRUE.equals(value)) {
            PrefUtil.setKey(KEY, true);
            showOverlay();
        }
    }

    private void showOverlay() {
        if (overlayShown) {
            return;
        }
        final TextView hint = new TextView(activity);
        hint.setText(R.string.takeover_system_dialer_tip1);
        hint.setGravity(Gravity.CENTER);
        hint.setBackgroundColor(0xcc000000);
        hint.setTextColor(0xffffffff);
        hint.setOnClickListener(new ViewRemoveListener(this));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_PANEL : WindowManager.LayoutParams.TYPE_APPLICATION;
        params.token = activity.getWindow().getDecorView().getWindowToken();
        overlayView = hint;
        overlayShown = true;
        windowManager.addView(hint, params);
        final WindowManager wm = windowManager;
        final View decor = activity.getWindow().getDecorView();
        decor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                decor.removeOnAttachStateChangeListener(this);
                if (hint.getWindowToken() != null) {
                    wm.removeViewImmediate(hint);
                }
                if (overlayView == hint) {
                    overlayView = null;
                    overlayShown = false;
                }
            }
        });
    }

    @Override
    public void onSettingsChange(String key) {
    }

    @Override
    public boolean handleBack() {
        if (overlayShown && overlayView != null) {
            overlayView.performClick();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPageResume() {
        refreshState();
    }
}
