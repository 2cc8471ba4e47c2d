/*
 * Caller ID change listener for the dialer screen. With an empty number input it only redraws the
 * adapter. Otherwise it re-runs the search for the typed digits and repeats the caller ID lookup,
 * using the international form and type attribute that PhoneNumber parses from them.
 */
package com.daltedex.smartdialer;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.CallerIdModel;
import com.daltedex.smartdialer.model.PhoneNumber;

class ContactsChangeListener implements CallerIdModel.CallerIdListener
{
	final DialerSlideScreen screen;
	
	ContactsChangeListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	@Override
	public void onChanged()
	{
		if (TextUtils.isEmpty(this.screen.currentInput))
		{
			// The adapter can be null at this point; the redraw is then skipped and nothing else
			// happens.
			if (this.screen.mAdapter != null)
			{
				this.screen.mAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			this.screen.search(this.screen.currentInput);
			final PhoneNumber phoneNumber = new PhoneNumber(this.screen.currentInput, true);
			this.screen.searchCallerId(this.screen.currentInput, phoneNumber.getInternational(), phoneNumber.getTypeAttr());
		}
	}
}
