/*
 * Pipeline step that shows a full-width, bottom-anchored guide dialog for an international number
 * when no account is logged in and the oversea_voip_show_guide preference is still true. execute()
 * only shows the dialog; one of three listeners finishes the task later. Start aborts and opens
 * login, ignore continues with next(), and cancel aborts. Start and ignore both set the preference
 * to false, so after either button shouldRun returns false.
 */
package com.daltedex.smartdialer.telephony;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.thread.PipelineTask;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefUtil;

class OverseaGuideDialogTask extends PipelineTask {
		final CallDialer controller;
		
		OverseaGuideDialogTask(CallDialer controller) {
			this.controller = controller;
		}
		
		@Override
		protected void execute() {
			Dialog dialog = new Dialog(controller.context, R.style.call_confirm_dlg_standard_theme);
			LayoutInflater inflater = (LayoutInflater) controller.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent so its title can be replaced before it becomes the dialog's
			// content view.
			View view = inflater.inflate(R.layout.voip_guide_dlg, null);
			((TextView) view.findViewById(R.id.title)).setText("试试开启免费国际长途");
			dialog.setContentView(view);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.getWindow().setWindowAnimations(R.style.DialogMoveAnimation);
			Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
			// The dialog width is set to the default display's width so the bottom-anchored dialog
			// spans the screen.
			attrs.width = display.getWidth();
			dialog.getWindow().setAttributes(attrs);
			dialog.findViewById(R.id.start).setOnClickListener(
					new OverseaGuideStartListener(this, dialog));
			dialog.findViewById(R.id.ignore).setOnClickListener(
					new OverseaGuideIgnoreListener(this, dialog));
			dialog.setOnCancelListener(new OverseaGuideCancelListener(this));
			dialog.show();
		}
		
		@Override
		protected boolean shouldRun() {
			return PhoneNumberValidator.isInternationalNumber(controller.phoneNumber)
					&& !AccountLogoutUtil.isLoggedIn()
					&& PrefUtil.getKeyBoolean("oversea_voip_show_guide", true);
		}
		
	}
