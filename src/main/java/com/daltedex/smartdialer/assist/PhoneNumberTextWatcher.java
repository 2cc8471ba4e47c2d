package com.daltedex.smartdialer.assist;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * Turns NumberPicker search text into the picker model's query after each edit. When number
 * formatting is on, dashes and spaces are stripped first.
 */
class PhoneNumberTextWatcher implements TextWatcher {
	
	/**
	 * Reused for each edit so no new buffer is made per keystroke; it is emptied before use.
	 */
	private StringBuffer sb;

	NumberPicker picker;
	
	PhoneNumberTextWatcher(NumberPicker picker) {
		this.picker = picker;
		sb = new StringBuffer();
	}
		
    @Override
    public void afterTextChanged(Editable s) {
    	String str = s.toString();
    	if(TextUtils.isEmpty(str)) {
    		// Empty text sets the query to the empty string through the AppContext2 singleton, not
    		// through picker.model.
    		AppContext2.getInstance().getPickerModel().setQuery("");
    	} else {
    		// For example "555-123 4567" becomes the query "5551234567".
    		if (picker.formatNumber) {
    	    	sb.delete(0, sb.length());
    			
    	    	for (int i = 0; i < str.length(); ++i) {
    	    		char ch = str.charAt(i);
    	    		if (ch == '-') continue;
    	    		if (ch == ' ') continue;
    	    		sb.append(str.charAt(i));
    	    	}
    	    	
    	    	picker.model.getPickerModel().setQuery(sb.toString());
    		} else {
    			picker.model.getPickerModel().setQuery(str);
    		}
    	}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
