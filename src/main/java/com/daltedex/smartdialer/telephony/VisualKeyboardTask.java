/*
 * Pipeline step that shows a full-screen VisualKeyboard overlay when VisualKeyboardData has an
 * entry for this number, current city and SIM operator; otherwise it calls next(). The overlay is
 * added to the controller's window manager. VisualKeyboardKeyListener or
 * VisualKeyboardCloseListener finishes the task later.
 */
package com.daltedex.smartdialer.telephony;

import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.common.R;
import com.daltedex.smartdialer.thread.PipelineTask;
import com.daltedex.smartdialer.utils.VisualKeyboardData;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.VisualKeyboard;

class VisualKeyboardTask extends PipelineTask {
		final CallDialer controller;
		
		VisualKeyboardTask(CallDialer controller) {
			this.controller = controller;
		}
		
		@Override
		protected void execute() {
			String city = VisualKeyboardData.getCurrentCity();
			String number = controller.phoneNumber;
			if (!TextUtils.isEmpty(city) && controller.context != null) {
				String suffix = controller.context.getString(R.string.visual_keyboard_city_suffix);
				// If the city contains the suffix string, its last character is dropped; for
				// example city "AbX" with suffix "X" becomes "Ab". An empty city or null context
				// skips this.
				if (city.contains(suffix)) city = city.substring(0, city.length() - 1);
			}
			String operator = DualSimManager.getInstance().getSimOperatorName(controller.callSlot);
			DebugLog.logInfo("VisualKeyboard", "city:" + city + " operator:" + operator);
			// The lookup key combines the unchanged number, the trimmed city and the operator of
			// the chosen slot.
			VisualKeyboardData.HotPhoneKey key = new VisualKeyboardData.HotPhoneKey(number, city, operator);
			if (VisualKeyboardData.containsEntry(key)) {
				VisualKeyboard viewController = new VisualKeyboard(controller.context, 
						controller.phoneNumber, VisualKeyboardData.getName(key),
						new VisualKeyboardData.ServiceNavigator(VisualKeyboardData.getServiceJson(key)),
						VisualKeyboardData.hasIntro(key));
				viewController.setKeyClickListener(new VisualKeyboardKeyListener(this, viewController));
				viewController.setTailClickListener(new VisualKeyboardCloseListener(this, viewController));
				View popup = viewController.getView();
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// A translucent MATCH_PARENT overlay centred in the window.
				params.format = PixelFormat.TRANSLUCENT;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.CENTER;
				controller.windowManager.addView(popup, params);
				// Marked attached only after addView returns, so a failure there leaves the flag
				// unset.
				viewController.setPopupAttached(true);
			} else {
				next();
			}
		}
		
	}
