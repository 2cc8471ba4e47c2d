package com.daltedex.smartdialer.voip.disconnect;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.TaskAlertHelper;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.voip.c2c.WalletCenter;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * What the disconnect page does for its error view and its commercial: the dialogs, screens and
 * settings that an error's actions lead to, and closing the page once the ad is clicked.
 */
class DisconnectAdCallback implements DisconnectActions, DisconnectAdController.Listener {
    final VoipC2CDisconnectActivity activity;

    DisconnectAdCallback(VoipC2CDisconnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showDialog(String title, String content, String positive, String negative, final String uri,
                           boolean overSound, final boolean redial) {
        final ConfirmDialog dialog = ConfirmDialog.create(activity, 2, title, content);
        dialog.setPositiveButtonText(positive);
        dialog.setNegativeButtonText(negative);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(uri)) {
                    openUrl(uri);
                }
                if (redial) {
                    activity.showDisconnectDialog();
                }
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void openActivity(Class<?> cls, boolean actionMainMeWhite) {
        startSafely(new Intent(activity, cls));
    }

    @Override
    public void showAlertDialog(String title, String content, String positive, String negative, boolean redial) {
        showDialog(title, content, positive, negative, null, false, redial);
    }

    @Override
    public void showNotice(String title, String content, final boolean redial) {
        final ConfirmDialog dialog = ConfirmDialog.create(activity, 1, title, content);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (redial) {
                    activity.showDisconnectDialog();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void openWifiSettings() {
        startSafely(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void showDialogWithAction(String title, String content, String positive, String negative, final boolean redial) {
        final ConfirmDialog dialog = ConfirmDialog.create(activity, 2, title, content);
        dialog.setPositiveButtonText(positive);
        dialog.setNegativeButtonText(negative);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.adPresenter.handleErrorAction();
                if (redial) {
                    activity.showDisconnectDialog();
                }
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** A web page opens in the browser; anything else is taken for a number to call normally. */
    @Override
    public void openUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } else {
            startSafely(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + uri)));
        }
    }

    @Override
    public void fixError() {
        activity.launchFeedback();
    }

    @Override
    public void openUpgrade() {
        startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    @Override
    public void openInvite() {
        VoipC2cUtils.showInviteDialog(activity, PrefUtil.getKeyString("voip_invite_code", ""),
                PrefUtil.getKeyLong("voip_invite_code_used_times", 0), 1, null);
    }

    @Override
    public void launchEarnMoney(boolean ignoreRedialFlag) {
        Intent intent = new Intent(activity, WalletCenter.class);
        intent.putExtra("need_refresh_data", "true");
        startSafely(intent);
        if (!ignoreRedialFlag) {
            activity.finish();
        }
    }

    @Override
    public void launchActivityCenter(boolean ignoreRedialFlag) {
        VoipC2cUtils.openRewardCenter(activity);
        if (!ignoreRedialFlag) {
            activity.finish();
        }
    }

    @Override
    public void compensate(final DisconnectErrorView errorView) {
        TaskAlertHelper.requestCompensationBonus(new TaskAlertHelper.BonusCallback() {
            @Override
            public void onBonusResult(int bonusMinutes) {
                if (bonusMinutes > 0 && !activity.isFinishing()) {
                    errorView.setErrorContent(String.format(
                            activity.getString(R.string.voip_disconnect_compensation_content), bonusMinutes));
                    errorView.setErrorSolutionVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCommercialClicked(CommercialData data) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    private void startSafely(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
        }
    }
}
