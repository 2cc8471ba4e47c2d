/*
 * Builds and shows the bottom call-confirmation dialog, which combines SIM buttons, a free-call
 * option, a countdown, a text or web ad and a guide animation, all driven by bit fields in a long
 * intent value. show must come first: it creates the dialog and views through initDialog, then
 * fills the ad, free-call and SIM areas in that order, since updateSimButtons reads freeCallShown
 * and countDownStarted set by updateFreeCallView. Callers attach click handlers through the view
 * getters, then call reportDisplay and dismiss. The countdown timer, cancel listener and
 * close-system-dialogs receiver share this object's timerFinished, canceledByUser and ad-tracking
 * fields.
 */
package com.daltedex.smartdialer.telephony.commercial;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.commercial.AdInfo;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.commercial.CommercialWebView;
import com.daltedex.smartdialer.inappmessage.PresentationJSHandler;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.SourceRequestManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context must be an Activity: initDialog casts it for the JavaScript handler. Getters and
 * dismiss called before show find null views and a null dialog.
 */
public class CommercialDialog {

	private CommercialWebView webView;
	private ImageView guideHand;
	private ImageView guideCircleSolid;
	private ImageView guideCircleOne;
	private ImageView guideCircleTwo;

	private View normalCallView;
	private View onlyC2cView;
	private View commercialView;
	private Dialog dialog;
	private TextView sim1Button;
	private TextView sim2Button;
	private TextView singleSimButton;
	private TextView overseaHintView;
	private View checkboxView;
	private TextView commercialSettingView;

	/**
	 * True when the web ad slot was requested; with adPending it decides whether reportDisplay
	 * sends anything.
	 */
	private boolean commercialRequested;
	/**
	 * True while a text ad is shown and not yet reported; reportDisplay clears it.
	 */
	private boolean adPending;
	private String adSource;
	private int adId;
	/**
	 * Set when the dialog is built and sent by reportDisplay as the display start time.
	 */
	private long startTime;

	private CloseDialogReceiver systemDialogReceiver;
	Context context;
	/**
	 * False while a countdown is ticking; dismiss cancels the timer only then.
	 */
	boolean timerFinished;
	private CountDownTimer countDownTimer;
	View cancelView;
	/**
	 * Set by the cancel listener; makes reportDisplay send action "7" whatever action it is given.
	 */
	boolean canceledByUser;
	/**
	 * Cleared by updateFreeCallView when the free-call view is hidden; updateSimButtons then gives
	 * the SIM buttons their colored backgrounds.
	 */
	private boolean freeCallShown = true;
	/**
	 * Set when the free-call countdown starts, so updateSimButtons shows the no-show-again
	 * checkbox.
	 */
	private boolean countDownStarted = false; 
	/**
	 * False when bit 0x20000 of intent is set; such a dialog ignores outside touches, skips all
	 * ads and shows the guide animation.
	 */
	private boolean cancelableOnTouch = true;

	public CommercialDialog(Context context) {
		this.context = context;
	}

