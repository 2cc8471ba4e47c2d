/*
 * Background job that asks the server which deal strategy applies to a call from the saved account
 * number to the given callee. It sends the version code and channel code along with the request.
 * The answer is stored under voip_deal_strategy, which VoipDealStrategyHelper.handleDealStrategy
 * later reads.
 */
package com.daltedex.smartdialer.voip;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.Locale;

final class DealStrategyFetcher implements Runnable {

	final String callee;

	DealStrategyFetcher(String callee) {
		this.callee = callee;
	}

	@Override
	public void run() {
		String version = String.valueOf(TPApplication.getVersionCode());
		String channelCode = ChannelUtil.getChannelCode(AppContext2.getContext());
		String caller = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
		// The old value is read before the request so that a change can be detected afterwards.
		int oldStrategy = PrefUtil.getKeyInt("voip_deal_strategy", 0);
		int result = NetEngine.getInst().getVoipDealStrategy(caller, callee, version, channelCode);
		DebugLog.i("oswin", String.format(Locale.US, "caller:%s|callee:%s|version:%s|channelCode:%s|result:%d",
				caller, callee, version, channelCode, result));
		// A negative result counts as a failed fetch and leaves the stored strategy alone. A new
		// value that differs from the old one (for example, 0 to 2) turns the inform flag back on,
		// so the notice shows again even if the user had switched it off.
		if (result >= 0) {
			PrefUtil.setKey("voip_deal_strategy", result);
			if (result != oldStrategy) {
				PrefUtil.setKey("voip_show_callback_inform", true);
			}
		}
	}
}
