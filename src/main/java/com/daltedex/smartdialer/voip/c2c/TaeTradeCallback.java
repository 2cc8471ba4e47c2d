/*
 * Trade-process callback that only logs: an error with code and message on failure, an info line
 * on payment success, and no state change.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class TaeTradeCallback implements TradeProcessCallback
{

	@Override
	public void onFailure(int code, String msg)
	{
		DebugLog.logError("VOIPTS", "TaeSDK showTSPage, code: " + code + ", msg: " + msg);
	}

	@Override
	public void onPaySuccess(TradeResult res)
	{
		DebugLog.logInfo("VOIPTS", "TaeSDK showTSPage success");
	}
}
