/*
 * Item-click handler for the IP suggestion list: it dismisses the dialog, replaces phoneNumber
 * with the picked suggestion's number and continues the owning task with next().
 */
package com.daltedex.smartdialer.telephony;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.smartdialer.model.rules.DialSuggestion;

import java.util.List;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			dialog.dismiss();
			// position indexes suggestions directly, so the list must be in the same order as the
			// shown items, and each element is cast to DialSuggestion.
			owner.outer.phoneNumber = ((DialSuggestion)suggestions.get(position)).mSuggestNumber;
			owner.next();
		}
		
		final Dialog dialog;
		final List suggestions;

		SuggestionItemClickListener(CallDialer.IpSuggestionTask owner,
				Dialog dialog, List suggestions) {
			this.owner = owner;
			this.dialog = dialog;
			this.suggestions = suggestions;
		}
		
		final CallDialer.IpSuggestionTask owner;
	}
