/*
 * Button handler for the info input dialog. Only the positive button passes the typed text to the
 * callback, and only when one is set. Any button detaches both button listeners and dismisses the
 * dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class MyPhoneInputConfirmListener implements View.OnClickListener {
	final DialAssistantMyPhoneInformation information;
	final DialAssistantMyPhoneInformation.AreaCodeCallback callback;
	final EditText input;
    final ConfirmDialog dialog;
    
    MyPhoneInputConfirmListener(DialAssistantMyPhoneInformation information, DialAssistantMyPhoneInformation.AreaCodeCallback callback, EditText input, ConfirmDialog dialog) {
    	this.information = information;
		this.callback = callback;
		this.input = input;
        this.dialog = dialog;
    }    
    
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.positiveBtn:
        	if( callback != null ){
        		callback.onAreaCodeInput( input.getText().toString() );
        	}
            break;
        }
        
        // This also runs for the negative button, so either choice closes the dialog.
        dialog.setOnPositiveBtnClickListener( null );
        dialog.setOnNegativeBtnClickListener( null );
        dialog.dismiss();
    }    
}
