/*
 * Runnable that opens TrafficExchangeDialog with action input_nickname, but only while the
 * foreground task's top activity is TradeWebViewActivity. It passes the nickname as a hint extra
 * and flow as an extra.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.trade.ui.TradeWebViewActivity;
import com.daltedex.smartdialer.model.AppContext2;

import java.util.List;

final class ShowNicknameInputTask implements Runnable
{
	final Activity activity;
	final String nickname;
	final int flow;
	
	ShowNicknameInputTask(Activity activity, String nickname, int flow)
	{
		this.activity = activity;
		this.nickname = nickname;
		this.flow = flow;
	}
	
	@Override
	public void run()
	{
		// 检查最顶层是否为淘宝业务相关页面
		boolean show = false;
		final ActivityManager actManager = 
				(ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested; a null or empty list leaves top null, so nothing
		// is shown.
		final List<ActivityManager.RunningTaskInfo> runningTasks = 
				actManager.getRunningTasks(1);
		String top = null;
		if (runningTasks != null && runningTasks.size() > 0)
		{
			top = runningTasks.get(0).topActivity.getClassName();
		}
		if (TradeWebViewActivity.class.getName().equals(top))
		{
			// 浮层提示设置昵称
			show = true;
		}
		
		if (show)
		{
			// 启动页面设置昵称
			Context context = AppContext2.getContext();
			final Intent intent = new Intent(context, 
					TrafficExchangeDialog.class);
			intent.setAction("input_nickname");
			intent.putExtra("nickname_hint", nickname);
			intent.putExtra("flow", flow);
			// The activity is started from the application context rather than an activity, which
			// requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
