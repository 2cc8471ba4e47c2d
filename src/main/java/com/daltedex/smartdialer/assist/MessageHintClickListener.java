/*
 * Finishes the login message hint screen when its back bar button is clicked; clicks on any other
 * view are ignored.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.common.R;

class MessageHintClickListener implements View.OnClickListener{
	final LoginMessageHint hint;

	MessageHintClickListener(LoginMessageHint hint) {
		super();
		this.hint = hint;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.funcbar_back:
			hint.finish();
			break;

		default:
			break;
		}
	}
}
