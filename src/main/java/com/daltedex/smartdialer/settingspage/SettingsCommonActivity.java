/*
 * Hosts the settings pages. onCreate picks a SettingsPageConfig, either SettingsMainConfig or a
 * class named in the intent and created by reflection, and showPage inflates and binds its XML
 * page. Result, resume and back events go to the current config first. Intent extras can open a
 * login dialog or start an InvitationCodeTask that validates the account in the background, and
 * the cancelled flag keeps a late result from touching the page after cancelValidation. finish may
 * relaunch the startup screen after a skin change or rebuild a home-plus-settings back stack.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.voip.SuperDialerUpdater;
import com.daltedex.smartdialer.voip.VoipCoreUtil;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.c2c.LoadingViewHelper;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.voip.entry.AccountRemainInfo;
import com.daltedex.common.R;

import java.util.Stack;

public class SettingsCommonActivity extends TSkinActivity {
    /**
     * Set only by cancelValidation; onPostExecute does nothing once it is true.
     */
    private boolean cancelled = false;
    /**
     * Holds earlier pages; onBackPressed pops from it when the current config does not consume the
     * back press.
     */
    Stack<SettingsPageConfig> configStack;
    SettingsPageConfig config;
    private SettingsCommonPage page;
    private SettingsCommonPage.SettingsActionListener actionListener = new CommonPageListener(this);
    private boolean skinChanged;
    private InvitationCodeTask validateTask;

    public interface SettingsLogoutCallback {
        void onLogout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configStack = new Stack<SettingsPageConfig>();
        Intent intent = getIntent();

        // The extra holds a fully qualified class name, and newInstance needs a public no-argument
        // constructor. A name that cannot be found ends in a RuntimeException.
        String configClassName = intent.getStringExtra("settings_custom_config_page");
        if (configClassName == null) {
            config = new SettingsMainConfig();
        } else {
            try {
                Class clazz = Class.forName(configClassName);
                config = (SettingsPageConfig) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Class not found for :" + configClassName);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        showPage(config);
        handleIntentActions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current config sees the result before the superclass does.
        config.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void showPage(SettingsPageConfig newConfig){
        config = newConfig;

        // The new page becomes the content view and the page field before bindPage runs, and the
        // action listener is attached only after binding.
        SettingsCommonPage newPage = (SettingsCommonPage) SettingsPageInflater.inflate(newConfig.getXmlResId(), this);
        setContentView(newPage);
        page = newPage;
        newConfig.bindPage(newPage, SettingsCommonActivity.this);
        newPage.setSettingsActionListener(actionListener);
        page.setCloseTypeface();
    }

    @Override
    public void onBackPressed() {
        // A config that returns true consumes the press. Otherwise the previous config is
        // restored, or the activity finishes when the stack is empty.
        if (config.handleBack()) {
            return;
        }

        if (configStack.empty()) {
            finish();
        } else {
            showPage(configStack.pop());
        }
    }

    @Override
    public void onSkinChanged(String skinId) {
        skinChanged = true;
    }

    @Override
    public void finish() {
        super.finish();
        // skinChanged is set by onSkinChanged, so leaving after a skin switch restarts from the
        // startup intent with the slide animation.
        if (skinChanged) {
            startActivity(IntentFactory.getStartupIntent(this));
            overridePendingTransition(R.anim.fav_left_in, R.anim.fav_right_out);
        }
        // When the source extra is settings_custom_from_blocknoti, closing starts the home screen
        // with a fresh settings screen on top of it.
        if ("settings_custom_from_blocknoti".equals(getIntent().getStringExtra("settings_custom_source"))) {
            Intent homeIntent = IntentFactory.getStartupIntent(this);
            Intent settingsIntent = new Intent(this, SettingsCommonActivity.class);
            Intent[] intents = new Intent[2];
            intents[0] = homeIntent;
            intents[1] = settingsIntent;
            startActivities(intents);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent.getBooleanExtra("need_show_block_type_guide", false)) {
            GuideManager.getInstance().showCallerIdGuide(this);
        }
        config.onPageResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending validation before teardown so its result cannot update the page.
        cancelValidation();
        super.onDestroy();
    }

    private class InvitationCodeTask extends CustomAsyncTask<Void, Void, AccountRemainInfo> {

        @Override
        protected void onPreExecute() {
           LoadingViewHelper.showLoading(SettingsCommonActivity.this, page);
        }

        @Override
        protected AccountRemainInfo doInBackground(Void... voids) {
            // Runs off the main thread; a null result leads to the server-error toast in
            // onPostExecute.
            return NetEngine.getInst().getRemainInfo();
        }

        @Override
        protected void onPostExecute(AccountRemainInfo remainInfo) {
            if (!cancelled) {
                LoadingViewHelper.hideLoading(page);
                if (remainInfo != null) {
                    // Only error code 2000 together with qualify "passed" counts as validated; any
                    // other non-null answer changes nothing and shows no message.
                    if (remainInfo.getErrorCode() == 2000
                            && "passed".equals(remainInfo.getQualify())) {
                        PrefUtil.setKey("invitation_code_validated", true);
                        // The contact snapshot refresh, updater flag, VoIP config action and
                        // user-list update run only when isNotKernel2 is true. The validated flag
                        // and the notification cancel happen either way.
                        if (VoipCoreUtil.isNotKernel2()) {
                            AppContext2.getInstance().getContactSnapshotObserver().onContactSnapshotChanged();
                            SuperDialerUpdater.getInstance().setNeedUpdate(true);
                            VoipService.startVoipWithAction(SettingsCommonActivity.this, "com.smartdialer.voip.action.update_config", null);
                            VoipC2cUtils.sendUserListUpdate((Context) SettingsCommonActivity.this);
                        }
                        cancelNotification();
                    }
                } else {
                    ToastUtil.show(SettingsCommonActivity.this, R.string.bing_server_error_hint, 1000);
                }
            }
        }
    }

    private void handleIntentActions() {
        Intent intent = getIntent();
        // A logged-out user may get the login dialog, with login_from passed through. A logged-in
        // user with bind_and_start_voip gets the validation task, or a toast when no network is
        // available.
        if (!AccountLogoutUtil.isLoggedIn()) {
            if (intent.getBooleanExtra("auto_show_login_dialog", false)) {
                Intent intent_login = new Intent(this, LoginDialogActivity.class);
                intent_login.putExtra("login_from", intent.getStringExtra("login_from"));
                startActivity(intent_login);
            }
        } else if (intent.getBooleanExtra("bind_and_start_voip", false)) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.show(this, R.string.bing_network_unavailable, 1000);
            } else {
                validateTask = new InvitationCodeTask();
                validateTask.execute();
            }
        }
    }

    private void cancelValidation() {
        // Only a task that has not finished is cancelled. cancel(false) does not interrupt
        // doInBackground, so the cancelled flag is what stops onPostExecute from acting.
        if (validateTask != null && validateTask.getStatus() != AsyncTask.Status.FINISHED) {
            LoadingViewHelper.hideLoading(page);
            cancelled = true;
            validateTask.cancel(false);
            validateTask = null;
        }
    }

    private void cancelNotification() {
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(20013);
    }
}
