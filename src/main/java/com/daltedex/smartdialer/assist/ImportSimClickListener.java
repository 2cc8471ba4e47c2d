/*
 * Handles the SIM import screen's buttons. Back finishes the screen. Confirm starts
 * AccountSelector for a result, with choice_mode 0 and request code 0. The right bar button
 * toggles select-all.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.tools.AccountSelector;
import com.daltedex.common.R;

class ImportSimClickListener implements View.OnClickListener{
	final ImportSIMContacts contacts;

	ImportSimClickListener(ImportSIMContacts contacts) {
		super();
		this.contacts = contacts;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.funcbar_back:
			contacts.finish();
			break;
		case R.id.confirm:
			Intent intent = new Intent(contacts, AccountSelector.class);
			intent.putExtra("choice_mode", 0);
			contacts.startActivityForResult(intent, 0);
			break;
		case R.id.funcbar_right:
			// When every list row is already selected, the selection is cleared. Otherwise every
			// data-adapter position is added; for example, 5 rows add positions 0 through 4.
			if (contacts.selectedPositions.size() == contacts.listAdapter
					.getCount()) {
				// let's clear
				contacts.selectedPositions.clear();
			} else {
				for (int i = 0, count = contacts.dataAdapter.getCount(); i != count; i++) {
					contacts.selectedPositions.add(i);
				}
			}
			// The selection state is refreshed before the list is redrawn, so the checkboxes
			// reflect the new set.
			contacts.refreshSelection();
			contacts.listAdapter.notifyDataSetChanged();
			break;
		}
	}
}
