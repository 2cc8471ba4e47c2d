/*
 * Called after a blocked record is restored and offered for whitelisting; it refreshes the phone
 * block slide, reached through the dialog listener and its item click listener.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import com.daltedex.smartdialer.listener.Callback;

class RefreshAfterRestoreCallback implements Callback {
  private final DeleteRecordDialogListener parent;

  RefreshAfterRestoreCallback(DeleteRecordDialogListener deleteRecordDialogListener) {
    parent = deleteRecordDialogListener;
  }

  @Override
  public void call() {
    parent.parentListener.slide.refresh();
  }
}
