/*
 * Key handler for the VisualKeyboard, where the tapped view's tag is the key. Keys the keyboard
 * allows as primary, secondary or tertiary only edit its state. Any other key closes the keyboard,
 * rewrites controller.phoneNumber and calls succeed().
 */
package com.daltedex.smartdialer.telephony;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.utils.VisualKeyboardData;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.VisualKeyboard;

class VisualKeyboardKeyListener implements View.OnClickListener {
		final VisualKeyboard keyboardView;
		
		VisualKeyboardKeyListener(VisualKeyboardTask task, VisualKeyboard viewController) {
			this.task = task;
			keyboardView = viewController;
		}
		
		@Override
		public void onClick(View v) {
			String key = (String)v.getTag();
			if (keyboardView.isPrimaryAllowed(key)) {
				keyboardView.pressKey(key);
			} else if (keyboardView.isSecondaryAllowed(key)) {
				keyboardView.backspace();
			} else if (keyboardView.isTertiaryAllowed(key)) {
				keyboardView.reset();
			} else {
				// terminate: dial the number with the typed keys as post-dial digits
				String description = keyboardView.getKeyDescription(key);
				if (TextUtils.isEmpty(description)) {
					description = task.controller.phoneNumber;
				}
				// For number "12345", typed sequence "1" and key "2", the post-dial part is "12",
				// and the call string becomes "12345,,,12" with three commas.
				String postDialNumbers = keyboardView.getNumberSequence() + key;
				// One manufacturer's devices get five pause commas instead of three.
				String visualSeparator = Build.MANUFACTURER.contains("samsung")?
						",,,,,": ",,,";
				// A description different from the number is dialed as given, with no post-dial
				// digits appended.
				if (description.equals(task.controller.phoneNumber)) {
					description = task.controller.phoneNumber + visualSeparator + postDialNumbers;
				}
				keyboardView.dismissView();
				VisualKeyboardData.calloutPending = true;
				// The bare number is saved here before phoneNumber is overwritten below.
				VisualKeyboardData.dialedNumber = task.controller.phoneNumber;
				AppContext2.getModel().notifyObservers(new ModelEvents.CommandResult(1525));
				DebugLog.logInfo("visual", "call:" + description);
				task.controller.phoneNumber = description;
				task.succeed();
			}
		}
		
		final VisualKeyboardTask task;
	}
