/*
 * Pipeline step that shows a full-width, bottom-anchored VoIP guide dialog when bit 0x20 of
 * callFlags is set and GoAbroadAssist reports the user is not abroad. execute() only shows the
 * dialog. VoipGuideStartListener and VoipGuideCancelListener abort the task, and
 * VoipGuideIgnoreListener continues it with next().
 */
package com.daltedex.smartdialer.telephony;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.daltedex.common.R;
import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.thread.PipelineTask;

class VoipGuideDialogTask extends PipelineTask {
		final CallDialer controller;
		
		VoipGuideDialogTask(CallDialer controller) {
			this.controller = controller;
		}
		
		@Override
		protected boolean shouldRun() {
			if ((controller.callFlags & 0x20) > 0 && !GoAbroadAssist.getInstance().isAbroad()) {
			}
			// For example callFlags 0x21 passes the bit test, while 0x01 and 0 do not.
			return (controller.callFlags & 0x20) > 0
					&& !GoAbroadAssist.getInstance().isAbroad();
		}
		
		@Override
		public void execute() {
			Dialog dialog = new Dialog(controller.context, R.style.call_confirm_dlg_standard_theme);
			// The layout is set directly, so it keeps its own title text.
			dialog.setContentView(R.layout.voip_guide_dlg);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.getWindow().setWindowAnimations(R.style.DialogMoveAnimation);
			Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
			attrs.width = display.getWidth();
			dialog.getWindow().setAttributes(attrs);
			dialog.findViewById(R.id.start).setOnClickListener(
					new VoipGuideStartListener(this, dialog));
			dialog.findViewById(R.id.ignore).setOnClickListener(
					new VoipGuideIgnoreListener(this, dialog));
			dialog.setOnCancelListener(new VoipGuideCancelListener(this));
			dialog.show();
		}
		
	}
