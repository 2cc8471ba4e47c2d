/*
 * Pipeline step that runs only for numbers PhoneNumberUtils treats as emergency numbers. It first
 * tries a dedicated intent action. If no activity resolves it, it uses the first CALL_BUTTON
 * handler whose class name matches a fixed prefix list and opens it with ACTION_DIAL. On success
 * it marks the controller as dialing and calls succeed(). On failure it shows a one-button
 * ConfirmDialog and returns without finishing; EmergencyDialogDismissListener aborts the task
 * later.
 */
package com.daltedex.smartdialer.telephony;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.daltedex.common.R;
import com.daltedex.smartdialer.thread.PipelineTask;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class EmergencyCallTask extends PipelineTask {
		final CallDialer controller;
		
		EmergencyCallTask(CallDialer controller) {
			this.controller = controller;
		}
		
		@Override
		public boolean shouldRun() {
			return PhoneNumberUtils.isEmergencyNumber(controller.phoneNumber);
		}
		
		@Override
		public void execute() {
			// With isDialogEnabled false, DialCallback.onComplete skips dialOnSlot when not
			// suppressed and reports the isDialing value set here.
			controller.isDialogEnabled = false;
			controller.isDialing = dialWithSystemApp(controller.phoneNumber);
			if (!controller.isDialing) {
				ConfirmDialog dialog = ConfirmDialog.create(controller.context,
						1,
						R.string.dlg_standard_title, 
						R.string.emergency_call_resitriction);
				dialog.setPositiveListener(new EmergencyDialogDismissListener(this, dialog));
				controller.showDialog(dialog);
			} else {
				succeed();
			}
		}
		
		/**
		 * Returns true only when startActivitySafely reports a started activity, and false when
		 * neither route finds a handler.
		 */
		private boolean dialWithSystemApp(String number) {
			String emergencyCallAction = "com.daltedex.smartdialer_oem.emergency.call";
			Intent emergencyCall = new Intent(emergencyCallAction);
			if (IntentFactory.isIntentResolvable(emergencyCall)) {
				emergencyCall.putExtra("number", number);
				return IntentFactory.startActivitySafely(emergencyCall, 0);
			} else {
				// fall back to the first known system dialer
				String callButtonAction = "android.intent.action.CALL_BUTTON";
				Intent callButton = new Intent();
				callButton.setAction(callButtonAction);
				// MATCH_DEFAULT_ONLY keeps only activities that accept the default category. The
				// loop returns at the first class name with a listed prefix, so the query's result
				// order decides which dialer opens.
				for (final ResolveInfo info : controller.context.getPackageManager().queryIntentActivities(callButton, PackageManager.MATCH_DEFAULT_ONLY))
				{
					String packageName = info.activityInfo.packageName;
					String className = info.activityInfo.name;
					
					if ((className.startsWith("com.android")) 
						|| (className.startsWith("com.yulong.android.contacts.dial")) 
						|| (className.startsWith("com.sonyericsson"))
						|| (className.startsWith("com.lenovo"))
						|| (className.startsWith("com.google.android"))
						|| (className.startsWith("com.htc"))
						|| (className.startsWith("com.lewa"))
						|| (className.startsWith("com.yunos"))) {
							Intent dialer = new Intent();
							dialer.setComponent(new ComponentName(packageName, className));  
							dialer.setAction(Intent.ACTION_DIAL);
							// The number becomes the scheme-specific part of a tel URI with no
							// fragment, so characters such as # are encoded by Uri.fromParts.
							dialer.setData(Uri.fromParts("tel" ,number, null));
							return IntentFactory.startActivitySafely(dialer, 0);
					}
				}
			}
			return false;
		}
		
	}
