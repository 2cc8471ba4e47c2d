/*
 * Decides whether an incoming number should be blocked and builds the text that describes the
 * block settings. Three preference-backed longs (normal, smart, timing) each pack a blocking flag,
 * a scenario field, block-type flags and, for timing, hours, minutes and weekdays; they are read
 * and written through LongBitField using the masks in the layout comment. blockNumber fills the
 * per-call caller fields first and then runs resolveBlockType on smart, then on timing or normal.
 * The static helpers migrate, default, normalize and render these values, and subTypeCodes maps
 * sub-type label strings to the numeric codes that resolveBlockType turns into block results.
 */
package com.daltedex.smartdialer.model;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.LongBitField;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/*
 * Bit layout of the block settings:
 *   Long.MIN_VALUE            blocking on
 *   1008806316530991104L      scenario field (0 none, 1 contacts and white list only, 2 white list only, 4 block all)
 *   69805794224242688L        start hour field
 *   2216615441596416L         start minute field
 *   266287972352L             end hour field
 *   8455716864L               end minute field
 *   17592186044416L .. 274877906944L  Monday .. Sunday
 *   1L                        black list
 *   2L                        hidden numbers
 */
public class BlockingSetting
{

	private static final String LOG_TAG = "BlockingSetting";

	public static final String KEY_NORMAL_BLOCK_SETTINGS = "normal_block_settings";
	public static final String KEY_SMART_BLOCK_SETTINGS = "smart_block_settings";
	public static final String KEY_TIMING_BLOCK_SETTINGS = "timing_block_settings";

