package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;

/**
 * One settings page: the XML that describes its cells and the behaviour behind them. A host
 * activity inflates the XML into a {@link SettingsCommonPage}, binds the config to it and
 * forwards the page's callbacks and its own life cycle.
 */
public interface SettingsPageConfig {

    /** The R.xml page description that SettingsPageInflater turns into the page. */
    int getXmlResId();

    /** Called once the page is inflated, to fill cells and set listeners. */
    void bindPage(SettingsCommonPage page, Activity activity);

    /** A cell with this key was clicked. */
    void onSettingsChange(String key);

    /** @return true when the config consumed back itself. */
    boolean handleBack();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** The host was resumed. */
    void onPageResume();

    /** The value of the cell with this key changed to value. */
    void onClickChange(String key, Object value);

    /** @return true when the config handles the state change of this key itself. */
    boolean isKeyHandled(String key);
}
