/*
 * A bonus whose id is used as the app to look for: it is attempted once that app is installed, and
 * it expires one day after beginTime.
 */
package com.daltedex.smartdialer.bonus;

import android.app.AlarmManager;

import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.disconnect.PrivilegeTaskHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAppVipBonus extends Bonus {
	public static final String TYPE = "vip_download_app";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * JSON text parsed on each attempt; if parsing fails, null is passed to the eligibility check.
	 */
	public String adData;

	public DownloadAppVipBonus(String type, String id, long beginTime, String adData) {
		super(type, id, beginTime);
		this.adData = adData;
	}

	@Override
	public boolean tryApplyBonus() {
		DebugLog.logInfo("zephyr", "try apply:" + id + "|data:" + adData);
		JSONObject data = null;
		try {
			data = new JSONObject(adData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PrivilegeTaskHelper.checkTaskEligible(data);
	}

	@Override
	public boolean shouldBeApplied() {
		return PackageUtil.isAppInstalled(id);
	}

	@Override
	public boolean shouldBeDeleted() {
		// INTERVAL_DAY is 86,400,000 ms, so a bonus begun at time 0 counts as expired from
		// 86,400,001 on.
		return System.currentTimeMillis() - beginTime > AlarmManager.INTERVAL_DAY;
	}

}
