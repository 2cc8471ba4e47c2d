/*
 * Scrolls the SMS block list back to its first row; it is posted after a non-empty list loads.
 */
package com.daltedex.smartdialer.tools.blockhistory;

class ScrollToTopRunnable implements Runnable {
  private final SmsListCallback callback;

  ScrollToTopRunnable(SmsListCallback smsListCallback) {
    callback = smsListCallback;
  }

  @Override
  public void run() {
    callback.slide.listView.setSelection(0);
  }
}
