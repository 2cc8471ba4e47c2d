/*
 * Listener on the block list model for PhoneBlockSlide that posts each block event to the main
 * handler, where RefreshOnNewBlockRunnable acts on it by type.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.sms.IdItemCallback;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class SmsBlockReceiver implements IdItemCallback {
  final PhoneBlockSlide slide;

  SmsBlockReceiver(PhoneBlockSlide phoneBlockSlide) {
    slide = phoneBlockSlide;
  }

  @Override
  public void onItemResult(int type, long id) {
    DebugLog.logDebug("Junhao", "BlockHistory receive a new block");
    // Posting keeps the slide's view updates on the main thread, whichever thread calls back.
    AppContext2.getInstance().getMainHandler().post(new RefreshOnNewBlockRunnable(this, type) );
  }
}
