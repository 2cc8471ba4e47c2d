/*
 * Closes the info screen on tap, first detaching itself so that further taps on the same view do
 * nothing.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

class MyPhoneInfoCloseListener implements View.OnClickListener {
	final DialAssistantMyPhoneInformation information;
	
	MyPhoneInfoCloseListener( DialAssistantMyPhoneInformation information ){
		this.information = information;
	}
	
	public void onClick( View view ){
		view.setOnClickListener( null );
        information.finish();
	}
}
