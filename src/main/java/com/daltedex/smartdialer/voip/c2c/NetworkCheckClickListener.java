/*
 * Click listener that dismisses its dialog and then checks the network. If the network is
 * available it shares targetUrl through VoipShareHelper with share type 7; otherwise it shows a
 * network-unavailable toast and stops.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.voip.VoipShareHelper;
import com.daltedex.common.R;

final class NetworkCheckClickListener implements View.OnClickListener
{
	final Dialog dialog;
	final Context context;
	final String targetUrl;
	
	NetworkCheckClickListener(Dialog dialog, Context context, String targetUrl)
	{
		this.dialog = dialog;
		this.context = context;
		this.targetUrl = targetUrl;
	}
	
	@Override
	public void onClick(View v)
	{
		// Dismissed first, so the dialog closes even when the network check fails and no share
		// follows.
		dialog.dismiss();
		// 检查网络
    boolean available = NetworkUtil.isNetworkAvailable();
    if (!available)
    {
      ToastUtil.show(context, R.string.bing_network_unavailable, Toast.LENGTH_SHORT);
      return;
    }
		
    // 执行分享逻辑
    VoipShareHelper.shareByType(context, targetUrl, 7);
	}
}
