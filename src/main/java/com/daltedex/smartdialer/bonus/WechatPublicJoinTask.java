/*
 * Runnable that asks the network engine whether the given public account has been joined, logs the
 * returned code, and stores it under wechat_public_join_state only when it is zero or more.
 */
package com.daltedex.smartdialer.bonus;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class WechatPublicJoinTask implements Runnable
{
	final String publicAccount;

	WechatPublicJoinTask(String account) {
		this.publicAccount = account;
	}

	@Override
	public void run() {
		int result = NetEngine.getInst().hasJoinWechatPublic(publicAccount);
		DebugLog.logInfo("bonus", "joined:" + result);
		if(result >= 0) {
			PrefUtil.setKey("wechat_public_join_state", result);
		}
	}
}
