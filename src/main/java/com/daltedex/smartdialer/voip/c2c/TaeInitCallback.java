/*
 * Init callback for the trade SDK. Failure is only logged under the VOIPTS tag. Success continues
 * with VoipC2cUtils.exchangeTraffic, using the activity, mode and source kept from construction.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class TaeInitCallback implements InitResultCallback
{
	final Activity activity;
	final int mode;
	final int source;
	
	TaeInitCallback(Activity activity, int mode, int source)
	{
		this.activity = activity;
		this.mode = mode;
		this.source = source;
	}
	
	@Override
	public void onFailure(int code, String msg)
	{
		DebugLog.logError("VOIPTS", "TaeSDK init error: " + code + ", msg: " + msg);
	}

	@Override
	public void onSuccess()
	{
		DebugLog.logInfo("VOIPTS", "TaeSDK init success!");
		VoipC2cUtils.exchangeTraffic(activity, mode, source);
	}
}
