/*
 * Passes taps on the block settings page's cells to the page's block config, and logs the hang-up
 * mode for statistics whenever that cell is tapped; the other callbacks do nothing.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.utils.PrefUtil;

class BlockSettingsListener implements SettingsCommonPage.SettingsActionListener {

  private final BlockSettingsSlide blockPage;

  BlockSettingsListener(BlockSettingsSlide blockSettingsSlide){
    blockPage = blockSettingsSlide;
  }

  @Override
  public void onCellClicked(String key) {
    blockPage.blockConfig.onSettingsChange(key);
    if ("hangupmode".equals(key)) {
      // Reads the stored hangupmode value after the config has handled the click, using 0 when it
      // is unset.
      StatsLogger.log("path_block","block_action", Integer.valueOf(PrefUtil.getKeyInt("hangupmode",0)));
    }
  }

  @Override
  public void onCellValueChanged(String key, Object value) {}

  @Override
  public boolean shouldInterceptStateChange(String key) {
    // Returning false lets every state change go ahead.
    return false;
  }

  @Override
  public void onScrollChanged(int scrollY) {}
}
