/*
 * Tail-button handler for the VisualKeyboard shown by VisualKeyboardTask. It dismisses the
 * keyboard, notifies model observers with a CommandResult of 1525 and calls succeed() on the task,
 * leaving phoneNumber unchanged.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.widget.VisualKeyboard;

class VisualKeyboardCloseListener implements View.OnClickListener {
		final VisualKeyboard keyboardView;
		
		VisualKeyboardCloseListener(VisualKeyboardTask task, VisualKeyboard viewController) {
			this.task = task;
			this.keyboardView = viewController;
		}
		
		@Override
		public void onClick(View v) {
			keyboardView.dismissView();
			AppContext2.getModel().notifyObservers(new ModelEvents.CommandResult(1525));
			task.succeed();
		}
		
		final VisualKeyboardTask task;
	}
