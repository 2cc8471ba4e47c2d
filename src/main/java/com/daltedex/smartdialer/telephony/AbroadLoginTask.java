/*
 * A pipeline step that asks, on a China SIM, whether to log in or switch on C2C calling, but only
 * when the dial already carries bit 0x200. shouldRun checks two preferences, the SIM country of
 * outer.callSlot, and the secret and C2C state. execute picks one of two text sets from that same
 * state, attaches the cancel and confirm listeners to the dialog and shows it through the
 * CallDialer. The listeners then decide whether the pipeline continues or aborts.
 */
package com.daltedex.smartdialer.telephony;

import android.text.TextUtils;

import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.thread.PipelineTask;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class AbroadLoginTask extends PipelineTask
{
  final CallDialer outer;

  AbroadLoginTask(CallDialer paramCallDialer)
  {
    this.outer = paramCallDialer;
  }

  @Override
  public void execute()
  {
    int bgTitle = 0;
    int bgContent = 0;
    int bgYes = 0;
    int bgNo = 0;
    // With no stored secret the login prompt is used; with a secret but C2C off, the switch-on
    // prompt is used.
    if (TextUtils.isEmpty(PrefEssentialUtil.getKeyString("seattle_tp_secret", null)))
    {
      bgTitle = R.string.login_voip_if_abroad_dialog_title;
      bgContent = R.string.login_voip_if_abroad_dialog_content;
      bgYes = R.string.login_voip_if_abroad_use_yes;
      bgNo = R.string.login_voip_if_abroad_use_no;
    }  else if (!VoipC2cUtils.isC2cModeOn()) {
        bgTitle = R.string.login_voip_if_abroad_voip_off_dialog_title;
        bgContent = R.string.login_voip_if_abroad_voip_off_dialog_content;
        bgYes = R.string.login_voip_if_abroad_voip_off_use_yes;
        bgNo = R.string.login_voip_if_abroad_voip_off_use_no;
    }
    ConfirmDialog dialog = ConfirmDialog.create(this.outer.context, 2, bgTitle, bgContent);
    dialog.setOkText(bgYes);
    dialog.setCancelText(bgNo);
    dialog.setOnCancelClickListener(new AbroadLoginCancelListener(this, dialog));
    dialog.setOnOkClickListener(new AbroadLoginConfirmListener(this, dialog));
    this.outer.showDialog(dialog);
    // Both preferences are cleared as soon as the dialog is shown, so shouldRun returns false on
    // later calls until these keys are set to true again.
    PrefUtil.setKey("should_show_login_voip_dialog_if_abroad", false);
    PrefUtil.setKey("need_show_abroad_guide", false);
  }

  @Override
  public boolean shouldRun()
  {
    boolean login_abroad = PrefUtil.getKeyBoolean("should_show_login_voip_dialog_if_abroad", true);
    String simCountryIso = DualSimManager.getInstance().getSimCountryIso(this.outer.callSlot);
    boolean isCN = !TextUtils.isEmpty(simCountryIso) && "CN".equalsIgnoreCase(simCountryIso);
    boolean bondedC2c = !TextUtils.isEmpty(PrefEssentialUtil.getKeyString("seattle_tp_secret", null)) && !VoipC2cUtils.isC2cModeOn();
    boolean noBondNoC2c = TextUtils.isEmpty(PrefEssentialUtil.getKeyString("seattle_tp_secret", null)) && !VoipC2cUtils.isC2cModeOn();
    boolean showAbrodGuide = PrefUtil.getKeyBoolean("need_show_abroad_guide", true);
    boolean isAbroad = GoAbroadAssist.getInstance().isAbroad();
    boolean c2c_alt = (this.outer.callFlags & 0x200) == 0x200;
    // Every term must hold. Example: SIM iso "cn", bit 0x200 set, both preferences unset (they
    // default to true), a secret stored and C2C off gives true. With no secret and C2C off,
    // hasChinaSimRoaming() must also be true.
    return login_abroad && showAbrodGuide && c2c_alt && isCN && (bondedC2c || (noBondNoC2c && GoAbroadAssist.getInstance().hasChinaSimRoaming()));
  }
}
