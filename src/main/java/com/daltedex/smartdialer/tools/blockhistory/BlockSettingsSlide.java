/*
 * Sliding page that shows the block settings. It inflates a settings page from XML, hides the
 * black/white category and binds a SettingsBlockConfig to the page. Cell taps go through
 * BlockSettingsListener, and activity results go to the config. getTabText must run before
 * getView, because it stores the context that getView uses to inflate and casts to Activity.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;

import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.settingspage.SettingsBlockConfig;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsPageInflater;
import com.daltedex.common.R;

public class BlockSettingsSlide extends SlidingPageBase{

    private Context context;
    /**
     * Maps block type flag values, which are powers of two from 2 to 32, to their label string
     * resources; getView fills it.
     */
    private SparseIntArray keyLabels = new SparseIntArray();
    /**
     * Built when the field is initialised, so it reads blockConfig only at click time, after
     * getView has set it.
     */
    private SettingsCommonPage.SettingsActionListener settingsListener = new BlockSettingsListener(this);

    private SettingsCommonPage settingsPage;

    /**
     * Package-visible so that BlockSettingsListener can reach it; it stays null until getView
     * runs.
     */
    SettingsBlockConfig blockConfig;

    @Override
    public String getTabText(Context context) {
        this.context = context;
        return this.context.getString(R.string.block_history_subtitle_settings);
    }

    @Override
    public View getView(Context context) {

        // map smart block type flags to their label strings
        keyLabels.put(2, R.string.smart_block_unkonwn);
        keyLabels.put(4, R.string.smart_block_house_agent);
        keyLabels.put(8, R.string.smart_block_promote_sales);
        keyLabels.put(16, R.string.smart_block_crank);
        keyLabels.put(32, R.string.smart_block_fraud);

        // Uses this.context, which getTabText stored, not the parameter; bindPage below casts it
        // to Activity, so it must be an Activity.
        settingsPage = (SettingsCommonPage)SettingsPageInflater.inflate(R.xml.settings_block_page, this.context);
        settingsPage.getCategory("black_white").setVisibility(View.GONE);

        settingsPage.setTitle(null);
        this.blockConfig = new SettingsBlockConfig();
        this.blockConfig.bindPage(settingsPage, (Activity) this.context);

        settingsPage.setSettingsActionListener(settingsListener);
        settingsPage.setPageBackground(R.drawable.transparent_bg);

        return settingsPage;
    }

    @Override
    public String getCurrentSlideName() {
        return null;
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Guards against results that arrive before getView has created the config.
        if (blockConfig != null)
        {
            blockConfig.onActivityResult(requestCode, resultCode, data);
        }
    }



}
