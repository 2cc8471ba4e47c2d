/*
 * Keeps the account's asset figures (VIP days left, cash, minutes, traffic and card count) with a
 * "changed" flag for each, mirrored in preferences so they survive restarts. The singleton loads
 * them from preferences once, on creation. onAssetInfoUpdated compares a new account snapshot with
 * the held values, persists what differs, raises flags for figures that grew, and notifies
 * TouchLifeManager. clearChangedFlag lowers a flag after use. Reads and writes of the held
 * LoadConfig happen under the instance lock.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.touchlife.element.LoadConfig;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.HashMap;

public class AssetInfoManager {

	public static final HashMap<String, Integer> keyIndexMap;
	
	/**
	 * Only ever set to true in this class, either from preferences or when an update first reports
	 * a card user.
	 */
	private boolean isCardUser;
	private static AssetInfoManager instance = null;
	private LoadConfig assetInfo = null;
	
	private AssetInfoManager() {
		this.assetInfo = null;
		this.isCardUser = false;
		loadFromPrefs();
	}
	
	public boolean isCardUser() {
		return isCardUser;
	}
	
	/** The free call minutes left, as the account last told. */
	public long getAssetMins() {
		synchronized(this) {
			// The minutes figure is held in the updateTime field of LoadConfig. The method returns
			// 0 while no config is held.
			return assetInfo == null ? 0 : assetInfo.updateTime;
		}
	}

	/** Whether there is a recharge offer to show: the recharge page is known. */
	public boolean hasRechargeOffer() {
		return !android.text.TextUtils.isEmpty(com.daltedex.smartdialer.websearch.WebSearchUrls.getRechargePriceUrl());
	}

	public LoadConfig getAssetInfo() {
		synchronized(this) {
			return assetInfo;
		}
	}
	
	public static AssetInfoManager getInstance() {
		if (instance == null) {
			synchronized(AssetInfoManager.class) {
				if (instance == null) {
					instance = new AssetInfoManager();
				}
			}
		}
		return instance;
	}

	private void loadFromPrefs () {
		synchronized (this) {
			this.assetInfo = null;
			// Values go into LoadConfig by position: VIP days, cash, minutes, traffic, card
			// amount, then their five changed flags in the same order. Traffic is stored as a
			// string and parsed to a float.
			long startTime = PrefUtil.getKeyLong("websearch_asset_vip_day", 0);
			long times = PrefUtil.getKeyLong("websearch_asset_coin_yuan", 0);
			long clickTime = PrefUtil.getKeyLong("webseaerch_asset_minutes", 0);
			float traffic = Float.valueOf(PrefUtil.getKeyString("websearch_asset_traffic_f", "0"));
			long duration = PrefUtil.getKeyLong("websearch_asset_card_amount", 0);

			boolean enabled = PrefUtil.getKeyBoolean("websearch_asset_vip_day_changed", false);
			boolean visible = PrefUtil.getKeyBoolean("websearch_asset_coin_yuan_changed", false);
			boolean clickable = PrefUtil.getKeyBoolean("webseaerch_asset_minutes_changed", false);
			boolean looping = PrefUtil.getKeyBoolean("websearch_asset_traffic_changed", false);
			boolean autoPlay = PrefUtil.getKeyBoolean("websearch_asset_card_changed", false);

			this.assetInfo = new LoadConfig(startTime, times, clickTime, traffic, duration, enabled, visible,clickable, looping, autoPlay);
			this.isCardUser = PrefUtil.getKeyBoolean("index_asset_is_card_user", false);
		}
	}
	
	/**
	 * Keys 1 to 5 pick the VIP days, cash, minutes, traffic and card flags, in that order; any
	 * other key is ignored. Preferences are written only when the flag was set, so repeated calls
	 * cause no extra writes.
	 */
	public synchronized void clearChangedFlag(int key) {
		switch (key) {
			case 1:
				if (assetInfo.enabled) {
					assetInfo.enabled = false;
					PrefUtil.setKey("websearch_asset_vip_day_changed", false);
				}
				break;
			case 2:
				if (assetInfo.visible) {
					assetInfo.visible = false;
					PrefUtil.setKey("websearch_asset_coin_yuan_changed", false);
				}
				break;
			case 3:
				if (assetInfo.clickable) {
					assetInfo.clickable = false;
					PrefUtil.setKey("webseaerch_asset_minutes_changed", false);
				}
				break;
			case 4:
				if (assetInfo.looping) {
					assetInfo.looping = false;
					PrefUtil.setKey("websearch_asset_traffic_changed", false);
				}
				break;
			case 5:
				if (assetInfo.autoPlay) {
					assetInfo.autoPlay = false;
					PrefUtil.setKey("websearch_asset_card_changed", false);
				}
				break;
			default:
				break;
		}
	}
	
	public void onAssetInfoUpdated(AccountInfoItem newAccountInfo) {
		// A null snapshot is ignored and leaves everything unchanged.
		if (newAccountInfo == null) return ;
		long newStartTime = 0;
		// VIP days left are the gap between expiry time and server time, divided by 86,400 and
		// rounded up. For example, a gap of 90,000 gives 2. An expired or equal time gives 0.
		if (newAccountInfo.vipExpiredTime > newAccountInfo.vipServerTime) {
			double tmp = newAccountInfo.vipExpiredTime - newAccountInfo.vipServerTime;
			newStartTime = (int) Math.ceil(tmp / ((double)24 * 60 * 60));
		}
		long newEndTime = newAccountInfo.cash;
		long newUpdateTime = newAccountInfo.minutes;
		float newRatio = newAccountInfo.trafficF;
		long newDuration = newAccountInfo.cards;
		boolean newIsCardUser = newAccountInfo.isCardUser;
		
		DebugLog.logInfo("ycsss", String.format("onListenerAssetInfo %s, %s, %s, %s, %s, %s", newStartTime, newEndTime, newUpdateTime, newRatio, newDuration, newIsCardUser));
		synchronized (this) {
			// Reads true until the end of the first update stores false. So the first snapshot
			// after install is taken in with every flag cleared, instead of flagging every figure
			// as new.
			boolean hasInfoBefore = PrefUtil.getKeyBoolean("has_asset_info_before", true);
			boolean startTimeChanged = (newStartTime != assetInfo.startTime);
			boolean endTimeChanged = (newEndTime != assetInfo.endTime);
			boolean updateTimeChanged = (newUpdateTime != assetInfo.updateTime);
			boolean ratioChanged = (newRatio != assetInfo.ratio);
			boolean durationChanged = (newDuration != assetInfo.duration);
			// A flag is raised when its figure grew, and stays raised if it was already set. For
			// example, minutes going from 30 to 45 sets clickable, while a drop from 45 to 30
			// leaves it as it was.
			boolean enabled = ((newStartTime > assetInfo.startTime) || assetInfo.enabled);
			boolean visible = ((newEndTime > assetInfo.endTime) || assetInfo.visible);
			boolean clickable = ((newUpdateTime > assetInfo.updateTime) || assetInfo.clickable);
			boolean looping = ((newRatio > assetInfo.ratio) || assetInfo.looping);
			boolean autoPlay = ((newDuration > assetInfo.duration) || assetInfo.autoPlay);

			// With zero cards, the card flag is forced off in memory and in preferences, whatever
			// the comparison gave.
			if (newDuration == 0 && autoPlay) {
				autoPlay = false;
				PrefUtil.setKey("websearch_asset_card_changed", false);
			}

			if (startTimeChanged) PrefUtil.setKey("websearch_asset_vip_day", newStartTime);
			if (endTimeChanged) PrefUtil.setKey("websearch_asset_coin_yuan", newEndTime);
			if (updateTimeChanged) PrefUtil.setKey("webseaerch_asset_minutes", newUpdateTime);
			if (ratioChanged) PrefUtil.setKey("websearch_asset_traffic_f", newRatio+"");
			if (durationChanged) PrefUtil.setKey("websearch_asset_card_amount", newDuration);
			// The held config is replaced and TouchLifeManager is notified only when at least one
			// figure differs. For an equal snapshot, flag preferences may still be rewritten
			// below.
			if (startTimeChanged || endTimeChanged || updateTimeChanged || ratioChanged || durationChanged) {

				if (hasInfoBefore) {
					this.assetInfo = new LoadConfig(newStartTime, newEndTime, newUpdateTime, newRatio, newDuration, false, false, false, false, false);
				} else {
					this.assetInfo = new LoadConfig(newStartTime, newEndTime, newUpdateTime, newRatio, newDuration, enabled, visible, clickable, looping, autoPlay);
				}
				// Becoming a card user is reported once, as code 11, in place of dispatching the
				// item. That update's new figures are not dispatched as an item.
				if (newIsCardUser && !isCardUser) {
					isCardUser = true;
					PrefUtil.setKey("index_asset_is_card_user", true);
					TouchLifeManager.getInstance().dispatchCode(11);
				} else {
					TouchLifeManager.getInstance().dispatchItem(this.assetInfo);
				}
			}
			// After the first update, each raised flag is stored as true so that loadFromPrefs
			// restores it on the next start.
			if (!hasInfoBefore) {
				if (enabled) {
					PrefUtil.setKey("websearch_asset_vip_day_changed", true);
				}
				if (visible) {
					PrefUtil.setKey("websearch_asset_coin_yuan_changed", true);
				}
				if (clickable) {
					PrefUtil.setKey("webseaerch_asset_minutes_changed", true);
				}
				if (looping) {
					PrefUtil.setKey("websearch_asset_traffic_changed", true);
				}
				if (autoPlay) {
					PrefUtil.setKey("websearch_asset_card_changed", true);
				}
			} else {
				PrefUtil.setKey("has_asset_info_before", false);
			}
		}
	}

	static {
		 keyIndexMap = new HashMap<String, Integer>() {
		 };
	}
}