	/**
	 * Creates the dialog and its views for one show, with every control but cancel disabled until
	 * the update methods enable them.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initDialog(long intent) {
		// Example: intent 0x20000 gives false, intent 0 gives true.
		cancelableOnTouch = (intent & 0x20000L) == 0L;

		dialog = new Dialog(context, R.style.call_confirm_dlg_standard_theme);
		// true if outside is touchable to cancel
		dialog.setCanceledOnTouchOutside(cancelableOnTouch);
		dialog.setContentView(R.layout.scr_confirm_to_call_c2c_view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.CallDialogMoveAnimation);
		// Stretches the window to the display width, so the bottom-anchored dialog spans the
		// screen.
		Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = d.getWidth();
		dialog.getWindow().setAttributes(lp);

		// Starts true because no timer exists yet; otherwise dismiss would call cancel on a null
		// countDownTimer.
		timerFinished = true;
		normalCallView = dialog.findViewById(R.id.normal_call);
		sim1Button = (TextView) dialog.findViewById(R.id.sim1);
		sim2Button = (TextView) dialog.findViewById(R.id.sim2);
		singleSimButton = (TextView) dialog.findViewById(R.id.single_sim);
		checkboxView = dialog.findViewById(R.id.checkbox_view);
		onlyC2cView = dialog.findViewById(R.id.onlyc2c);
		commercialView = dialog.findViewById(R.id.text_commercial);
		cancelView = dialog.findViewById(R.id.cancel);
		overseaHintView = (TextView) dialog.findViewById(R.id.oversea_call_hint);
		webView = (CommercialWebView) dialog.findViewById(R.id.web_view);
		guideHand = (ImageView) dialog.findViewById(R.id.guide_hand);
		guideCircleSolid = (ImageView) dialog.findViewById(R.id.guide_circle_solid);
		guideCircleOne = (ImageView) dialog.findViewById(R.id.guide_circle_one);
		guideCircleTwo = (ImageView) dialog.findViewById(R.id.guide_circle_two);

		guideHand.setVisibility(View.INVISIBLE);
		guideCircleSolid.setVisibility(View.INVISIBLE);
		guideCircleOne.setVisibility(View.INVISIBLE);
		guideCircleTwo.setVisibility(View.INVISIBLE);

		guideHand.setVisibility(View.INVISIBLE);

		// Ad tracking and cancel state are reset for each show; startTime marks the start of the
		// display reported later.
		adPending = false;
		commercialRequested = false;
		canceledByUser = false;
		startTime = System.currentTimeMillis();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.setVerticalScrollBarEnabled(false);
		// Page scripts reach the handler as DialerJavaScriptHandler; the Activity cast throws
		// ClassCastException for any other context.
		webView.addJavascriptInterface(new PresentationJSHandler((Activity) context, webView, false), "DialerJavaScriptHandler");
		webView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

		// default to disable all the buttons, enable them in {@link show}
		sim1Button.setEnabled(false);
		sim2Button.setEnabled(false);
		singleSimButton.setEnabled(false);
		checkboxView.setEnabled(false);
		onlyC2cView.setEnabled(false);
		commercialView.setEnabled(false);
		// Cancel stays usable even when every other control stays disabled, e.g. when the
		// free-call area only shows an error.
		cancelView.setEnabled(true);

		// Back key and outside touch both go through this listener, which clicks cancelView, so
		// they run the same cancel handling.
		dialog.setOnCancelListener(new CommercialCancelListener(this));

		commercialSettingView = (TextView) dialog.findViewById(R.id.commercial_setting);
		commercialSettingView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// The guide runs when outside-touch cancel is off or bit 0x100000 is set; e.g. intent
		// 0x100000 shows it, intent 0 does not.
		if(!cancelableOnTouch){
			startGuideAnimation();
		} else if((intent & 0x100000L) == 0x100000L){
			startGuideAnimation();
		}
	}

	/**
	 * label gets the text on each tick and view is clicked at the finish; a null view starts
	 * nothing and leaves timerFinished true.
	 */
	private void startCountDown(long untilFinished, long tick, final View view, final TextView label, final String simLabel) {
		if(view != null){
			countDownTimer = new CommercialCountDownTimer(this, untilFinished, tick, label, simLabel, view);
			countDownTimer.start();
		}
	}

	/**
	 * Option 0 shows glyph "e" with tag 0; any other value shows "d" with tag 1.
	 * getNoShowAgainState returns that tag.
	 */
	public void setNoShowAgainOption(int option) {

		TextView noShowAgain = (TextView) dialog.findViewById(R.id.no_show_again);
		noShowAgain.setTypeface(IconFonts.checkboxTypeface);
		if (option == 0) {
			noShowAgain.setText("e");
			noShowAgain.setTag(0);
		} else {
			noShowAgain.setText("d");
			noShowAgain.setTag(1);
		}

	}

