/*
 * Keeps the import screen's selected positions in step with a row checkbox. The checkbox tag holds
 * the row position, which is added when the box is checked and removed when it is unchecked. The
 * selection display is then refreshed.
 */
package com.daltedex.smartdialer.assist;

import android.widget.CompoundButton;

class SimContactCheckListener implements CompoundButton.OnCheckedChangeListener{
	final ImportSIMContacts.ImportSimAdapterHolder owner;

	SimContactCheckListener(ImportSIMContacts.ImportSimAdapterHolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			owner.contacts.selectedPositions.add((Integer) buttonView
					.getTag());
		} else {
			owner.contacts.selectedPositions.remove((Integer) buttonView
					.getTag());
		}
		owner.contacts.refreshSelection();
	}
}
