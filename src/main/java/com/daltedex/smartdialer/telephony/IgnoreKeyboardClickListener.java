/*
 * Click handler that closes a VisualKeyboard without dialing from it. It dismisses the view,
 * notifies model observers with a CommandResult of 1525, calls succeed() on its DaoliuKeyboardTask
 * host and then reports a custom statistics event.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.VisualKeyboard;

class IgnoreKeyboardClickListener implements View.OnClickListener {
		final VisualKeyboard keyboardView;
		
		IgnoreKeyboardClickListener(DaoliuKeyboardTask host, VisualKeyboard keyboardView) {
			this.host = host;
			this.keyboardView = keyboardView;
		}
		
		@Override
		public void onClick(View v) {
			keyboardView.dismissView();
			AppContext2.getModel().notifyObservers(new ModelEvents.CommandResult(1525));
			host.succeed(); 
			WebSearchStats.reportCustomEvent("native ignore_daoliu_visual_keyborad");
		}
		
		final DaoliuKeyboardTask host;
	}
