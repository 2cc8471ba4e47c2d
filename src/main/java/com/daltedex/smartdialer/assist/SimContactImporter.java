/*
 * Copies the selected SIM contacts into the contact model under the given account name and type.
 * It walks the import screen's cursor from the first row, adding the name and number of each row
 * whose position is selected. Once the walk finishes, the selection is cleared.
 */
package com.daltedex.smartdialer.assist;

import android.database.Cursor;
import android.database.StaleDataException;

import com.daltedex.smartdialer.model.AppContext2;

class SimContactImporter implements Runnable{
	final ImportSIMContacts contacts; 
	final String accountName; 
	final String accountType;

	SimContactImporter(ImportSIMContacts contacts, String accountName,
			String accountType) {
		super();
		this.contacts = contacts;
		this.accountName = accountName;
		this.accountType = accountType;
	}

	@Override
	public void run() {
		// A null cursor or a null selection set ends the run before anything is read.
		Cursor curCursor = contacts.cursor;
		if (curCursor == null || contacts.selectedPositions == null) {
			return;
		}
		boolean cursorValid = curCursor.moveToFirst();
		// An empty cursor skips the loop and leaves the selection as it was. A StaleDataException
		// ends the import silently and also skips the clear.
		try {
			if (cursorValid) {
				AppContext2 context = AppContext2.getInstance();
				int count = contacts.selectedPositions.size();
				// The walk stops as soon as all selected rows have been added; for example,
				// positions {1,3} end the loop at row 3.
				do {
					if (contacts.selectedPositions.contains(curCursor.getPosition())) {
						String name = curCursor.getString(contacts.nameColumn);
						String number = curCursor.getString(contacts.numberColumn);
						context.getContactModel().addContactWithNumber(name,
								number, accountName, accountType);
						count--;
					}
				} while (count != 0 && curCursor.moveToNext());
				contacts.selectedPositions.clear();
			}
		} catch (StaleDataException e) {
		}
	}
}