	/**
	 * Wraps a backing map so that get, put, remove, containsKey and putAll append "_geo" to the
	 * key before touching it. size, keySet, values and entrySet expose the backing map as stored,
	 * so keys read back from keySet or entrySet carry whatever suffix they were stored with.
	 */
	public static final Map<String, Integer> subTypeCodes = new Map<String, Integer>()
	{
		private final String GEO_SUFFIX = "_geo";

		@Override public int size()
		{
			return _implMap.size();
		}

		@Override public boolean isEmpty()
		{
			return _implMap.isEmpty();
		}

		@Override public boolean containsKey(Object key)
		{
			return _implMap.containsKey(key + GEO_SUFFIX);
		}

		@Override public boolean containsValue(Object value)
		{
			return _implMap.containsValue(value);
		}

		@Override public Integer get(Object key)
		{
			return _implMap.get(key + GEO_SUFFIX);
		}

		@Override public Integer put(String key, Integer value)
		{
			return _implMap.put(key + GEO_SUFFIX, value);
		}

		@Override public Integer remove(Object key)
		{
			return _implMap.remove(key + GEO_SUFFIX);
		}

		@Override public void putAll(Map<? extends String, ? extends Integer> map)
		{
			Iterator<? extends String> it = map.keySet().iterator();
			while (it.hasNext())
			{
				String key = it.next();
				_implMap.put(key + GEO_SUFFIX, map.get(key));
			}
		}

		@Override public void clear()
		{
			_implMap.clear();
		}

		@Override public Set<String> keySet()
		{
			return _implMap.keySet();
		}

		@Override public Collection<Integer> values()
		{
			return _implMap.values();
		}

		@Override public Set<Entry<String, Integer>> entrySet()
		{
			return _implMap.entrySet();
		}

		// Filled once from string resources through AppContext2, so the labels follow the current
		// locale at class-load time. Several codes appear twice, once under a "_geo" key and once
		// under a plain key, for example code 1.
		private Map<String, Integer> _implMap = new HashMap<String, Integer>()
		{
			{
				this.put(AppContext2.getContext().getString(R.string.callerlocation_mobileoperator_type_china_mobile) + GEO_SUFFIX, 1);
				this.put(AppContext2.getContext().getString(R.string.callerlocation_mobileoperator_type_china_unicom) + GEO_SUFFIX, 2);
				this.put(AppContext2.getContext().getString(R.string.callerlocation_mobileoperator_type_china_telcom) + GEO_SUFFIX, 3);
				this.put(AppContext2.getContext().getString(R.string.callerlocation_mobileoperator_type_hong_kong) + GEO_SUFFIX, 5);
				this.put(AppContext2.getContext().getString(R.string.callerlocation_mobileoperator_type_macao) + GEO_SUFFIX, 6);
				this.put(AppContext2.getContext().getString(R.string.callerlocation_mobileoperator_type_taiwan) + GEO_SUFFIX, 7);
				this.put(AppContext2.getContext().getString(R.string.provider_cmcc), 1);
				this.put(AppContext2.getContext().getString(R.string.provider_unicom), 2);
				this.put(AppContext2.getContext().getString(R.string.provider_telecom), 3);
				this.put(AppContext2.getContext().getString(R.string.provider_hk), 5);
				this.put(AppContext2.getContext().getString(R.string.provider_macao), 6);
				this.put(AppContext2.getContext().getString(R.string.provider_tw), 7);
				this.put(AppContext2.getContext().getString(R.string.block_type_unkonwn), 4);
				this.put(AppContext2.getContext().getString(R.string.callerinfo_type_promote_sales), 8);
				this.put(AppContext2.getContext().getString(R.string.callerinfo_type_crank), 9);
				this.put(AppContext2.getContext().getString(R.string.callerinfo_type_fraud), 10);
				this.put(AppContext2.getContext().getString(R.string.callerinfo_type_adv), 11);
				this.put(AppContext2.getContext().getString(R.string.callerinfo_type_yidong_wo), 12);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_yidong_ad), 13);
				this.put(AppContext2.getContext().getString(R.string.callerinfo_type_liantong_wo), 14);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_liantong_ad), 15);
				this.put(AppContext2.getContext().getString(R.string.callerinfo_type_dianxin_wo), 16);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_dianxin_ad), 17);
				this.put(AppContext2.getContext().getString(R.string.provider_tianyi), 18);
				this.put(AppContext2.getContext().getString(R.string.callerinfo_type_tianyi_wo), 19);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_tianyi_ad), 20);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_shoujia), 21);
				this.put(AppContext2.getContext().getString(R.string.provider_jiayuan), 22);
				this.put(AppContext2.getContext().getString(R.string.callerinfo_type_jiayuan_wo), 23);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_jiayuan_ad), 24);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_guiwang), 25);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_xiewuyuan), 26);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_zhengyu), 27);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_tegong), 28);
				this.put(AppContext2.getContext().getString(R.string.callerinfo_type_dongmanka_wo), 29);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_dongmanka_ad), 30);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_jiaxiaoka), 31);
				this.put(AppContext2.getContext().getString(R.string.block_setting_sub_type_baoxian), 32);
			}
		};

	};

	/**
	 * Parallel to blockTypeLabelIds: the flag at index i is labelled by the string at index i.
	 * This is how blockTypeLabel maps a flag to its label.
	 */
	public static final int[] blockTypeBits = {
			1,
			2,
			4,
			8,
			16,
			32
	};

	private static final int[] blockTypeLabelIds = {
			R.string.block_type_black,
			R.string.block_type_unkonwn,
			R.string.callerinfo_type_house_agent,
			R.string.callerinfo_type_promote_sales,
			R.string.callerinfo_type_crank,
			R.string.callerinfo_type_fraud
	};

	// Monday through Sunday
	public static final long[] weekBits = {
			17592186044416L,
			8796093022208L,
			4398046511104L,
			2199023255552L,
			1099511627776L,
			549755813888L,
			274877906944L
	};

	public static final int[] weekLabelIds = {
			R.string.week_monday,
			R.string.week_tueday,
			R.string.week_wedday,
			R.string.week_thurday,
			R.string.week_friday,
			R.string.week_satday,
			R.string.week_sunday
	};

	/**
	 * The three settings are snapshots read from preferences when the object is built. Preference
	 * changes made later are not seen by this instance.
	 */
	private long timingSettings;

	private long normalSettings;

	private long smartSettings;

	/**
	 * Sub-type label of the caller, used as a key into subTypeCodes. When it produces a block,
	 * recordBlock reuses it as the type name.
	 */
	private String blockSubType;

	/**
	 * Set by blockNumber from the block-list model before resolveBlockType reads it.
	 * resolveBlockType treats 1 as black-listed and 2 as white-listed.
	 */
	private int callerType;

	private boolean isContact;

	private boolean isPrivateNumber;

	public BlockingSetting()
	{
		timingSettings = PrefUtil.getKeyLong(KEY_TIMING_BLOCK_SETTINGS, defaultTimingSettings());
		normalSettings = PrefUtil.getKeyLong(KEY_NORMAL_BLOCK_SETTINGS, defaultNormalSettings());
		smartSettings = PrefUtil.getKeyLong(KEY_SMART_BLOCK_SETTINGS, defaultSmartSettings());
		blockSubType = null;
	}

	public BlockingSetting(String blockSubType)
	{
		this();
		this.blockSubType = blockSubType;
	}

	/**
	 * Converts the legacy integer preference "blockscenario" into the packed normal setting and
	 * resets smart and timing. Both "only contact" and "contact and white" map to scenario 1. A
	 * stored value that matches no known scenario falls back to the default normal bits.
	 */
	public static void migrateSettings()
	{

		int scenario = PrefUtil.getKeyIntRes("blockscenario", R.integer.block_scenario);
		long blockSettings;

		if (scenario == getResourceInt(R.integer.block_none))
		{
			blockSettings = new LongBitField(0).getBits();
		}
		else if (scenario == getResourceInt(R.integer.block_allow_only_contact))
		{
			LongBitField settings = new LongBitField(0);
			settings.addFlags(Long.MIN_VALUE);
			settings.setFieldValue(1008806316530991104L, 1);
			blockSettings = settings.getBits();
		}
		else if (scenario == getResourceInt(R.integer.block_allow_only_contact_and_white))
		{
			LongBitField settings = new LongBitField(0);
			settings.addFlags(Long.MIN_VALUE);
			settings.setFieldValue(1008806316530991104L, 1);
			blockSettings = settings.getBits();
		}
		else if (scenario == getResourceInt(R.integer.block_allow_only_white))
		{
			LongBitField settings = new LongBitField(0);
			settings.addFlags(Long.MIN_VALUE);
			settings.setFieldValue(1008806316530991104L, 2);
			blockSettings = settings.getBits();
		}
		else
		{
			blockSettings = defaultNormalSettings();
		}

		// Normal is written before smart because defaultSmartSettings may derive the smart bits
		// from the stored normal value; that happens when the stored smart value is 0.
		PrefUtil.setKey(KEY_NORMAL_BLOCK_SETTINGS, blockSettings);
		PrefUtil.setKey(KEY_SMART_BLOCK_SETTINGS, defaultSmartSettings());
		PrefUtil.setKey(KEY_TIMING_BLOCK_SETTINGS, defaultTimingSettings());

		// The legacy "only contact" SMS scenario is rewritten to "contact and white". Every other
		// SMS scenario value is left as it is.
		if (PrefUtil.getKeyIntRes("sms_block_scenario", R.integer.block_scenario)
				== getResourceInt(R.integer.block_allow_only_contact))
		{
			PrefUtil.setKey("sms_block_scenario", getResourceInt(R.integer.block_allow_only_contact_and_white));
		}
	}

	/**
	 * Smart is written first, so a missing or zero smart value is still derived from the normal
	 * value stored before this call overwrites normal with its default.
	 */
	public static void saveSettings()
	{
		PrefUtil.setKey(KEY_SMART_BLOCK_SETTINGS, defaultSmartSettings());
		PrefUtil.setKey(KEY_NORMAL_BLOCK_SETTINGS, defaultNormalSettings());
		PrefUtil.setKey(KEY_TIMING_BLOCK_SETTINGS, defaultTimingSettings());
	}

	/**
	 * Turns on the black-list flag and all seven weekdays, sets scenario 1 and a 23:00 to 07:00
	 * window with both minute fields left at 0. The blocking flag is never added here, so
	 * blockNumber skips the timing branch until a stored timing value has it set.
	 */
	public static long defaultTimingSettings()
	{
		LongBitField settings = new LongBitField(0);
		settings.addFlags(1L);
		for (long bit : weekBits)
		{
			settings.addFlags(bit);
		}

		settings.setFieldValue(1008806316530991104L, 1);
		settings.setFieldValue(69805794224242688L, 23);
		settings.setFieldValue(266287972352L, 7);

		return settings.getBits();
	}

	/**
	 * Blocking on, scenario 0, black-list flag on; every other bit stays 0.
	 */
	public static long defaultNormalSettings()
	{
		LongBitField settings = new LongBitField(0);
		settings.addFlags(Long.MIN_VALUE);
		settings.setFieldValue(1008806316530991104L, 0);
		settings.addFlags(1L);
		return settings.getBits();
	}

	/**
	 * A stored smart value of 0 means absent. In that case the stored normal bits are passed
	 * through the smart branch of normalizeSettings, which keeps their remaining flags. Otherwise
	 * a fresh value is built: blocking on, scenario 0, black-list flag off.
	 */
	public static long defaultSmartSettings()
	{
		if (PrefUtil.getKeyLong(KEY_SMART_BLOCK_SETTINGS, 0) == 0)
		{
			LongBitField settings = normalizeSettings(PrefUtil.getKeyLong(KEY_NORMAL_BLOCK_SETTINGS, defaultNormalSettings()), KEY_SMART_BLOCK_SETTINGS);
			return settings.getBits();
		}
		else
		{
			LongBitField settings = new LongBitField(0);
			settings.addFlags(Long.MIN_VALUE);
			settings.setFieldValue(1008806316530991104L, 0);
			settings.removeFlags(1L);
			return settings.getBits();
		}
	}

	/**
	 * Returns 0 for no block. Otherwise it returns 1 for black list, 4 for not a contact and not
	 * white, 5 for not white, 6 for a hidden number, 8 for block all, or sub-type code + 7. It
	 * reads isPrivateNumber, callerType, isContact and blockSubType, so blockNumber must set them
	 * first. Any scenario value other than 0, 1, 2 or 4 returns 0.
	 */
	private int resolveBlockType(LongBitField settings)
	{
		// The ongoing-call check comes before anything else, so no setting blocks a call that
		// arrives while another call is active.
		if (!settings.hasFlags(Long.MIN_VALUE) || CallStateReceiver.isInCall())
		{
			return 0;
		}

		int scenario = settings.getFieldValue(1008806316530991104L);
		int matchedScene = 0;

		switch (scenario)
		{
		case 0:
			// In scenario 0 the checks run in order: hidden number, then black list, then
			// sub-type. A hidden number that lacks the hidden-numbers flag is never tested against
			// the black list or the sub-type.
			if (isPrivateNumber)
			{
				if (settings.hasFlags(2L))
				{
					matchedScene = 6;
				}
			}
			else if (callerType == 1 && settings.hasFlags(1L))
			{
				matchedScene = 1;
			}
			else if (blockSubType != null && !isContact && callerType != 2)
			{
				// subTypeCodes.get appends "_geo", so this looks up blockSubType + "_geo".
				// Sub-types apply only to callers who are neither contacts nor white-listed.
				Integer m = subTypeCodes.get(blockSubType);
				if (m != null)
				{
					DebugLog.logInfo(LOG_TAG, "block sub type " + blockSubType);
					// The code itself is used as the flag mask. For example, code 3 needs
					// hasFlags(3) and then yields 10; the +7 keeps sub-type results above 7, which
					// recordBlock relies on.
					if (settings.hasFlags(m.intValue()))
						matchedScene = m.intValue() + 7;
				}
			}
			break;

		case 1:
			DebugLog.logInfo(LOG_TAG, "block type whiteContact");
			if (!isContact && callerType != 2)
			{
				matchedScene = 4;
			}
			break;

		case 2:
			DebugLog.logInfo(LOG_TAG, "white");
			if (callerType != 2)
			{
				matchedScene = 5;
			}
			break;

		case 4:
			DebugLog.logInfo(LOG_TAG, "hehe_all");
			matchedScene = 8;
			break;
		}

		return matchedScene;
	}

	/**
	 * Checks whether now falls inside the timing window on an enabled day. isRepeat is true when
	 * the end time is earlier than the start time, for example 23:00 to 07:00, meaning the window
	 * runs past midnight. The clones keep now's date and seconds, so only hour and minute differ
	 * from now. Both comparisons are strict, so a time equal to the start or end calendar is
	 * outside.
	 */
	private boolean isInTimingWindow(LongBitField setting, Calendar now)
	{
		boolean isWillBlock = true;
		int startHour = setting.getFieldValue(69805794224242688L);
		int startMin = setting.getFieldValue(2216615441596416L);

		int endHour = setting.getFieldValue(266287972352L);
		int endMin = setting.getFieldValue(8455716864L);

		boolean isRepeat = startHour > endHour || (startHour == endHour && startMin > endMin);

		Calendar startCal = (Calendar) now.clone();
		Calendar endCal = (Calendar) now.clone();
		startCal.set(Calendar.HOUR_OF_DAY, startHour);
		startCal.set(Calendar.MINUTE, startMin);
		endCal.set(Calendar.MINUTE, endMin);
		endCal.set(Calendar.HOUR_OF_DAY, endHour);
		int todayPos = -1;
		// Maps DAY_OF_WEEK to 0 for Sunday through 6 for Saturday, matching the weeks array built
		// below. The wrap-around that makes yesterday of Sunday equal Saturday depends on this
		// order.
		switch (now.get(Calendar.DAY_OF_WEEK))
		{
		case Calendar.SUNDAY:
			todayPos = 0;
			break;
		case Calendar.MONDAY:
			todayPos = 1;
			break;
		case Calendar.TUESDAY:
			todayPos = 2;
			break;
		case Calendar.WEDNESDAY:
			todayPos = 3;
			break;
		case Calendar.THURSDAY:
			todayPos = 4;
			break;
		case Calendar.FRIDAY:
			todayPos = 5;
			break;
		case Calendar.SATURDAY:
			todayPos = 6;
			break;
		}

		// indexed Sunday (0) through Saturday (6), like DAY_OF_WEEK
		boolean[] weeks = new boolean[7];
		// The weekday flags are stored Monday first, but this array is Sunday first. The Sunday
		// flag, the last entry in weekBits, therefore fills index 0.
		if (setting.hasFlags(274877906944L))
		{
			weeks[0] = true;
		}
		if (setting.hasFlags(17592186044416L))
		{
			weeks[1] = true;
		}
		if (setting.hasFlags(8796093022208L))
		{
			weeks[2] = true;
		}
		if (setting.hasFlags(4398046511104L))
		{
			weeks[3] = true;
		}
		if (setting.hasFlags(2199023255552L))
		{
			weeks[4] = true;
		}
		if (setting.hasFlags(1099511627776L))
		{
			weeks[5] = true;
		}
		if (setting.hasFlags(549755813888L))
		{
			weeks[6] = true;
		}

		if (todayPos <= -1)
		{
			isWillBlock = false;
		}
		else
		{
			// For Sunday (0) yesterday wraps to Saturday (6); for every other day it is the
			// previous index.
			int yesterdayPos = 0;
			if (todayPos - 1 < 0)
				yesterdayPos = weeks.length - 1;
			else
				yesterdayPos = todayPos - 1;

			// today need to block
			if (weeks[todayPos])
			{
				// When today is enabled and the window crosses midnight, the early-morning part of
				// today counts only if yesterday was enabled too. Example with 23:00 to 07:00,
				// Tuesday on and Monday off, at Tuesday 02:00: only now.after(Tuesday 23:00) is
				// tested, so the result is false.
				if (!isRepeat)
				{
					// same day
					isWillBlock = now.after(startCal) && now.before(endCal);
				}
				else if (weeks[yesterdayPos])
				{
					// schedule to next day
					isWillBlock = now.after(startCal) || now.before(endCal);
				}
				else
				{
					// just current day
					isWillBlock = now.after(startCal);
				}
			}
			// today do not block, but yesterday need to block
			else if (isRepeat && weeks[yesterdayPos])
			{
				// schedule to next day
				startCal.add(Calendar.DATE, -1);
				// Today is not enabled, but yesterday's overnight window spills into today.
				// startCal moves back one day so the range becomes yesterday's start up to today's
				// end. Example: Tuesday on, Wednesday off, Wednesday 02:00 lies between Tuesday
				// 23:00 and Wednesday 07:00, so the result is true.
				isWillBlock = now.after(startCal) && now.before(endCal);
			}
			else
			{
				isWillBlock = false;
			}
		}

		return isWillBlock;
	}

	/**
	 * Null, empty, the strings "-1", "-2" and "-3", and "restricted" or "private number" in any
	 * case all count as hidden.
	 */
	public static boolean isHiddenNumber(String phoneNum)
	{
		if (phoneNum == null || phoneNum.length() == 0 ||
				phoneNum.equals("-2") ||
				phoneNum.equals("-1") ||
				phoneNum.equals("-3") ||
				phoneNum.toLowerCase(Locale.US).equals("restricted") ||
				phoneNum.toLowerCase(Locale.US).equals("private number"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the block result from resolveBlockType, where 0 or less means allow. Smart settings
	 * are checked first. Only if they don't block is the timing setting used, when its blocking
	 * flag is on and now is in its window; otherwise the normal setting is used.
	 */
	public int blockNumber(String phoneNumber)
	{
		isPrivateNumber = isHiddenNumber(phoneNumber);

		LongBitField timingSetting = new LongBitField(timingSettings);
		LongBitField normalSetting = new LongBitField(normalSettings);
		LongBitField smartSetting = new LongBitField(smartSettings);

		Context context = AppContext2.getContext();
		String number = new PhoneNumber(phoneNumber).getInternational();

		// The black/white lookup uses the international form of the number. The wildcard fallback
		// runs only when that lookup returns 0, and it receives the raw number as passed in.
		callerType = AppContext2.getInstance().getBlockListModel().lookupBlackOrWhite(context, number);
		if (callerType == 0)
		{
			callerType = AppContext2.getInstance().getBlockListModel().getBlackStatusWithWildcards(context, phoneNumber);
		}

		// Only the first contact id returned for the number is used; an id of 0 means the caller
		// is not a contact.
		long contactId = ContactSnapshot.getInstance().getContactIdsByNumber(number)[0];

		isContact = contactId != 0;

		// These caller fields must be assigned above before any resolveBlockType call, because it
		// reads them instead of taking parameters.
		int blockType = resolveBlockType(smartSetting);

		if (blockType <= 0)
		{
			Calendar now = Calendar.getInstance();

			if (timingSetting.hasFlags(Long.MIN_VALUE) && isInTimingWindow(timingSetting, now))
			{
				DebugLog.logInfo(LOG_TAG, "running timing block setting");
				blockType = resolveBlockType(timingSetting);
				recordBlock(phoneNumber, blockType, true);
			}
			else
			{
				DebugLog.logInfo(LOG_TAG, "running normal block setting");
				blockType = resolveBlockType(normalSetting);
				recordBlock(phoneNumber, blockType, false);
			}
		}

		return blockType;
	}

	/**
	 * Maps a block result to a type name: 1 to black list, 4 to not contact/white, 5 to not white,
	 * 6 to private number, and above 7 to the sub-type label. Results 2, 3 and 7, and a result of
	 * 8 when blockSubType is null, leave the name empty.
	 */
	private void recordBlock(String phoneNumber, int blockType, boolean isTiming)
	{
		if (blockType > 0)
		{
			String typeName = "";
			if (blockType == 1)
			{
				typeName = "black_list";
			}
			else if (blockType == 6)
			{
				typeName = "private_number";
			}
			else if (blockType == 5)
			{
				typeName = "not_white";
			}
			else if (blockType == 4)
			{
				typeName = "not_contact_white";
			}
			else if (blockType > 7)
			{
				typeName = blockSubType;
			}
			if (!TextUtils.isEmpty(typeName))
			{
			}

		}
	}

	/**
	 * Linear search over blockTypeBits; the matching index selects the label id. Any value that is
	 * not one of the six flags gives "".
	 */
	public static String blockTypeLabel(int blockType)
	{
		int i = 0;
		for (int type : blockTypeBits)
		{
			if (type == blockType)
			{
				return AppContext2.getContext().getResources().getString(blockTypeLabelIds[i]);
			}
			++i;
		}
		return "";
	}

	/**
	 * With the blocking flag off, this returns the "off" text whatever the scenario says.
	 */
	public static String describeSettings(LongBitField settings)
	{
		if (!settings.hasFlags(Long.MIN_VALUE))
		{
			return AppContext2.getContext().getString(R.string.confirm_off_block);
		}
		else
		{
			return describeScenario(settings);
		}
	}

	/**
	 * Scenario 0 lists the active block-type labels, or a "no block" text when none are set.
	 * Scenarios 1, 2 and 4 have fixed titles, and any other value gives "".
	 */
	public static String describeScenario(LongBitField settings)
	{
		String description = "";
		int scenario = settings.getFieldValue(1008806316530991104L);
		switch (scenario)
		{
		case 0:
			String blockedType = activeBlockTypes(settings);

			if (blockedType.length() == 0)
				description = AppContext2.getContext().getString(R.string.block_current_no_block);
			else
				description = AppContext2.getContext().getString(R.string.block_current_descript, blockedType);
			break;
		case 1:
			description = AppContext2.getContext().getString(R.string.pref_contact_and_white_title);
			break;
		case 2:
			description = AppContext2.getContext().getString(R.string.pref_onlywhite_title);
			break;
		case 4:
			description = AppContext2.getContext().getString(R.string.pref_blockall_title);
			break;
		}
		return description;
	}

	/**
	 * Builds a comma-joined list of labels for the set block-type flags, in blockTypeBits order,
	 * and trims the trailing comma. For example, flags 1 and 8 give the black label, a comma and
	 * the promote-sales label.
	 */
	public static String activeBlockTypes(LongBitField settings)
	{
		StringBuilder blockedType = new StringBuilder();
		for (int type : blockTypeBits)
		{
			if (settings.hasFlags(type))
			{
				blockedType.append(blockTypeLabel(type) + ",");
			}
		}

		if (blockedType.length() > 0)
		{
			blockedType.setLength(blockedType.length() - 1);
			return blockedType.toString();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Returns a "set time: none" or "repeat: none" message when the time range or weekdays are
	 * empty, in that order. Otherwise it joins the range, the days and the on/off scenario text
	 * with spaces. The empty cases are found by comparing against the same localized "no" string
	 * the helpers return.
	 */
	public static String describeTiming(LongBitField setting)
	{
		String timeRange = describeTimeRange(setting);
		if (timeRange.equals(AppContext2.getContext().getString(R.string.blocking_setting_time_no)))
		{
			return AppContext2.getContext().getString(R.string.blocking_setting_timing_set_time) + ":" + AppContext2.getContext().getString(R.string.blocking_setting_time_no);
		}
		String weekdays = describeWeekdays(setting);
		if (weekdays.equals(AppContext2.getContext().getString(R.string.blocking_setting_time_no)))
		{
			return AppContext2.getContext().getString(R.string.blocking_setting_timing_set_repo) + ":" + AppContext2.getContext().getString(R.string.blocking_setting_time_no);
		}
		return timeRange + " " + weekdays + " " + describeSettings(setting);
	}

	/**
	 * Equal start and end mean no window. An end earlier than the start adds the end-time prefix
	 * in parentheses to mark that the window ends on the next day. Example: 23:00 to 07:00 becomes
	 * "23:00 - 07:00" followed by the bracketed prefix.
	 */
	public static String describeTimeRange(LongBitField settings)
	{
		int startHour = settings.getFieldValue(69805794224242688L);
		int startMin = settings.getFieldValue(2216615441596416L);
		int endHour = settings.getFieldValue(266287972352L);
		int endMin = settings.getFieldValue(8455716864L);

		if (startHour == endHour && startMin == endMin)
		{
			return AppContext2.getContext().getString(R.string.blocking_setting_time_no);
		}
		else
		{
			String notCurDay = "";
			if (endHour < startHour)
				notCurDay = "(" + AppContext2.getContext().getString(R.string.block_end_time_prefix) + ")";
			else if (endHour == startHour && endMin < startMin)
				notCurDay = "(" + AppContext2.getContext().getString(R.string.block_end_time_prefix) + ")";
			return padTime(startHour) + ":" + padTime(startMin) + " - " + padTime(endHour) + ":" + padTime(endMin) + notCurDay;
		}
	}

	/**
	 * Two-digit values are printed as they are, and values below 10 get a leading zero: 5 becomes
	 * "05" and 0 becomes "00".
	 */
	private static String padTime(int timeNum)
	{
		if (timeNum / 10 > 0)
			return timeNum + "";
		return "0" + timeNum;
	}

	/**
	 * All seven days give the "every day" label. Exactly Monday to Friday give the workday label,
	 * and exactly Saturday and Sunday give the weekend label. Any other set is a comma list such
	 * as "Monday,Wednesday", and no days give the "no" string.
	 */
	public static String describeWeekdays(LongBitField settings)
	{
		StringBuilder weekDays = new StringBuilder();
		int i = 0;
		int weekCount = 0;
		for (long week : weekBits)
		{
			if (settings.hasFlags(week))
			{
				weekDays.append(AppContext2.getContext().getString(weekLabelIds[i]) + ",");
				++weekCount;
			}
			++i;
		}

		if (weekCount == weekBits.length)
		{
			weekDays.setLength(0);
			weekDays.append(AppContext2.getContext().getString(R.string.week_everyday));
		}
		else
		{
			boolean isAllWorkDay = true;
			boolean isAllRestDay = true;
			for (int j = 0; j < 5; ++j)
			{
				if (!settings.hasFlags(weekBits[j]))
				{
					isAllWorkDay = false;
				}
				else
				{
					isAllRestDay = false;
				}
			}

			if (isAllWorkDay && !settings.hasFlags(weekBits[5]) && !settings.hasFlags(weekBits[6]))
			{
				return AppContext2.getContext().getString(R.string.week_day);
			}
			if (isAllRestDay && settings.hasFlags(weekBits[5]) && settings.hasFlags(weekBits[6]))
			{
				return AppContext2.getContext().getString(R.string.week_end);
			}
			if (weekDays.length() > 0)
			{
				weekDays.setLength(weekDays.length() - 1);
			}

			if (weekDays.length() == 0)
			{
				return AppContext2.getContext().getString(R.string.blocking_setting_time_no);
			}
		}

		return weekDays.toString();
	}

	/**
	 * Returns the first key found with this code, including any "_geo" suffix it was stored with.
	 * Codes such as 1 belong to two keys, and HashMap iteration order decides which key is
	 * returned. An unknown code gives "".
	 */
	public static String subTypeName(int typeCode)
	{
		Iterator<Map.Entry<String, Integer>> it = subTypeCodes.entrySet().iterator();
		String returnValue;
		while (it.hasNext())
		{
			Map.Entry<String, Integer> entry = it.next();
			returnValue = entry.getKey();
			if (entry.getValue() == typeCode)
			{
				return returnValue;
			}
		}
		return "";
	}

	/**
	 * The lookup goes through the wrapper, so the name is looked up with "_geo" appended.
	 */
	public static Integer subTypeCode(String name)
	{
		return subTypeCodes.get(name);
	}

	/**
	 * Copies only the scenario and the six block-type flags, setting or clearing each one. The
	 * blocking flag, the hidden-numbers flag, the time fields and the weekdays of the target are
	 * kept.
	 */
	public static void copySettings(LongBitField from, LongBitField to)
	{
		to.setFieldValue(1008806316530991104L, from.getFieldValue(1008806316530991104L));

		for (int flag : blockTypeBits)
		{
			if (from.hasFlags(flag))
			{
				to.addFlags(flag);
			}
			else
			{
				to.removeFlags(flag);
			}
		}
	}

	/**
	 * Matches against the stored keys, so a geo key can match a postfix that ends in "_geo". Null
	 * or empty input returns false without scanning.
	 */
	public static boolean endsWithSubType(String postFix)
	{
		if (postFix == null || postFix.length() == 0)
			return false;
		Iterator<String> it = subTypeCodes.keySet().iterator();
		while (it.hasNext())
		{
			String element = it.next();
			if (element.endsWith(postFix))
			{
				return true;
			}
		}
		return false;
	}

	private static int getResourceInt(int resourseId)
	{
		return AppContext2.getContext().getResources().getInteger(resourseId);
	}

	/**
	 * Rebuilds the bits for the given preference key from a fresh zero value, so bits that the
	 * branch does not copy are dropped. For normal, that means everything except the blocking
	 * flag, scenario and black-list flag. Smart is the exception: it edits the parsed bits in
	 * place. An unknown key returns the bits unchanged.
	 */
	public static LongBitField normalizeSettings(long bits, String whichSetting)
	{
		LongBitField settings = new LongBitField(bits);
		LongBitField returnSetting = new LongBitField(0);
		boolean isBlocking = settings.hasFlags(Long.MIN_VALUE);
		int scenario = settings.getFieldValue(1008806316530991104L);

		if (whichSetting.equals(KEY_NORMAL_BLOCK_SETTINGS))
		{
			if (isBlocking)
			{
				returnSetting.addFlags(Long.MIN_VALUE);
			}
			else
			{
				returnSetting.removeFlags(Long.MIN_VALUE);
			}

			returnSetting.setFieldValue(1008806316530991104L, scenario);

			if (settings.hasFlags(1L))
			{
				returnSetting.addFlags(1L);
			}
		}
		else if (whichSetting.equals(KEY_TIMING_BLOCK_SETTINGS))
		{
			if (isBlocking)
			{
				returnSetting.addFlags(Long.MIN_VALUE);
			}
			else
			{
				returnSetting.removeFlags(Long.MIN_VALUE);
			}
			int startHour = settings.getFieldValue(69805794224242688L);
			int startMin = settings.getFieldValue(2216615441596416L);

			int endHour = settings.getFieldValue(266287972352L);
			int endMin = settings.getFieldValue(8455716864L);

			int weekNum = 0;
			for (long week : weekBits)
			{
				if (settings.hasFlags(week))
				{
					returnSetting.addFlags(week);
					++weekNum;
				}
			}

			// A timing setting with no weekdays selected is widened to all seven days rather than
			// kept as never active.
			if (weekNum == 0)
			{
				for (long week : weekBits)
				{
					returnSetting.addFlags(week);
				}
			}
			returnSetting.setFieldValue(1008806316530991104L, scenario);

			// For timing, the black-list flag follows the scenario: on for scenario 0 and off
			// otherwise, whatever the input had.
			if (scenario == 0)
			{
				returnSetting.addFlags(1L);
			}
			else
			{
				returnSetting.removeFlags(1L);
			}

			// Negative hours fall back to the default window of 23:00 and 7:00. Minutes are copied
			// unchanged.
			returnSetting.setFieldValue(69805794224242688L, startHour < 0 ? 23 : startHour);
			returnSetting.setFieldValue(2216615441596416L, startMin);
			returnSetting.setFieldValue(266287972352L, endHour < 0 ? 7 : endHour);
			returnSetting.setFieldValue(8455716864L, endMin);
		}
		else if (whichSetting.equals(KEY_SMART_BLOCK_SETTINGS))
		{
			// Keeps every other flag from the input, including the block-type flags, and forces
			// blocking on, scenario 0 and the black-list flag off.
			settings.addFlags(Long.MIN_VALUE);
			settings.setFieldValue(1008806316530991104L, 0);
			settings.removeFlags(1L);
			return settings;
		}
		else
		{
			return settings;
		}

		return returnSetting;
	}

	/**
	 * Acts only when the "need_recover_ringer_mode" flag is set. A saved silent mode is not
	 * reapplied, but the flag is cleared in every case, so the restore runs at most once per time
	 * it is set.
	 */
	public static void restoreRingerMode(Context context)
	{
		if (PrefUtil.getKeyBoolean("need_recover_ringer_mode", false))
		{
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = PrefUtil.getKeyInt("pre_ringer_mode", AudioManager.RINGER_MODE_NORMAL);
			if (ringerMode != AudioManager.RINGER_MODE_SILENT)
			{// recover ringer mode
				audio.setRingerMode(ringerMode);
			}
			DebugLog.logInfo("ringermode", "restoreRingerMode ringerMode: " + ringerMode);
			PrefUtil.setKey("need_recover_ringer_mode", false);
		}
	}
}
