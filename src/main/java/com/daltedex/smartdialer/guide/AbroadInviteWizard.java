/*
 * Shows an invite dialog for users who are abroad after a qualifying call; the back key cannot
 * dismiss it. showInviteIfEligible runs per call. The first time its checks pass, it stores a show
 * flag and the call's minute count in preferences. onCreate reads that count into the dialog text
 * and sets the flag to false.
 */
package com.daltedex.smartdialer.guide;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class AbroadInviteWizard extends TSkinActivity {
	
	int minuteCount;

	private View.OnClickListener inviteClickListener = new AbroadInviteClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_abroad_invite);
		
		DisplayMetrics metrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		// Narrow screens (480 px or less) get wrap-content params with 20 px side margins and
		// centering instead.
		if(metrics.widthPixels <= 480) {
			View dlg = findViewById(R.id.dlg);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 20, 0);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			dlg.setLayoutParams(lp);
		}
		
		TextView close = (TextView) findViewById(R.id.close);
		close.setTypeface(IconFonts.commonIcons);
		close.setOnClickListener(inviteClickListener);
		TextView positive = (TextView) findViewById(R.id.button);
		positive.setOnClickListener(inviteClickListener);
		TextView tv03 = (TextView) findViewById(R.id.minute);
		TextView tv04 = (TextView) findViewById(R.id.money);
		int minute = PrefUtil.getKeyInt("abroad_invite_minute", 1);
		// Equals minute, e.g. 5 stays 5.
		minuteCount = (int) (1.0 * minute);
		tv03.setText(getString(R.string.abroad_invite_call_minute, minute));
		tv04.setText(getString(R.string.abroad_invite_call_money_02, minuteCount));
		
		// Stored as false rather than removed, so the key still exists and showInviteIfEligible
		// will not set it again.
		PrefUtil.setKey("should_show_abroad_invite", false);
		
	}
	
	public static void showInviteIfEligible(boolean callRecord, long duration, String number) {
		// Counts started minutes: 59 gives 1, which is too short to qualify, 60 gives 2, and 125
		// gives 3.
		int minute = (int) (duration / 60) + 1;
		if (!callRecord && minute > 1 && PhoneNumberValidator.isMobileNumber(number) && 
				!PrefUtil.containsKey("should_show_abroad_invite") && GoAbroadAssist.getInstance().isAbroad()) {
			PrefUtil.setKey("should_show_abroad_invite", true);
			PrefUtil.setKey("abroad_invite_minute", minute);
		}
	}
	
	@Override
	public void onBackPressed() {
		//不让关闭
	}
	
}
