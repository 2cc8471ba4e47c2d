/*
 * Long-press handler for the fragment's web view: returns false only for hit-test type 9, which
 * lets that press go on to default handling. Every other type returns true and is consumed.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class WebSearchLongClickListener implements View.OnLongClickListener{
	final WebSearchFragment fragment;

	WebSearchLongClickListener(WebSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		int type;
		
		switch (fragment.webView.getHitTestResult().getType()) {
			// editable text field: let the default handling run
			case 9:
				type = 0;
				break;
				
		     default:
		     	type = 1;
		     	break;
		}
		
		if (0 == type)
			return false;
		
		return true;
	}
}
