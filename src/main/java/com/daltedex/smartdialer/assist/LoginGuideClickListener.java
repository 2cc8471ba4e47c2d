/*
 * When the back bar button or the guide button is clicked, starts the startup intent from
 * IntentFactory. It then finishes the guide, so the guide does not stay behind the next screen.
 * Other views are ignored.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.common.R;

class LoginGuideClickListener implements View.OnClickListener{
	final LoginGuide guide;

	LoginGuideClickListener(LoginGuide guide) {
		super();
		this.guide = guide;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.funcbar_back:
		case R.id.guide_btn:
			intent = IntentFactory.getStartupIntent(guide);
			guide.startActivity(intent);
			
			guide.finish();
			break;
		default:
			break;
		}
	}
}
