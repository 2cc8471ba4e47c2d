/*
 * Chooses the SIM content URI from the import screen's simState: 1 uses the ADN SIM URI and 2 uses
 * the ADN ICC URI. It asks the contact model to fetch the SIM list from that URI, with the screen
 * as receiver. Any other state fetches nothing.
 */
package com.daltedex.smartdialer.assist;

import android.net.Uri;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;

class SimListFetcher implements Runnable{
	final ImportSIMContacts contacts;

	SimListFetcher(ImportSIMContacts contacts) {
		super();
		this.contacts = contacts;
	}

	@Override
	public void run() {
		final Uri queryUri;
		
		switch (contacts.simState) {
		case 1:
			queryUri = ModelContact.SIMCARD_CONTENT_URI_ADN_SIM;
			break;
		case 2:
			queryUri = ModelContact.SIMCARD_CONTENT_URI_ADN_ICC;
			break;
		default:
			queryUri = null;
			break;
		}

		if (queryUri!= null) {
			AppContext2.getInstance().getContactModel().fetchSIMList(queryUri, contacts);
		}
	}
}
