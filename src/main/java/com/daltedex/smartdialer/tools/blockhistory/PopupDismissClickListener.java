/*
 * Click handler whose onClick only closes the confirm dialog given at construction.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class PopupDismissClickListener implements View.OnClickListener {
  private final SMSBlockSlide slide;
  private final ConfirmDialog dialogPopup;

  PopupDismissClickListener(SMSBlockSlide smsBlockSlide, ConfirmDialog dialog) {
    slide = smsBlockSlide;
    dialogPopup = dialog;
  }

  @Override
  public void onClick(View v) {
    dialogPopup.dismiss();
  }
}
