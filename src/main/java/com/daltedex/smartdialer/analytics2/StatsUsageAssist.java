package com.daltedex.smartdialer.analytics2;

import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.usage.AbsUsageAssist;

/**
 * Points the usage recorder at the app and at the usage server, which the "usage_server_address"
 * setting names.
 */
final class StatsUsageAssist extends AbsUsageAssist {

	@Override
	public Context getContext() {
		return AppContext2.getContext();
	}

	@Override
	public String getServerAddress() {
		return PrefUtil.getKeyString("usage_server_address", "ws2.stats.example/statistic");
	}
}
