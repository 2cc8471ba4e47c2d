/*
 * Loads pageTag into the host, then opens LoginDialogActivity for a result. The intent carries the
 * phone number and a login_from extra with the value websearch.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Intent;

import com.daltedex.smartdialer.assist.LoginDialogActivity;

class LoginRedirectRunnable implements Runnable {
	
	final WebSearchJavascriptInterface jsInterface;
	final String pageTag;
	final String phone;
	
	LoginRedirectRunnable(WebSearchJavascriptInterface jsInterface, String pageTag, String phone) {
		this.jsInterface = jsInterface;
		this.pageTag = pageTag;
		this.phone = phone;
	}

	@Override
	public void run() {
		jsInterface.host.loadUrl(pageTag);
		Intent loginIntent = new Intent(jsInterface.host.getActivity(), LoginDialogActivity.class);
		loginIntent.putExtra("phone", phone);
		loginIntent.putExtra("login_from", "websearch");
		
		// Request code 2 is the code the host activity's onActivityResult receives when the login
		// screen returns.
		jsInterface.host.getActivity().startActivityForResult(loginIntent, 2);
	}
}
