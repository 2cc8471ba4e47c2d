/*
 * Click handler that dismisses the confirm dialog it was built with and does nothing else.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class PopupCloseClickListener implements View.OnClickListener {
  private final ConfirmDialog dialogPopup;
  private final SMSBlockSlide slide;

  PopupCloseClickListener(SMSBlockSlide smsBlockSlide, ConfirmDialog dialog) {
    slide = smsBlockSlide;
    dialogPopup = dialog;
  }

  @Override
  public void onClick(View v) {
    dialogPopup.dismiss();
  }
}
