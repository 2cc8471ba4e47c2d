/*
 * Click handler that closes its dialog and then asks the add-rule screen to save the rule, so the
 * save happens after the dialog is gone.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DialogDismissListener implements View.OnClickListener {
	final DialAssistantAddRuleSetting setting;
	final ConfirmDialog dialog;
	
	DialogDismissListener( DialAssistantAddRuleSetting setting, ConfirmDialog dialog ){
		this.setting = setting;
		this.dialog = dialog;
	}
	
	public void onClick( View view ){
		dialog.dismiss();
		setting.saveRule();
	}
}
