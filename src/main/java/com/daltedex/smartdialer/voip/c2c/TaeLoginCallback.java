/*
 * Login callback for the trade SDK. On success it reads the session's user ID and nickname and,
 * when both are non-empty, opens VoipC2cUtils.showTsPage with the stored activity, mode and
 * source. A failed login is only logged.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class TaeLoginCallback implements LoginCallback
{
	final Activity activity;
	final int mode;
	final int source;
	
	TaeLoginCallback(Activity activity, int mode, int source)
	{
		this.activity = activity;
		this.mode = mode;
		this.source = source;
	}
	
	@Override
	public void onSuccess(Session session)
	{
		DebugLog.logInfo("VOIPTS", "TaeSDK login success!");
		String userId = session.getUserId();
		// A session without a user yields an empty nick, which sends the flow to the error log
		// even when userId is set.
		String nick = session.getUser() == null ? "" : session.getUser().nick;
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nick))
		{
			// 跳转淘宝导购页面
			VoipC2cUtils.showTsPage(activity, userId, mode, source, nick);
		}
		else
		{
			DebugLog.logError("VOIPTS", 
					"TaeSDK can't showTSPage, userId is empty: " + userId);
		}
	}

	@Override
	public void onFailure(int code, String msg)
	{
		// 淘宝API登录出错
		DebugLog.logError("VOIPTS", "Login failed, code: " + code + ", msg: " + msg);
	}
}
