/*
 * Handles the negative button of the dialog AbroadLoginTask shows: it dismisses that dialog and
 * lets the call pipeline go on to the next task with no flags changed.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class AbroadLoginCancelListener
  implements View.OnClickListener
{
  final ConfirmDialog dialog;
  final AbroadLoginTask task;

  AbroadLoginCancelListener(AbroadLoginTask paramAbroadLoginTask, ConfirmDialog paramConfirmDialog)
  {
    this.task = paramAbroadLoginTask;
    this.dialog = paramConfirmDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    this.task.next();
  }
}
