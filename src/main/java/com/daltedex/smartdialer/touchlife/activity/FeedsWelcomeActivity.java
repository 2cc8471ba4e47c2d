/*
 * Shows a welcome screen with a four-second countdown, then opens FindNewsListActivity, marking it
 * "from_launcher" and passing on the "tu" extra. finish is overridden, so the timer ending, a tap
 * on the time container and any other finish all cancel the timer and launch the news list. A date
 * key is saved on each create.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.common.R;

public class FeedsWelcomeActivity extends TSkinActivity {
	private TextView secondsText;
	View timeContainer;
	private WelcomeCountDownTimer countDownTimer;

	private String trackingTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SkinManager.getInstance().inflate3(this, R.layout.activity_find_welcome));

		DateTextFormatter.saveDateKey("feeds_tttt_ad_display");
		secondsText = (TextView) findViewById(R.id.txt_seconds);
		timeContainer = findViewById(R.id.time_container);
		timeContainer.setOnClickListener(new FeedsWelcomeClickListener(this));

		// Runs 4000 ms in all, ticking every 1000 ms; onTick shows whole seconds left by integer
		// division, so 2500 ms shows 2.
		countDownTimer = new WelcomeCountDownTimer(4000, 1000);
		countDownTimer.start();

		trackingTag = getIntent().getStringExtra("tu");
	}

	@Override
	public void finish() {
		// Cancelling here stops a later onFinish from calling finish a second time.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.finish();
		Intent intent = new Intent(this, FindNewsListActivity.class);
		intent.putExtra("from", "from_launcher");
		intent.putExtra("tu", trackingTag);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Cancels and drops a running timer before finishing; once the timer has finished it is left
	 * as is, and finish still cancels any non-null timer.
	 */
	final void skipWelcome() {
		if (countDownTimer != null && !countDownTimer.isFinished()) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		finish();
	}

	private class WelcomeCountDownTimer extends CountDownTimer {
		/**
		 * Set only by onFinish, so a cancelled timer still reports false.
		 */
		private boolean finished = false;

		public WelcomeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			secondsText.setText(String.format(AppContext2.getContext()
					.getString(R.string.personal_center_left_minute), millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			finished = true;
			FeedsWelcomeActivity.this.finish();
		}
		
		public boolean isFinished(){
			return finished;
		}
	}
}
