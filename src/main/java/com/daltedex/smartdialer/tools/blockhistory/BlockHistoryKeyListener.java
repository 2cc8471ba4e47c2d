/*
 * Closes the block history popup window when the menu key is pressed while that popup is showing,
 * and consumes only the key-down event.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.view.KeyEvent;
import android.view.View;

class BlockHistoryKeyListener implements View.OnKeyListener {


  private final BlockHistory history;

  BlockHistoryKeyListener(BlockHistory blockHistory) {
    history = blockHistory;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean handled = false;
    // The null check runs first because popupWindow can be null; the key-up of the same press
    // falls through as unhandled.
    if (keyCode == KeyEvent.KEYCODE_MENU && history.popupWindow != null && history.popupWindow.isShowing()) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        history.popupWindow.dismiss();
        handled = true;
      }
    }
    return handled;
  }
}