	/**
	 * Fills the free-call view from intent bits, records in freeCallShown whether it stays
	 * visible, and may start the free-call countdown.
	 */
	private void updateFreeCallView(long intent, String dstNumber) {

		TextView freeCallFailed = (TextView) onlyC2cView.findViewById(R.id.freecall_failed);
		TextView freeCallIcon = (TextView) onlyC2cView.findViewById(R.id.freecall_success_icon);
		TextView freeCallText = (TextView) onlyC2cView.findViewById(R.id.freecall_success_text);

		boolean freeCallAllowed = (0x10000L & intent) == 0x10000L;
		// bits 0x1e00 hold the free call state
		long freeFreeCallError = 0x1e00L & intent;

		// Example: intent 0x10400 has the 0x10000 bit and error 1024 (0x400), so the oversea
		// branch runs; intent 0x10000 has error 0 and enables the free-call view.
		if (freeCallAllowed) {
			freeCallFailed.setVisibility(View.INVISIBLE);
			overseaHintView.setVisibility(View.INVISIBLE);

			if (freeFreeCallError == 0L) {
				onlyC2cView.setEnabled(true);

				// Privileged users get the VIP icon and yellow text; others get a text chosen by
				// the number's C2C user type.
				if (VoipC2cUtils.hasVoipPrivilege()) {
					//Is vip
					onlyC2cView.setVisibility(View.VISIBLE);
					freeCallIcon.setTypeface(IconFonts.vipTypeface);
					freeCallIcon.setText("a");
					freeCallIcon.setTextColor(context.getResources().getColor(R.color.yellow_400));
					freeCallIcon.setVisibility(View.VISIBLE);
					freeCallText.setText(R.string.voip_c2c_outgoing_free_call_vip_text);
					freeCallText.setTextColor(context.getResources().getColor(R.color.yellow_400));
				} else {
					//Is not vip
					if (AppContext2.getInstance().getC2CUserList().getC2CUserType(dstNumber) != 1) {
						// Type 1 gets the friend text, parsed as HTML; any other type gets the
						// plain free-call text.
						onlyC2cView.setVisibility(View.VISIBLE);
						freeCallText.setText(R.string.voip_c2c_outgoing_free_call_text);
					} else {
						onlyC2cView.setVisibility(View.VISIBLE);
						freeCallText.setText(Html.fromHtml(AppContext2.getContext().getResources().getString(R.string.voip_c2c_outgoing_free_call_friend_text)));
					}

				}
			} else if (freeFreeCallError == 1024L) {
				// show oversea not open hint
				if (!PrefUtil.getKeyBoolean("show_participated_voip_oversea_hint", false)) {
					// The hint appears once: the first time sets the preference and shows it,
					// later shows get the not-open text. The view stays disabled in this branch.
					PrefUtil.setKey("show_participated_voip_oversea_hint", true);
					overseaHintView.setText(R.string.voip_c2c_outgoing_oversea_vip_hint);
					overseaHintView.setVisibility(View.VISIBLE);
				}else {
					freeCallFailed.setText(R.string.voip_c2c_outging_oversea_vip_not_open_hint);
					freeCallFailed.setVisibility(View.VISIBLE);
				}
				
			} else if (freeFreeCallError == 512L) {
				// Like error 0, error 512 enables the view and allows the countdown and the hidden
				// normal-call view further on.
				onlyC2cView.setEnabled(true);

				if (VoipC2cUtils.hasVoipPrivilege()) {
					//Is vip
					freeCallIcon.setTypeface(IconFonts.vipTypeface);
					freeCallIcon.setText("a");
					freeCallIcon.setTextColor(context.getResources().getColor(R.color.yellow_600));
					freeCallIcon.setVisibility(View.VISIBLE);
					freeCallText.setText(R.string.voip_c2c_outgoing_oversea_vip_text);
					freeCallText.setTextColor(context.getResources().getColor(R.color.yellow_600));
				} else {
					//Is not vip
					freeCallText.setText(R.string.voip_oversea_title);
				}
			} else if (freeFreeCallError == 1536L) {
				// Errors 1536, 2048, 2560 and 3072 each only show a failure text, leaving the view
				// disabled.
				freeCallFailed.setText(R.string.voip_c2c_outgoing_free_call_desnt_support_area);
				freeCallFailed.setVisibility(View.VISIBLE);
			} else if (freeFreeCallError == 2048L) {
				freeCallFailed.setText(R.string.voip_c2c_outgoing_free_call_is_service);
				freeCallFailed.setVisibility(View.VISIBLE);
			} else if (freeFreeCallError == 2560L) {
				freeCallFailed.setText(R.string.voip_c2c_outgoing_free_call_is_error_format);
				freeCallFailed.setVisibility(View.VISIBLE);
			} else if (freeFreeCallError == 3072L) {
				freeCallFailed.setText(R.string.voip_c2c_outgoing_free_call_call_self);
				freeCallFailed.setVisibility(View.VISIBLE);
			} else {
				// Any other value in the mask, e.g. 3584, hides the view.
				onlyC2cView.setVisibility(View.GONE);
				freeCallShown = false;
			}

		} else {
			// Without the 0x10000 bit the failure text says free calls are off, whatever the error
			// bits hold.
			freeCallFailed.setVisibility(View.VISIBLE);
			freeCallFailed.setText(R.string.voip_c2c_outgoing_free_call_is_not_enable);
		}

		// The same intent also carries the call type (bits 0x38), a C2C error (bits 0x1c0) and
		// autocall (bit 0x40000).
		long callTypeIntent = intent & 0x38L;
		long c2cErrorType = intent & 0x1c0L;
		boolean autocall = (intent & 0x40000L) == 0x40000L;

		// With bits 0x6 clear, type 8 keeps the view and may count down, type 0 keeps it only when
		// free calls are allowed, and any other type hides it.
		if ((intent & 6L) == 0) {
			if (callTypeIntent == 0L || callTypeIntent == 8L) {
				if (callTypeIntent == 8L) {
					// Example: intent 0x50008 (type 8, free calls allowed, autocall, error 0)
					// starts a 4000 ms countdown ticking every 100 ms on the free-call text, and
					// the timer clicks the free-call view at the end.
					if (autocall && (freeFreeCallError == 0L || freeFreeCallError == 512L)) {
						// count down on the free call view
						countDownStarted = true;
						startCountDown(4000L, 100L, onlyC2cView, freeCallText, freeCallText.getText().toString());
					}
				} else if (callTypeIntent == 0L && !freeCallAllowed) {
					onlyC2cView.setVisibility(View.GONE);
					freeCallShown = false;
				}
			} else {
				// not show other type
				onlyC2cView.setVisibility(View.GONE);
				freeCallShown = false;
			}
		} else {
			// With any of bits 0x6 set, the view survives only when the C2C error bits equal 192
			// (0xc0).
			if (c2cErrorType != 192L) {
				onlyC2cView.setVisibility(View.GONE);
				freeCallShown = false;
			}
		}
	}

