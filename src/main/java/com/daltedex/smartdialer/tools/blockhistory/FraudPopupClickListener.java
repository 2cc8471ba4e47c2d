/*
 * On a click in the fraud warning popup, opens the slide's web panel in mode 1 for the given SMS
 * record, tagged "fraud_popup", and then closes the popup dialog.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.view.View;

import com.daltedex.smartdialer.sms.SmsRecord;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class FraudPopupClickListener implements View.OnClickListener {

  private final SmsRecord fraud;
  private final SMSBlockSlide slide;
  private final ConfirmDialog dialog;

  FraudPopupClickListener(SMSBlockSlide smsBlockSlide, SmsRecord smsRecord, ConfirmDialog confirmDialog) {
    dialog = confirmDialog;
    fraud = smsRecord;
    slide = smsBlockSlide;
  }

  @Override
  public void onClick(View v) {
    slide.showWebPanel(1, fraud, "fraud_popup");
    dialog.dismiss();
  }
}
