/*
 * Listener for SMSBlockSlide that posts each block event to the main handler, where
 * FraudCountRefreshRunnable refreshes or badges the slide by type.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.sms.IdItemCallback;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class SmsBlockSlideReceiver implements IdItemCallback {
  final SMSBlockSlide slide;

  SmsBlockSlideReceiver(SMSBlockSlide smsBlockSlide) {
    slide = smsBlockSlide;
  }

  @Override
  public void onItemResult(int type, long id) {
    DebugLog.logDebug("Junhao", "BlockHistory receive a new block");
    // Posting keeps the slide's view updates on the main thread, whichever thread calls back.
    AppContext2.getInstance().getMainHandler().post(new FraudCountRefreshRunnable(this, type) );
  }
}