	/**
	 * Shows either the two SIM buttons or the single button, adds the preferred-SIM hint, hides
	 * the normal-call view where free call takes over, and may start the single-button countdown.
	 */
	private void updateSimButtons(int shouldShowSimSelectHint, long intent) {
		// Bit 0x4000 clear means two SIM buttons; set means one.
		boolean dualSimAvailable = (0x4000L & intent) == 0;

		TextView textView = null;
		String uiString = null;
		if (dualSimAvailable) {
			sim1Button.setVisibility(View.VISIBLE);
			sim2Button.setVisibility(View.VISIBLE);
			singleSimButton.setVisibility(View.INVISIBLE);
			checkboxView.setVisibility(View.GONE);
			sim1Button.setEnabled(true);
			sim2Button.setEnabled(true);
			if (!freeCallShown) {
				sim1Button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dlg_voip_confirm_sim1_color_button));
				sim2Button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dlg_voip_confirm_sim2_color_button));
			}
			DualSimManager dualSimManager = DualSimManager.getInstance();
			String sim1Label = dualSimManager.getSimName(1);
			String sim2Label = dualSimManager.getSimName(2);
			sim1Button.setText(sim1Label);
			sim2Button.setText(sim2Label);
			// Hint 0 targets no button, 1 the SIM 1 button, any other value the SIM 2 button.
			textView = shouldShowSimSelectHint == 0 ? null : (shouldShowSimSelectHint == 1 ? sim1Button : sim2Button);

			if (shouldShowSimSelectHint == 0) {
				uiString = "";
			} else if (shouldShowSimSelectHint == 1) {
				uiString = DualSimManager.getInstance().getSimName(1);
			} else {
				uiString = DualSimManager.getInstance().getSimName(2);
			}
		} else {
			sim1Button.setVisibility(View.INVISIBLE);
			sim2Button.setVisibility(View.INVISIBLE);
			singleSimButton.setVisibility(View.VISIBLE);
			checkboxView.setVisibility(View.GONE);
			singleSimButton.setEnabled(true);
			// In single mode the hint target is always the single button, labelled with the
			// normal-call text.
			textView = singleSimButton;

			uiString = context.getString(R.string.voip_c2c_outgoing_confirm_normal_call_text);
		}

		long freeFreeCallError = intent & 0x1e00L;
		long callTypeOrSMSType = intent & 0x38L;
		long dataNetWorkErrorType = intent & 0x1c0L;
		boolean hasSimPref = (intent & 0x2000L) == 0x2000L;
		boolean freeCallAllowed = (intent & 0x10000L) == 0x10000L;
		boolean autocall = (intent & 0x40000L) == 0x40000L;

		if ((intent & 6L) == 0) {
			// True for any call type other than 0 and 8, e.g. 0x10.
			boolean shouldShowHintForC2c = callTypeOrSMSType != 0L && callTypeOrSMSType != 8L;
			if(callTypeOrSMSType == 8L){
				// For type 8 with a free-call error other than 0 and 512, a single-SIM dialog
				// counts down on its button; with error 0 or 512 the normal-call view is hidden so
				// the free-call option is the one offered.
				if(freeFreeCallError != 512L && freeFreeCallError != 0L){
					if (!dualSimAvailable) {
						startCountDown(4000L, 100L, singleSimButton, singleSimButton, uiString);
					}
				} else {
					normalCallView.setVisibility(View.GONE);
				}
			}
			// Example: dual SIM, hint 2, bit 0x2000 set and type 0x10 rewrite the SIM 2 button as
			// its name over the preferred-slot text.
			if (dualSimAvailable && textView != null && hasSimPref && shouldShowHintForC2c) {
				textView.setText(buildSpannedText(uiString, context.getString(R.string.prefer_sim_slot), 0));
			}

			// An autocall of a type other than 0 and 8 on a single SIM shows the checkbox unticked
			// and counts down on the single button; if the free-call countdown already runs, only
			// the checkbox is shown.
			if (autocall && !dualSimAvailable && shouldShowHintForC2c) {
				checkboxView.setVisibility(View.VISIBLE);
				checkboxView.setEnabled(true);
				setNoShowAgainOption(0);
				startCountDown(4000L, 100L, singleSimButton, singleSimButton, uiString);
			} else if(countDownStarted){
				checkboxView.setVisibility(View.VISIBLE);
				checkboxView.setEnabled(true);
				setNoShowAgainOption(0);
			}

		} else {
			// C2C error 192 hides the normal-call view, then shows it again unless free calls are
			// allowed with error 0 or 512; && binds tighter than ||. Example: allowed with error
			// 1536 shows it, allowed with error 512 keeps it hidden.
			if (dataNetWorkErrorType == 192L) {
				normalCallView.setVisibility(View.GONE);

				// show the normal call view again unless a free call can be made
				if (!freeCallAllowed || freeFreeCallError != 512L && freeFreeCallError != 0L) {
					normalCallView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * A response on a touch-cancelable dialog gives a text ad; otherwise the text ad is hidden
	 * and, only when touch-cancelable, the cached web ad for slot 36 is shown and a refresh
	 * requested.
	 */
	private void updateCommercialAd(AdResponse adResponse) {
		if (adResponse == null || !cancelableOnTouch) { // no result
			commercialView.setVisibility(View.GONE);
			adPending = false;
			adSource = null;
			adId = 0;

			if (cancelableOnTouch) {
				String localPath = CommercialDataManagerImpl.getInstance().getLocalAdPath(36);
				// The web ad loads only when a local file exists and the smartdialer_ad feature
				// value is "show_ad"; the slot is then cleared in the data manager.
				if (!TextUtils.isEmpty(localPath) && FeatureConfig.getInstance().getValue("smartdialer_ad").equals("show_ad")) {
					webView.setVisibility(View.VISIBLE);
					webView.loadUrl("file:///" + localPath);
					CommercialDataManagerImpl.getInstance().clearAd(36);
					StatsLogger.record("path_multi_media", "show_commercial", 1);
				}
				CommercialDataManagerImpl.getInstance().requestMultiMediaIfExpired();
				StatsLogger.record("path_multi_media", "request_commercial", 1);
				// Marks the slot as requested, so reportDisplay reports it even when no web ad was
				// loaded.
				commercialRequested = true;
			} else {
				commercialRequested = false;
			}
		} else {
			// If the feature value is not "show_ad", the response is ignored and nothing is
			// tracked.
			if (FeatureConfig.getInstance().getValue("smartdialer_ad").equals("show_ad")) {
				TextView titleView = (TextView) commercialView.findViewById(R.id.title);
				TextView descView = (TextView) commercialView.findViewById(R.id.description);
				TextView clickView = (TextView) commercialView.findViewById(R.id.click);
				titleView.setText(adResponse.title);
				descView.setText(adResponse.desc);
				clickView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				setLogoText(adResponse.brand);
				commercialView.setVisibility(View.VISIBLE);
				commercialView.setEnabled(true);
				adPending = true;
				commercialRequested = false;
				adSource = adResponse.source;
				adId = adResponse.id;
				// Only a displayed text ad registers the receiver, so closing system dialogs
				// reports this ad.
				registerCloseReceiver();

				StatsLogger.record("path_text_commercial", "show_commercial", 1);
			}
		}
	}

	private void setLogoText(String logoText) {
		final TextView logoTextView = (TextView) commercialView.findViewById(R.id.logo_text);
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
		Matcher matcher = pattern.matcher(logoText);
		// matches() needs the whole string to fit, and * allows zero characters, so an empty brand
		// also takes this branch.
		if (matcher.matches()) {
			logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.basic_text_size_8));
			logoTextView.setText(logoText);
		} else {
			// Other brands are sized by length: 3 characters at size 7, 4 characters at size 7
			// split into two lines of two (e.g. "A.B." becomes "A." over "B."), anything else at
			// size 6.
			switch (logoText.length()) {
			case 3:
				logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.basic_text_size_7));
				logoTextView.setText(logoText);
				break;
			case 4:
				logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.basic_text_size_7));
				logoTextView.setText(logoText.substring(0, 2) + "\n" + logoText.substring(2, logoText.length()));
				break;
			default:
				logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.basic_text_size_6));
				logoTextView.setText(logoText);
			}
		}
	}

	/**
	 * Returns simLabel over privateLabel. textColor is a color resource id passed to getColor; 0
	 * selects grey_800.
	 */
	final SpannableString buildSpannedText(String simLabel, String privateLabel, int textColor) {
		String text = String.format("%s\n%s", simLabel, privateLabel);
		SpannableString spannedText = new SpannableString(text);
		// Example: "SIM1" and "3" give "SIM1\n3" of length 6; size 5 covers 0 to 5, the label and
		// newline, while size 7 and the color cover 5 to 6.
		spannedText.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.basic_text_size_5)), 0, spannedText.length() - privateLabel.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannedText.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.basic_text_size_7)), spannedText.length() - privateLabel.length(),
				spannedText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		int color = textColor;
		if (textColor == 0) {
			color = R.color.grey_800;
		}
		spannedText.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), spannedText.length() - privateLabel.length(), spannedText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannedText;
	}

	/**
	 * Order matters: initDialog creates the views the other steps use, and updateFreeCallView must
	 * run before updateSimButtons.
	 */
	public void show(String name, String number, AdResponse adResponse, int shouldShowSimSelectHint, long intent) {
		initDialog(intent);
		updateCommercialAd(adResponse);
		updateFreeCallView(intent, number);
		updateSimButtons(shouldShowSimSelectHint, intent);
		boolean activity = (context instanceof Activity);
		Map<String, Object> values = new HashMap<String, Object>();
		// A finishing Activity gets a logged event instead of a shown dialog, as does a
		// BadTokenException from show below.
		if (activity && ((Activity) context).isFinishing()) {
			values.put("commercial_crash_manufacturer", Build.MANUFACTURER);
			values.put("commercial_crash_type", "finishing");
			StatsLogger.recordAll("path_commercial_view_crash", values);
		} else {
			try {
				dialog.show();
				Animation fadeinAnimation = AnimationUtils.loadAnimation(context, R.anim.fav_bottom_in);
				dialog.findViewById(R.id.content).startAnimation(fadeinAnimation);

				// fade in animation for webview
				AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
				aa.setDuration(300);
				aa.setStartOffset(100);
				aa.setFillAfter(true);
				webView.startAnimation(aa);
			} catch (WindowManager.BadTokenException e){
				values.put("commercial_crash_manufacturer", Build.MANUFACTURER);
				values.put("commercial_crash_type", "badToken");
				StatsLogger.recordAll("path_commercial_view_crash", values);
			}
		}
	}

	/**
	 * Can run more than once: the dialog is dismissed only when showing, and receiver and dismiss
	 * exceptions are swallowed.
	 */
	public void dismiss() {
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		// The receiver field is never cleared, so a second dismiss tries again and the exception
		// is swallowed.
		try {
			if (systemDialogReceiver != null)
				context.unregisterReceiver(systemDialogReceiver);
		} catch (Exception e) {
		}

		// Stops a running countdown so onFinish cannot click the confirm view after the dialog is
		// gone.
		if (!timerFinished)
		{
			countDownTimer.cancel();
			timerFinished = true;
		}
	}

	/**
	 * Sends one display record when a text ad is pending or the web slot was requested; otherwise
	 * does nothing.
	 */
	public void reportDisplay(String action) {
		if (adPending || commercialRequested) {
			String ad_source = "";
			String ad_id = "";
			if (adPending) {
				// A text ad reports a JSON source with tu "2" and its numeric id; the web slot
				// reports the title and first tag of slot 36's result, or empty strings.
				JSONObject adInfo = new JSONObject();
				try {
					adInfo.put("source", adSource);
					adInfo.put("tu", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ad_source = adInfo.toString();
				ad_id = String.valueOf(adId);
			} else {
				AdInfo info = CommercialDataManagerImpl.getInstance().getAdResult(36);
				ad_source = info != null ? info.title : "";
				ad_id = info != null && info.tags.size() > 0 ? info.tags.get(0) : "";
			}

			long endTime = System.currentTimeMillis();
			// A user cancel overrides any action with "7".
			action = canceledByUser ? "7" : action;
			SourceRequestManager.sendCommericalDisplayRequest(ad_source, ad_id, startTime, endTime, action);
			// Only adPending is cleared; commercialRequested stays set, so a later call reports
			// the web slot again.
			adPending = false;
		}
	}

	public View getCommercialView() {
		return commercialView;
	}

	public View getFreeCallView() {
		return onlyC2cView;
	}

	public View getSim1Button() {
		return sim1Button;
	}

	public View getSim2Button() {
		return sim2Button;
	}

	public View getSingleSimButton() {
		return singleSimButton;
	}

	public View getOverseaHintView() {
		return overseaHintView;
	}

	public View getCancelView() {
		return cancelView;
	}

	public View getCheckboxView() {
		return checkboxView;
	}

	public int getNoShowAgainState() {
		// Returns the tag set by setNoShowAgainOption, or 0 before any was set.
		return checkboxView.findViewById(R.id.no_show_again).getTag() != null ? (Integer) checkboxView.findViewById(R.id.no_show_again).getTag() : 0;
	}

	public View getCommercialSettingView() {
		return commercialSettingView;
	}

	public void clearCommercialSetting() {
		commercialSettingView.setText("");
	}

	/**
	 * 广告展示时如果锁屏应该发出结束广告展示请求，此时的 action 为“8”
	 */
	private void registerCloseReceiver(){
		// dismiss unregisters this receiver.
		systemDialogReceiver = new CloseDialogReceiver();
		IntentFilter filters = new IntentFilter();
		filters.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		context.registerReceiver(systemDialogReceiver, filters);
	}

	/**
	 * Any close of system dialogs reports the display: reason "lock" sends "8", any other reason,
	 * including none, sends "5".
	 */
	private class CloseDialogReceiver extends BroadcastReceiver{
		private String action = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)){
				String reason = intent.getStringExtra("reason");
				if ("lock".equals(reason)){
					reportDisplay("8");
				}else{
					reportDisplay("5");
				}
			}
		}
	};

	/**
	 * Runs four animator sets at once. The hand fades in over 400 ms, shrinks to 0.8 over 400,
	 * grows back over 200, waits 1000 and fades out over 200, 2200 ms in all. Alpha 0-to-0 steps
	 * act as delays: the solid circle stays hidden 900 ms and the rings 1300 and 1500 ms, before
	 * each appears and each ring grows 2.8 times while fading over 500 ms.
	 */
	private void startGuideAnimation() {

		guideHand.setVisibility(View.VISIBLE);
		guideCircleSolid.setVisibility(View.VISIBLE);
		guideCircleOne.setVisibility(View.VISIBLE);
		guideCircleTwo.setVisibility(View.VISIBLE);
		guideHand.setVisibility(View.VISIBLE);

		final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(guideHand, View.ALPHA, 0f, 1f);
		final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(guideHand, View.ALPHA, 1f, 0f);
		ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(guideHand, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.8f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f,
				0.8f));
		ObjectAnimator scaleUp = ObjectAnimator.ofPropertyValuesHolder(guideHand, PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f));

		fadeIn.setDuration(400);
		scaleUp.setDuration(200);
		scaleDown.setDuration(400);
		fadeOut.setDuration(200);
		fadeOut.setStartDelay(1000);

		final AnimatorSet fadeIn_scaleDown_scaleUp_fadeOut = new AnimatorSet();
		fadeIn_scaleDown_scaleUp_fadeOut.playSequentially(fadeIn, scaleDown, scaleUp, fadeOut);


		final ObjectAnimator fadeIn_1 = ObjectAnimator.ofFloat(guideCircleSolid, View.ALPHA, 0f, 0f);
		fadeIn_1.setDuration(900);
		final ObjectAnimator fadeIn_2 = ObjectAnimator.ofFloat(guideCircleSolid, View.ALPHA, 0f, 1f);
		fadeIn_2.setDuration(400);
		final ObjectAnimator fadeOut_1 = ObjectAnimator.ofFloat(guideCircleSolid, View.ALPHA, 1f, 0f);
		fadeOut_1.setDuration(200);
		fadeOut_1.setStartDelay(700);

		final AnimatorSet fadeIn_1_and_fadeIn_2_and_fadeOut_1 = new AnimatorSet();
		fadeIn_1_and_fadeIn_2_and_fadeOut_1.playSequentially(fadeIn_1, fadeIn_2, fadeOut_1);


		final ObjectAnimator fadeIn_3 = ObjectAnimator.ofFloat(guideCircleOne, View.ALPHA, 0f, 0f);
		final ObjectAnimator fadeIn_4 = ObjectAnimator.ofFloat(guideCircleOne, View.ALPHA, 0f, 1f);
		fadeIn_4.setDuration(1);
		fadeIn_3.setDuration(1300);
		final ObjectAnimator scaleUp_1 = ObjectAnimator.ofPropertyValuesHolder(guideCircleOne, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2.8f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f,
				2.8f),PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
		scaleUp_1.setDuration(500);

		final AnimatorSet fadeIn_3_fadeIn_4_scaleUp_1 = new AnimatorSet();
		fadeIn_3_fadeIn_4_scaleUp_1.playSequentially(fadeIn_3, fadeIn_4, scaleUp_1);

		final ObjectAnimator fadeIn_6 = ObjectAnimator.ofFloat(guideCircleTwo, View.ALPHA, 0f, 1f);
		fadeIn_6.setDuration(1);
		final ObjectAnimator fadeIn_5 = ObjectAnimator.ofFloat(guideCircleTwo, View.ALPHA, 0f, 0f);
		fadeIn_5.setDuration(1500);
		final ObjectAnimator scaleUp_2 = ObjectAnimator.ofPropertyValuesHolder(guideCircleTwo, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2.8f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f,
				2.8f),PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
		scaleUp_2.setDuration(500);

		final AnimatorSet fadeIn_6_fadeIn_5_scaleUp_2 = new AnimatorSet();
		// fadeIn_5 is listed first, so ring two waits 1500 ms before it appears.
		fadeIn_6_fadeIn_5_scaleUp_2.playSequentially(fadeIn_5, fadeIn_6, scaleUp_2);


		// The listener on the hand's set also receives the other three sets.
		fadeIn_scaleDown_scaleUp_fadeOut.addListener(new ChainedAnimatorListener(this, fadeIn_scaleDown_scaleUp_fadeOut, fadeIn_1_and_fadeIn_2_and_fadeOut_1, fadeIn_3_fadeIn_4_scaleUp_1, fadeIn_6_fadeIn_5_scaleUp_2));

		fadeIn_scaleDown_scaleUp_fadeOut.start();
		fadeIn_1_and_fadeIn_2_and_fadeOut_1.start();
		fadeIn_3_fadeIn_4_scaleUp_1.start();
		fadeIn_6_fadeIn_5_scaleUp_2.start();
		
	}
	
	/**
	 * Only outside touches are affected; back still cancels, and cancelableOnTouch is unchanged,
	 * so the ad handling chosen at show stays as it was.
	 */
	public void disableOutsideCancel(){
		dialog.setCanceledOnTouchOutside(false);
	}
}
