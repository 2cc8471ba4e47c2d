/*
 * Pipeline step that offers a VPN call for private contacts. It shows a two-button ConfirmDialog
 * when all four hold: phoneNumber or extraInfo is private in the ContactSnapshot, the
 * private_contact_vpn preference is on, the network is available, and the number is VoIP-callable.
 * After showing the dialog it leaves finishing to its two listeners; otherwise it calls next() at
 * once.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.privacy.PrivateContactActivity;
import com.daltedex.smartdialer.thread.PipelineTask;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class PrivateContactVpnTask extends PipelineTask {
		final CallDialer controller;
		
		PrivateContactVpnTask(CallDialer controller) {
			this.controller = controller;
		}
		
		@Override
		protected void execute() {
			boolean shouldHandleVpnCall = (ContactSnapshot.getInstance().isPrivateNumber(controller.phoneNumber) ||
					ContactSnapshot.getInstance().isPrivateNumber(controller.extraInfo));
			// The && chain short-circuits, so the preference, network and callable checks run only
			// for private numbers.
			if (shouldHandleVpnCall && PrefUtil.getKeyBoolean("private_contact_vpn", false)
					&& NetworkUtil.isNetworkAvailable()
					&& PrivateContactActivity.isVoipCallable(controller.phoneNumber)) {
				ConfirmDialog confirmDlg = ConfirmDialog.create(
						controller.context, 2,
						R.string.dlg_standard_title,
						R.string.private_contact_vpn_confirm_dialog_content);
				confirmDlg.setNegativeText(R.string.private_contact_vpn_confirm_dialog_negative);
				confirmDlg.setPositiveText(R.string.private_contact_vpn_confirm_dialog_positive);
				confirmDlg.setNegativeListener(new PrivateContactVpnCancelListener(this, confirmDlg));
				confirmDlg.setPositiveListener(new PrivateContactVpnConfirmListener(this, confirmDlg));
				controller.showDialog(confirmDlg);
			} else {
				next();
			}
		}
	}
