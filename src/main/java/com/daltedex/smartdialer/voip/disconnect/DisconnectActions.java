/*
 * Screen operations the disconnect presenter delegates to. DisconnectErrorPresenter calls
 * openActivity, openUpgrade, launchActivityCenter, launchEarnMoney, compensate, fixError,
 * openWifiSettings, openInvite and openUrl; compensate receives the error view, and openUrl gets
 * the call target's number for the normalCall action.
 */
package com.daltedex.smartdialer.voip.disconnect;

public interface DisconnectActions {
    void showDialog(String title, String content, String positive, String negative, String uri,
                           boolean overSound, boolean redial);

    void openActivity(Class<?> cls, boolean actionMainMeWhite);

    void showAlertDialog(String title, String content, String positive, String negative,
                              boolean redial);

    void showNotice(String title, String content, boolean redial);

    void openWifiSettings();

    void showDialogWithAction(String title, String content, String positive, String negative, boolean redial);

    void openUrl(String uri);

    void fixError();

    void openUpgrade();

    void openInvite();

    void launchEarnMoney(boolean ignoreRedialFlag);

    void launchActivityCenter(boolean ignoreRedialFlag);

    void  compensate(DisconnectErrorView errorView);
}
