/*
 * Reports each state of a C2CSender task with a short toast. Success stores 2 and failure stores 3
 * under the voip_feedback_state preference, while processing only shows a toast.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

final class FeedbackCallback implements C2CSender.TaskStateListener
{
	final Context context;
	
	FeedbackCallback(Context context)
	{
		this.context = context;
	}
	
	@Override
	public void onSuccess()
	{
		// Toast errors are logged and swallowed, so the preference below is still written.
		try
		{
			ToastUtil.show(context, R.string.voip_feedback_success, Toast.LENGTH_SHORT);
		}
		catch (Exception e)
		{
			DebugLog.logException(e);
		}
		PrefUtil.setKey("voip_feedback_state", 2);
	}

	@Override
	public void onFailure(int errorCode)
	{
		try
		{
			ToastUtil.show(context, R.string.voip_feedback_failed, Toast.LENGTH_SHORT);
		}
		catch (Exception e)
		{
			DebugLog.logException(e);
		}
		PrefUtil.setKey("voip_feedback_state", 3);
	}

	@Override
	public void onProcessing()
	{
		try
		{
			ToastUtil.show(context, R.string.voip_feedback_process, Toast.LENGTH_SHORT);
		}
		catch (Exception e)
		{
			DebugLog.logException(e);
		}
	}
}
