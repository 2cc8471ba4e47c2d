/*
 * Pipeline step that normalises controller.phoneNumber before later steps read it. It keeps only
 * digits and the characters * # + N ; , and may swap in extraInfo for a foreign number. It copies
 * the result to label and aborts with a toast when nothing is left.
 */
package com.daltedex.smartdialer.telephony;

import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.thread.PipelineTask;
import com.daltedex.smartdialer.assist.ToastUtil;

class NumberSanitizeTask extends PipelineTask {
		final CallDialer controller;
		
		NumberSanitizeTask(CallDialer controller) {
			this.controller = controller;
		}
		
		@Override
		protected void execute() {
			// A null number aborts at once, without the empty-number toast.
			if (controller.phoneNumber == null) {
				abort();
				return;
			}
			StringBuilder filter = new StringBuilder();
			int length = controller.phoneNumber.length();
			for (int i = 0; i < length; i++) {
				char c = controller.phoneNumber.charAt(i);
				// For example "+1 (555) 010-9;2" becomes "+15550109;2"; letters other than N are
				// dropped.
				if ((c >= '0' && c <= '9') || c == '*' || c == '#' 
						|| c == '+' || c == 'N' || c == ';' || c == ',') {
					//Enable ";" "," in dialed number
					filter.append(c);
				}
			}
			controller.phoneNumber = filter.toString();
			// a foreign "+" number without a contact is dialed as given
			if (controller.extraInfo != null &&
					(controller.contactId != null && controller.contactId == 0)) {
				// The calling code is looked up from the network country of the selected SIM slot;
				// a null or empty code skips the swap.
				String regionCode = DualSimManager.getInstance().getNetworkCountryIso(controller.callSlot);
				String callingCode = AppContext2.getModel().getDialRuleManager().getCountryCode(regionCode);
				if (callingCode != null && callingCode.length() > 0) {
					String callingCodeWithPlus = "+" + callingCode;
					// With calling code 44, extraInfo "+33123" replaces the number but "+44123"
					// does not; the replacement is taken as given, without the filter above.
					if (controller.extraInfo.startsWith("+") &&
							!controller.extraInfo.startsWith(callingCodeWithPlus)) {
						controller.phoneNumber = controller.extraInfo;
					}
				}
			}
			controller.label = controller.phoneNumber;
			// Checked after the swap, so the toast shows only when the filtered number is empty
			// and no extraInfo was substituted.
			if (TextUtils.isEmpty(controller.phoneNumber)) {
				ToastUtil.show(controller.context, R.string.empty_number, Toast.LENGTH_SHORT);
				abort();
			} else {
				next();
			}
		}
		
	}
