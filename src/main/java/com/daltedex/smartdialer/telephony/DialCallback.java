/*
 * Final listener for a dial pipeline. On cancel it reports failure. On completion it may place the
 * call on the controller's slot. In both cases it then reports the result and detaches from the
 * controller.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.thread.TPipelineExecutor;
import com.daltedex.smartdialer.tools.DataSender;
import com.daltedex.smartdialer.utils.PrefUtil;

class DialCallback implements TPipelineExecutor.PipelineListener {
		final CallDialer controller;
		
		DialCallback(CallDialer controller) {
			this.controller = controller;
		}

		@Override
		public void onCancel() {
			controller.notifyCallResult(controller.phoneNumber, false, controller.callback);
			release();
		}

		@Override
		public void onComplete() {
			// When suppressed, no call is placed here and the reported result simply mirrors
			// isDialogEnabled.
			if (controller.isSuppressed()) {
				controller.isDialing = controller.isDialogEnabled;
			} else if (controller.isDialogEnabled) {
				// Written once: later completions find call_activated already true and skip the
				// DataSender record.
				if (!PrefUtil.getKeyBoolean("call_activated", false)) {
					PrefUtil.setKey("call_activated", true);
					DataSender.saveObject("COMMAND_EFFECTIVE_ACTIVATE", false);
				}
				controller.isDialing = controller.dialOnSlot(controller.phoneNumber, controller.callSlot);
			}
			controller.notifyCallResult(controller.phoneNumber, controller.isDialing, controller.callback);
			release();
		}

		private void release() {
			if (controller.context instanceof TSkinActivity) {
				((TSkinActivity)controller.context).deleteLifeTimeObserver(controller);
			}
			// Cleared only after notifyCallResult above has received the callback.
			controller.callback = null;
		}
	}
