/*
 * Runs a flow-exchange form on top of an otherwise empty activity. onCreate opens a top-anchored
 * nickname dialog whose confirm button is gated by NicknameWatcher. ExchangeTask then sends the
 * nickname and flow through NetEngine off the UI thread while a loading view covers rootLayout.
 * handleResult maps the integer code that comes back to a message for showResultDialog, or, for
 * 4004, swaps it for the login prompt. The timedOut flag is shared state: cancelExchange and
 * onDestroy set it so that a result arriving later is dropped.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.SignLoginUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.entry.TrafficExchangeResult;
import com.daltedex.common.R;

public class TrafficExchangeDialog extends TPBaseActivity {
	private RelativeLayout rootLayout;
	/**
	 * Once true, handleResult ignores any result, so no second dialog appears over the time-out
	 * one.
	 */
	private boolean timedOut;
	/**
	 * Holds the runner posted 5 s after the task starts; onDestroy clears every pending message on
	 * it.
	 */
	Handler handler = new Handler();
	ExchangeTask exchangeTask;
	private boolean nicknameEdited;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundDrawable(null);
		setContentView(rootLayout);

		// Only the input_nickname action opens the form; any other launch finishes at once and
		// leaves nothing on screen. A missing flow extra becomes 0.
		if ("input_nickname".equals(getIntent().getAction())) {
			showInputDialog(getIntent().getStringExtra("nickname_hint"), getIntent().getIntExtra("flow", 0));
		} else {
			finish();
		}
	}
	
	private void showInputDialog(String nicknameHint, int flow) {
		final Dialog dlg = new Dialog(this, R.style.dlg_standard_theme);
		dlg.getWindow().setGravity(Gravity.TOP);
		Display display = dlg.getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		// The dialog sits at the top of the window and is widened to the full display width,
		// overriding the theme's width.
		lp.width = display.getWidth();
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(R.layout.traffic_exchange_dialog);
		final EditText nickname = (EditText) dlg.findViewById(R.id.nickname);
		// Each view is null-checked because the layout may lack it; the confirm listener and the
		// watcher still receive a possibly null nickname view.
		if (nickname != null) {
			nickname.setHint(nicknameHint);
		}
		TextView confirm = (TextView) dlg.findViewById(R.id.pick_up);
		if (confirm != null) {
			confirm.setOnClickListener(
					new ExchangeConfirmClickListener(TrafficExchangeDialog.this, nickname, flow, dlg));
		}
		TextView close = (TextView) dlg.findViewById(R.id.close);
		if (close != null) {
			close.setTypeface(IconFonts.ICON_TYPEFACE_ALT);
			close.setText("f");
			close.setOnClickListener(new ExchangeDismissListener(this, dlg));
		}

		bindInputWatcher(nickname, nicknameHint, confirm);
		// Not cancelable, so neither back nor an outside touch dismisses it; with onBackPressed
		// also doing nothing, the dialog's own controls are all the user has left.
		dlg.setCancelable(false);
		dlg.show();
	}

	private void bindInputWatcher(final EditText nickname, final String nicknameHint, final TextView confirm) {
		if (nickname != null) {
			nickname.setOnFocusChangeListener(new HintRestoreFocusListener(this, nickname, nicknameHint));

			// the confirm button is only enabled while the input keeps the hint's first and last characters
			String first = "";
			String last = "";
			// An empty or null hint leaves both bounds as empty strings, which every text starts
			// and ends with, so the watcher then never disables the button.
			if (!TextUtils.isEmpty(nicknameHint)) {
				first = String.valueOf(nicknameHint.charAt(0));
				last = String.valueOf(nicknameHint.charAt(nicknameHint.length() - 1));
			}
			nickname.addTextChangedListener(new NicknameWatcher(first, last, confirm));
		}
	}

	private void showResultDialog(final boolean success, String resultInfo, final int exchangeResult) {
		final Dialog dlg = new Dialog(this, R.style.dlg_standard_theme);
		dlg.getWindow().setGravity(Gravity.TOP);
		Display display = dlg.getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = display.getWidth();
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(R.layout.traffic_exchange_error_dlg);
		TextView close = (TextView) dlg.findViewById(R.id.close);
		if (close != null) {
			close.setTypeface(IconFonts.ICON_TYPEFACE_ALT);
			close.setText("f");
			close.setOnClickListener(new ExchangeCloseListener(this, dlg));
		}

		TextView titleView = (TextView) dlg.findViewById(R.id.title);
		
		// Codes 2000 and 4321 take the success branch; every other code takes the failure branch,
		// including -2 from cancelExchange and -3 for unknown codes.
		if (success) {
			if (titleView != null) {
		    	titleView.setText(R.string.voip_traffic_exchange_success_title);
		    	titleView.setTextColor(getResources().getColor(R.color.traffic_color));
			}
			TextView cancel = (TextView) dlg.findViewById(R.id.confirm);
			if (cancel != null) {
				cancel.setVisibility(View.VISIBLE);
				cancel.setOnClickListener(new ExchangeCancelListener(this, dlg));
			}
		} else {
			if (titleView != null) {
		    	titleView.setText(R.string.voip_traffic_exchange_failed);
		    	titleView.setTextColor(getResources().getColor(R.color.red_400));
			}
			TextView contact = (TextView) dlg.findViewById(R.id.contact);
			if (contact != null) {
				contact.setVisibility(View.VISIBLE);
				// For 4322 and 4327 the contact view keeps its layout text and gets the feedback
				// link listener; other failures relabel it as a confirm button.
				if (exchangeResult == 4322 || exchangeResult == 4327) {
					contact.setOnClickListener(new FeedbackLinkClickListener(this, dlg));
				} else {
					contact.setText(R.string.voip_traffic_exchange_confirm);
					contact.setOnClickListener(new ExchangeDoneListener(this, dlg));
				}
			}
		}

		TextView msgView = (TextView) dlg.findViewById(R.id.msg);
		if (msgView != null) {
			msgView.setText(resultInfo);
		}
		dlg.setCancelable(false);
		dlg.show();
	}
	
    /**
     * Can be called from outside. It does nothing once the task has
     * finished or has already been cancelled. Otherwise it shows the time-out message with code
     * -2.
     */
    public void cancelExchange() {
    	if (exchangeTask != null && exchangeTask.getStatus() != AsyncTask.Status.FINISHED) {
        	LoadingViewHelper.hideLoading(rootLayout);
    		// The flag is set before cancelling so that, if the background call still completes,
    		// handleResult sees it and shows nothing over the time-out dialog.
    		timedOut = true;
    		// With false, a network call that is already running is not interrupted; the task is
    		// only marked cancelled.
    		exchangeTask.cancel(false);
    		exchangeTask = null;
    		showResultDialog(false, getString(R.string.voip_traffic_exchange_err_time_out), -2);
    	}
    }
	
	@Override
	public void onBackPressed() {
		// the back key is ignored
	}

	@Override
	protected void onDestroy() {
		// Marks the task as timed out and cancels it, so a late result never tries to show a
		// dialog on a destroyed activity. Clearing the handler also drops the delayed runner
		// posted in onPreExecute.
		if (exchangeTask != null) {
			timedOut = true;
			exchangeTask.cancel(false);
			exchangeTask = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	class ExchangeTask extends CustomAsyncTask<Void, Void, Integer> {
		final TrafficExchangeDialog exchangeDialog = TrafficExchangeDialog.this;
		private String nickname;
		private int flow;
		
		public ExchangeTask(String nickname, int flow) {
			super();
			this.nickname = nickname;
			this.flow = flow;
		}

		@Override
		protected void onPreExecute() {
			LoadingViewHelper.showLoading(TrafficExchangeDialog.this, rootLayout);
			// The runner is queued on the same handler that onDestroy clears, so it cannot fire
			// after the activity is gone.
			handler.postDelayed(new ExchangeTaskRunner(this), 5000);
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			return exchangeTraffic2(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
			handleResult(result);
        }

		/**
		 * Builds a fresh TrafficExchangeResult for the call and returns only the integer code from
		 * exchangeTraffic.
		 */
		protected Integer exchangeTraffic2(Void... params) {
			TrafficExchangeResult exchangeResult = new TrafficExchangeResult();
			return NetEngine.getInst().exchangeTraffic(nickname, flow, exchangeResult);
		}

		@SuppressLint("ResourceAsColor")
		protected void handleResult(Integer result) {
			if (!timedOut) {
				LoadingViewHelper.hideLoading(rootLayout);
				final int resultCode = result.intValue();
				// strId stays 0 for any code not listed below, which leads to the time-out text
				// with code -3. For example, 9999 gives a failure dialog without the feedback
				// link.
				int strId = 0;
				switch (resultCode) {
				case -1:
				case 1001: {
					strId = R.string.voip_traffic_exchange_failed;
					break;
				}
				case 4324: {
					strId = R.string.voip_traffic_exchange_err_no_flow;
					break;
				}
				case 4325: {
					strId = R.string.voip_trafffic_exchange_err_flow_exceed;
					break;
				}
				case 4326: {
					strId = R.string.voip_traffic_exchange_err_one_exchange_one_time;
					break;
				}
				case 4328: {
					strId = R.string.voip_traffic_exchange_err_invalid_chubao_account;
					break;
				}
				case 4322: {
					strId = R.string.voip_traffic_exchange_err_exchange_failed;
					break;
				}
				case 4327: {
					strId = R.string.voip_traffic_exchange_err_account_not_match;
					break;
				}
				case 4329: {
					strId = R.string.voip_traffic_exchange_err_no_user_id;
					break;
				}
				case 4330: {
					strId = R.string.voip_traffic_exchange_err_wrong_user_id;
					break;
				}
				case 4004: {
					strId = R.string.voip_traffic_exchange_err_need_login;
					break;
				}
				case 4321: {
					strId = R.string.voip_traffic_exchange_err_request_timeout;
					break;
				}
				case 2000: {
					strId = R.string.voip_traffic_exchange_success;
					break;
				}
				}
				if (strId != 0) {
					// 4004 skips the result dialog: the activity finishes and the login prompt is
					// shown instead.
					if (resultCode == 4004) {
				    	finish();
						DebugLog.logDebug(TrafficExchangeDialog.class, "showNeedLoginDialog");
				    	SignLoginUtil.showNeedLoginDialog(true);
					} else {
						// 4321 is grouped with 2000, so it opens the success layout with its own
						// message.
						boolean success = resultCode == 2000
								|| resultCode == 4321;
						showResultDialog(success, getString(strId), resultCode);
					}
				} else {
					String msg = getString(R.string.voip_traffic_exchange_err_time_out);
					showResultDialog(false, msg, -3);
				}
			}
		}
	};
	
	private class NicknameWatcher implements TextWatcher {
		private String first;
		private String last;
		private TextView confirm;
		
		public NicknameWatcher(String first, String last, TextView confirm) {
			super();
			this.first = first;
			this.last = last;
			this.confirm = confirm;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Every edit marks nicknameEdited on the activity, whether or not the text passes the
			// check.
			nicknameEdited = true;
			String text = editable.toString();
			// Example: the hint "Tom" gives first "T" and last "m"; typing "Tim" enables confirm
			// and "Jim" disables it.
			boolean enable = text.startsWith(first) && text.endsWith(last);
			if (confirm != null) {
				confirm.setEnabled(enable);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
}
