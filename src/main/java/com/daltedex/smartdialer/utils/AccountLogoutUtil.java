/*
 * Logs the user out, first on the server and then on the device. logoutWithCallback starts a
 * LogoutTask. Its onPreExecute shows a blocking progress dialog, doInBackground calls the server
 * logout, and onPostExecute turns the returned code into either a full local logout or an error
 * toast. On success, logout() resets account, push, VoIP, C2C, red-packet and sign-in preferences,
 * and clears the stored secret in both preferences and SecretFileStore. isLoggedIn and getSecret
 * read that same secret preference, so after a successful logout they report logged out.
 */
package com.daltedex.smartdialer.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.publicnumber.manager.ImageLoader;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.settingspage.SettingsDialAndDualSimConfig;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.redpacket.FeedsRedPacket;
import com.daltedex.smartdialer.touchlife.banner.DateInfo;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.c2c.C2CCenterSetting;
import com.daltedex.smartdialer.voip.c2c.C2CHistoryStore;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.websearch.XinGePushHelper;
import com.daltedex.common.R;

import java.util.HashMap;

public class AccountLogoutUtil {
	
	/**
	 * Login state depends only on whether the secret preference is non-empty, so a null or ""
	 * secret both count as logged out.
	 */
	public static boolean isLoggedIn() {
		String secret = PrefEssentialUtil.getKeyString("seattle_tp_secret", null);
		return !TextUtils.isEmpty(secret);
	}
	
	/**
	 * Returns null when no secret has ever been stored, since null is the default passed to the
	 * lookup.
	 */
	public static String getSecret() {
		String s = PrefEssentialUtil.getKeyString("seattle_tp_secret", null);
		return s;
	}

    public static boolean checkSecret(String secret) {
        return true;
    }

	
	/**
	 * Returns at once and does the work asynchronously. The callback runs only when the server
	 * answers 2000; on any other code the user just sees a toast and local state is left alone.
	 */
	public static void logoutWithCallback(Context context, SettingsCommonActivity.SettingsLogoutCallback callback) {
		LogoutTask logoutTask = new LogoutTask(context, callback);
		logoutTask.execute();
	}
	
	/**
	 * Sends the deinit action to VoipService through the same entry point used to start VoIP
	 * actions, passing no extra data.
	 */
	private static void deinitVoip(Context context) {
		VoipService.startVoipWithAction(context,"voip_action_deinit_voipcore",null);
	}
	
	/**
	 * Deletes the call, sign-in, registration, abroad and take-over task timestamps and
	 * bonus-alert flags, so the next account does not inherit them.
	 */
	public static void clearVoipTaskFlags() {
		PrefUtil.deleteKey("voip_call_task_timestamp");
        PrefUtil.deleteKey("voip_call_task_bonus_alert");
        PrefUtil.deleteKey("voip_sign_task_timestamp");
        PrefUtil.deleteKey("voip_sign_task_bonus_alert");
        PrefUtil.deleteKey("voip_register_7or14_task_timestamp");
        PrefUtil.deleteKey("voip_register_7or14_task_bonus_alert");
        PrefUtil.deleteKey("voip_call_abroad_bonus_alert");
        PrefUtil.deleteKey("voip_take_over_bonus_alert");		
	}

	/**
	 * Also deletes stored C2C history, in addition to the check-time, red-dot alert and
	 * history-date keys.
	 */
	public static void clearVoipHistoryFlags() {
		PrefUtil.deleteKey("voip_check_history_time");
		PrefUtil.deleteKey("c2c_center_has_point_alert");
		PrefUtil.deleteKey("traffic_center_has_point_alert");
		PrefUtil.deleteKey("voip_c2c_history_date");
		PrefUtil.deleteKey("voip_flow_history_date");

		C2CHistoryStore.getInstance().deleteHistory(null, null);
	}

