/*
 * Handles the positive button of the AbroadLoginTask dialog. The outcome depends on the stored
 * "seattle_tp_secret" value and the C2C mode, the same two values the task used to pick the dialog
 * text.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class AbroadLoginConfirmListener
  implements View.OnClickListener
{
  final ConfirmDialog dialog;
  final AbroadLoginTask task;

  AbroadLoginConfirmListener(AbroadLoginTask paramAbroadLoginTask, ConfirmDialog paramConfirmDialog)
  {
    this.task = paramAbroadLoginTask;
    this.dialog = paramConfirmDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    boolean bondVoip = !TextUtils.isEmpty(PrefEssentialUtil.getKeyString("seattle_tp_secret", null));
    boolean isC2cModeOn = VoipC2cUtils.isC2cModeOn();
    // With no stored secret and C2C off, this opens the common settings screen with the extra that
    // asks it to show a login dialog. It then aborts the pipeline, so the call is not placed.
    if ((!bondVoip) && (!isC2cModeOn))
    {
      Intent localIntent = new Intent(this.task.outer.context, SettingsCommonActivity.class);
      localIntent.putExtra("auto_show_login_dialog", true);
      this.task.outer.context.startActivity(localIntent);
      DebugLog.logDebug("CallMaker", "login if abroad, cancel ");
      this.task.abort();
    }
    // With a secret stored but C2C off, this switches C2C on and sets bits 0x80 and 2 in the
    // shared callFlags before advancing, so later tasks see them.
    if ((bondVoip) && (!isC2cModeOn))
    {
      VoipC2cUtils.setC2cModeOn(true);
      this.task.outer.callFlags |= 0x80;
      this.task.outer.callFlags |= 2;
      DebugLog.logDebug("CallMaker", "login if abroad, move on");
      this.task.next();
    }
  }
}
