/*
 * Reacts to a lost login by copying details of the most recent API call into the
 * need_login_popup_* preferences, recording them as a path_logout stats event, and asking for a
 * login prompt. needLoginAndActive calls the activator before doing the same. The prompt is posted
 * to the app handler as a LoginToastStarter unless the user logged out manually or the shared
 * showToast flag is set.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class SignLoginUtil
{
	/**
	 * Shared by all callers; while true, showNeedLoginDialog posts nothing.
	 */
	static boolean showToast = false;

	public static void needLoginAndActive()
	{
		DebugLog.logDebug(SignLoginUtil.class, "needLoginAndActive");
		Activator.activate(false);
		needLogin();
	}

	public static void needLogin()
	{
		DebugLog.logDebug(SignLoginUtil.class, "needLogin");
		// Defaults are empty strings and -1 for the result, so a call with no recorded API writes
		// those values into the popup keys.
		String api = PrefUtil.getKeyString("recent_api_call", "");
		String token = PrefUtil.getKeyString("recent_api_token", "");
		int result = PrefUtil.getKeyInt("recent_api_result", -1);
		String response = PrefUtil.getKeyString("recent_api_response", "");
		PrefUtil.setKey("need_login_popup_api", api);
		PrefUtil.setKey("need_login_popup_token", token);
		PrefUtil.setKey("need_login_popup_result", result);
		PrefUtil.setKey("need_login_popup_response", response);

		boolean manual_log_out = PrefUtil.getKeyBoolean("manual_logout", false);
		Map<String, Object> logInfo = new HashMap<String, Object>();
		logInfo.put("popup_api", api);
		logInfo.put("popup_token", token);
		// The result is logged as text, so the -1 default appears as "-1".
		logInfo.put("popup_result", String.valueOf(result));
		logInfo.put("popup_response", response);
		logInfo.put("manual_logout", manual_log_out);
		StatsLogger.record("path_logout", logInfo);

		// A manual logout is still copied and logged, but no prompt is shown.
		if (!manual_log_out)
		{
			showNeedLoginDialog();
		}
	}

	public static void showNeedLoginDialog()
	{
		DebugLog.logDebug(SignLoginUtil.class, "showNeedLoginDialog");
		showNeedLoginDialog(false);
	}

	/**
	 * Posting puts the starter on the app handler's queue, so it runs there later rather than
	 * inside this call.
	 */
	public static void showNeedLoginDialog(boolean showVoipPage)
	{
		if (!showToast)
			AppContext2.getInstance().getHandler().post(new LoginToastStarter(showVoipPage));
	}
	
	public static void setShowToast(boolean showToast){
		SignLoginUtil.showToast = showToast;
	}
}