    /**
     * The VoIP core is shut down first, before any account preferences change. Each later step
     * only writes preferences or resets caches, so the order among them is not significant.
     */
    public static void logout(Context context) {
        // deinit the voipcore
        deinitVoip(context);
        DebugLog.logInfo("dev XinGePushManager", "logout, begin cancel old clientid map");
        XinGePushHelper.clearAddUserSuccess();
        DebugLog.logInfo("dev XinGePushManager", "logout success, begin rebuild new map");
        // The old client-id mapping is cleared, then the current client id is registered again so
        // push delivery continues without an account.
        XinGePushHelper.addUser(XinGePushHelper.getClientId());
        //clear the bind status.
        PrefUtil.setKey("bing_bind", false);
        PrefUtil.setKey("has_logged_in_once", true);
        // clear account in prefs.
        PrefEssentialUtil.setKey("touchpal_phonenumber_account", "");
        PrefUtil.setKey("invitation_code_validated", false);
        PrefUtil.setKey("invitation_code_apply_commit", false);
        PrefUtil.setKey("touchpal_register_account_server", "");
        VoipC2cUtils.setC2cModeOn(false);
        PrefUtil.setKey("enable_c2c_mode", true);

        PrefUtil.setKey("voip_c2c_session_token", null);
        PrefUtil.setKey("voip_new_account", 1);
        // The secret is cleared in preferences and in the backup file, which makes isLoggedIn
        // false from here on.
        PrefEssentialUtil.setKey("seattle_tp_secret", null);
        SecretFileStore.saveSecret("");
        PrefUtil.setKey("bing_profile_title", AppContext2.getContext().getString(R.string.contact_list_header_bing_section_title));
        
        //clear voip ctop remain time
        PrefUtil.deleteKey("voip_ctop_remain_time");
        //clear voip oversea status
        PrefUtil.deleteKey("have_participated_voip_oversea") ;
        //clear wechat public join state
        PrefUtil.deleteKey("wechat_public_join_state");
        //clear private contact vpn condition
        PrefUtil.setKey("private_contact_vpn", false);
        //clear voip cache
        clearVoipHistoryFlags();
        //clear red packet on ballon
        PrefUtil.setKey("current_balloon_red_packet_count", 10);
        PrefUtil.setKey("current_ballon_red_packet_endstatus", false);
        //clear sign
        PrefUtil.setKey("sign_in_reward_timestampr", "00000000");
        clearVoipTaskFlags();
        
        // The image loader's displayer may not exist yet, so it is reset only when present.
        if(ImageLoader.getInstance().mDisplayer != null) {
        	ImageLoader.getInstance().mDisplayer.reset();
        }
        //clear touchlife red packet when logout.
        TouchLifeManager.getInstance().dispatchCode(10);
        // clear red packet cache list
        FeedsRedPacket.clearQueryCache();
    }
    
	public static void resetCommercial() {
		CommercialDataManagerImpl.getInstance().startRefresh();
	}

	/**
	 * Builds the key by appending the current DateInfo date to "add_traffic_time_", so each day
	 * has its own counter. It returns true once that counter reaches 300; a missing key reads as
	 * 0.
	 */
	public static boolean isTrafficTimeExceeded() {
		DateInfo dateInfo = new DateInfo();
		int usedMB = PrefUtil.getKeyInt(String.format("%s%s", "add_traffic_time_", dateInfo.getDate()), 0);
		return usedMB >= 300;
	}
	
	
	/**
	 * Single-use AsyncTask, since an AsyncTask can be executed only once. It holds the caller's
	 * context for the dialog and toasts, and the callback for the success path.
	 */
	private static class LogoutTask extends AsyncTask<Void, Void, Integer> {
		
		private Context context;
		private SettingsCommonActivity.SettingsLogoutCallback callback;
		private ProgressDialog progressDialog;
		/**
		 * Created in onPreExecute with one SettingsDialAndDualSimConfig observer; it is notified
		 * only after a successful logout.
		 */
		private C2CCenterSetting.ChangeNotifier centerSetting;

		public LogoutTask (Context context, SettingsCommonActivity.SettingsLogoutCallback callback) {
			this.context = context;
			this.callback = callback;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			Integer result;
			int code = NetEngine.getInst().voipLogout();
			// -1 from voipLogout is remapped to 10000 so that the network-error branch in
			// handleLogoutResult handles it. All other codes pass through unchanged.
			if (code == -1) {
				result = 10000;
			} else {
				result = code;
			}
			return result;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			centerSetting = new C2CCenterSetting.ChangeNotifier();
			centerSetting.addObserver(new SettingsDialAndDualSimConfig());

			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.personal_center_logout));
			// Not cancelable, so the user cannot dismiss it while the request is in flight;
			// handleLogoutResult is the only place that dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			handleLogoutResult(result);
		}
		
		protected void handleLogoutResult(Integer result) {
			// dismiss can throw IllegalArgumentException when the dialog's window is already
			// detached. It is swallowed so the result is still handled.
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}

			switch(result) {
			// 2000 is the only code that clears local state. Both login preferences are updated
			// before logout() runs and before the callback is invoked.
			case 2000:
				PrefUtil.setKey("manual_logout", true);
				PrefUtil.setKey("is_login", false);
				
	            logout(context);
	            callback.onLogout();
				DualSimManager.getInstance().setDefaultSlot(0);

                // dial_style 0 is chosen only when getReadySim() returns 3 on a dual-SIM phone;
                // every other case gets 4.
                if(DualSimManager.getInstance().getReadySim() == 3 && DualSimManager.getInstance().isDualSimPhone()){
                    PrefUtil.setKey("dial_style", 0);
                }else {
                    PrefUtil.setKey("dial_style", 4);
                }

				centerSetting.markChanged();
				centerSetting.notifyObservers(false);

				break;
			case 10000:
				String tip = context.getString(R.string.personal_center_logout_network_error);
				ToastUtil.show(context, tip, Toast.LENGTH_SHORT);
				break;
			case 4003:
				tip = context.getString(R.string.personal_center_logout_invalid_token);
				ToastUtil.show(context, tip, Toast.LENGTH_SHORT);
				// For 4003 the stored cookie and the code are recorded under "path_logout". The
				// cookie defaults to "" when absent.
				final String userCookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("logout_failure_token", userCookie);
				param.put("logout_failure_code", result);
				StatsLogger.record("path_logout", param);
				break;
			default:
				tip = context.getString(R.string.personal_center_logout_default_error);
				ToastUtil.show(context, tip, Toast.LENGTH_SHORT);
				break;
			}
		}
	}
}
