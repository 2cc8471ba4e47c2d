/*
 * Decides, before a VoIP call goes out, whether to proceed silently, ask for confirmation, or
 * refuse. The choice uses the strategy integer that DealStrategyFetcher stores. fetchDealStrategy
 * refreshes that value on a background executor, while handleDealStrategy reads whatever is stored
 * at that moment, so a fetch that was just started may not have landed yet. The confirmation
 * dialogs carry a toggle that writes the same inform flag the fetcher resets.
 */
package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.BackgroundExecutor;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

public class VoipDealStrategyHelper {

	/**
	 * Called only when the call may go ahead; it is never called after a dismissal or under
	 * strategy 3.
	 */
	public static interface DealCallback {

		void onProceed();
	}

	public static void fetchDealStrategy(String callee) {
		BackgroundExecutor.execute(new DealStrategyFetcher(callee));
	}

	/**
	 * The callback may be null. Every path that proceeds checks for null before calling it.
	 */
	public static void handleDealStrategy(Activity activity, VoipCall call, DealCallback callback) {
		switch (PrefUtil.getKeyInt("voip_deal_strategy", 0)) {
			case 1: {
				boolean isTouchpalUser = AppContext2.getCore().getC2CUserList()
						.getC2CUserType(call.target.number) == 1;
				// The dialog appears only if the inform flag is on, the callee is not C2C user
				// type 1, and the target's callback number is empty or "0". In any other case the
				// call proceeds at once.
				boolean showConfirm = PrefUtil.getKeyBoolean("voip_show_callback_inform", true)
						&& !isTouchpalUser && (TextUtils.isEmpty(call.target.callbackNumber)
						|| "0".equals(call.target.callbackNumber));
				if (showConfirm) {
					ConfirmDialog dialog = new ConfirmDialog(activity, 2);
					View view = SkinManager.getInstance().inflate3(activity, R.layout.dialog_voip_callback_inform);
					((TextView) view.findViewById(R.id.message)).setText(R.string.voip_deal_strategy_nontouchpal_user);
					TextView tv = (TextView) view.findViewById(R.id.checkbox_view);
					// The tag must be set before binding, because ToggleClickListener unboxes it
					// on every click. False matches the "e" text set by bindCheckbox.
					tv.setTag(false);
					bindCheckbox(tv, view.findViewById(R.id.checkbox_container));
					dialog.setContentView(view);
					dialog.setPositiveText(R.string.go_on);
					dialog.setPositiveListener(new CallbackConfirmListener(dialog, callback));
					dialog.setNegativeListener(new DismissListener(dialog));
					dialog.show();
				} else {
					if (callback != null) {
						callback.onProceed();
					}
				}
				break;
			}
			// Strategy 3 only informs the user. Its single button closes the dialog and the
			// callback is never called, so the call is blocked.
			case 3: {
				ConfirmDialog dialog = ConfirmDialog.create(activity, 1,
						R.string.dlg_standard_title, R.string.voip_deal_strategy_forbidden);
				dialog.setPositiveText(R.string.default_app_tips_know);
				dialog.setPositiveListener(new ForbiddenDismissListener(dialog));
				dialog.show();
				break;
			}
			case 2: {
				// Strategy 2 asks for any callee, as long as the inform flag is on; it has no
				// user-type or callback-number check.
				if (PrefUtil.getKeyBoolean("voip_show_callback_inform", true)) {
					ConfirmDialog dialog = new ConfirmDialog(activity, 2);
					View view = SkinManager.getInstance().inflate3(activity, R.layout.dialog_voip_callback_inform);
					((TextView) view.findViewById(R.id.message)).setText(R.string.voip_deal_strategy_anyway);
					TextView tv = (TextView) view.findViewById(R.id.checkbox_view);
					tv.setTag(false);
					bindCheckbox(tv, view.findViewById(R.id.checkbox_container));
					dialog.setContentView(view);
					dialog.setPositiveText(R.string.go_on);
					dialog.setPositiveListener(new AnywayConfirmListener(dialog, callback));
					dialog.setNegativeListener(new AnywayDismissListener(dialog));
					dialog.show();
				} else {
					if (callback != null) {
						callback.onProceed();
					}
				}
				break;
			}
			// Strategy 0 and any unknown stored value proceed directly without a dialog.
			case 0:
			default: {
				if (callback != null) {
					callback.onProceed();
				}
				break;
			}
		}
	}

	/**
	 * The text "e" is drawn with the icon font. The click listener goes on the container rather
	 * than the text, so the whole row toggles.
	 */
	private static void bindCheckbox(TextView tv, View btn) {
		tv.setText("e");
		tv.setTypeface(IconFonts.typeface);
		btn.setOnClickListener(new ToggleClickListener(tv));
	}
}
