/*
 * Holds the settings of a dialing assistant: it builds dial profiles, passes profiles and rule
 * switches to the native TEngine, keeps per-SIM-slot preference switches, answers country
 * questions about operator codes, and stores a list of excluded numbers with bit flags. Profiles
 * live in a map keyed by profile id, filled through an AsyncCallable built around a
 * DialProfileLoader that is given this object. reloadRules drops that map and the service-number
 * array derived from the custom profile, so both are built again on next use. The exclude lists
 * are two static maps, one keyed by the number as given and one by its international form; they
 * are loaded lazily from private cache files and both files are rewritten after each change.
 */
package com.daltedex.smartdialer.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.rules.DialMethod;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.model.rules.ProfileMeta;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.thread.AsyncCallable;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Most getters are lazy: profiles, service numbers, the current profile id and the exclude maps
 * are each built the first time they are asked for, so no init call is needed before use.
 */
public class DialAssistantSettings extends BaseAppModel
{
	/**
	 * Name of the XML file that loadCustomProfile reads and saveCustomProfile writes; it is public
	 * and not final, so any code can point both methods at another file.
	 */
	static public String customProfileFile = "profile_cust.xml";

	/**
	 * Static, so every instance shares it; keys are numbers exactly as passed in and values are
	 * flag bits tested with a bitwise AND.
	 */
	private static HashMap<String, Integer> excludeNumbers = null;
	/**
	 * Parallel to excludeNumbers but keyed by PhoneNumber.getInternational(), so differently
	 * formatted forms of one number share a key; hasExcludeFlag reads only this map.
	 */
	private static HashMap<String, Integer> excludeNormalizedNumbers = null;

	public DialAssistantSettings(AppContext2 app){
		super(app);
	}

	/**
	 * Both methods return whatever the native engine gives for the rule type passed as the second
	 * argument, 1 or 4.
	 */
	public String getRuleType1(String phoneNumber) { return TEngine.getInst().nativeGetRule(phoneNumber, 1); }
	public String getRuleType4(String phoneNumber) { return TEngine.getInst().nativeGetRule(phoneNumber, 4); }
	public int getDialingPlan(String phoneNumber) { return TEngine.getInst().nativeGetDialingPlan(phoneNumber); }

	public boolean isSpecialDialingPlan(String phoneNumber)
	{
		// Only plans 2 and 3 count as special; any other value from the native engine, including
		// 0, gives false.
		int dial_plan = getDialingPlan(phoneNumber);
		return (dial_plan == 2 || dial_plan == 3);
	}

	public String getCountry(String phoneNumber) { return TEngine.getInst().nativeGetCountry(phoneNumber); }
	/**
	 * Hands the profile to the native engine; saveCustomProfile calls this after writing the XML
	 * file so the engine sees the saved rules.
	 */
	public void addProfile(DialProfile profile) { TEngine.getInst().nativeAddProfile(profile); }

	public DialProfile getCurrentProfile() {
		// The id is read from preferences only once; -1 is the stored default when no profile was
		// ever chosen.
		if (currentProfileId == null) currentProfileId = PrefUtil.getKeyInt("RULE_CURRENT_PROFILE", -1);
		// Looks the id up in the profile map, so an id with no profile there also yields null.
		return (currentProfileId == -1)?null: getProfiles().get(currentProfileId);
	}

	public void setCurrentProfile(int id) {
		// Skips the preference write and the native call when the id is already current, so
		// calling it again with the same id does nothing.
		if (currentProfileId == null || currentProfileId.intValue() != id) {
			currentProfileId = id;
			PrefUtil.setKey("RULE_CURRENT_PROFILE", id);
			TEngine.getInst().nativeSetActiveProfile(id);
		}
	}

	/** The built-in profile, with the direct, domestic and international rules. */
	public DialProfile getDefaultProfile() {
		return getProfiles().get(internalProfileId);
	}

	/**
	 * Builds the profiles again, so that rule changes are seen; the custom profile is read again
	 * from its file.
	 */
	public void reloadRules() throws FileNotFoundException {
		// Both fields are cleared before the cache is rebuilt so that getServiceNumbers derives
		// its array from the new custom profile rather than the old one.
		profileCache = null;
		serviceNumbers = null;
		initProfileCache();
	}

	public DialProfile getCustomProfile() {
		return getProfiles().get(customProfileId);
	}

	/**
	 * One entry per rule of the custom profile, in rule order; null until first asked for, and
	 * stays null when there is no custom profile.
	 */
	private String[] serviceNumbers = null;
	public String[] getServiceNumbers() {
		// While the custom profile is missing the array stays null, so every later call tries to
		// load it again.
		if (serviceNumbers == null) {
			loadServiceNumbers();
		}
		return serviceNumbers;
	}

	public String matchServiceNumber(String number) {
		// Called for its side effect of filling serviceNumbers; the return value is read through
		// the field below.
		getServiceNumbers();
		if (serviceNumbers == null || number == null) return null;
		for(String sn : serviceNumbers) {
			// Matches only as a strict prefix: with service number "17951", the number
			// "1795113800000000" returns "17951", but "17951" alone returns null because it is not
			// longer; an empty service number matches any non-empty number, and the first match in
			// rule order wins.
			if (number.length() > sn.length() && number.startsWith(sn))
				return sn;
		}
		return null;
	}

	private void loadServiceNumbers() {
		DialProfile profile = getCustomProfile();
		if (profile != null) {
			List<DialRule> rules = profile.getRules();
			// The array is sized from the rule list, so a custom profile with no rules gives an
			// empty array, not null.
			serviceNumbers = new String[rules.size()];
			int index = 0;
			for(DialRule rule : rules) {
				serviceNumbers[index++] = rule.getDialMethod().getServiceNumber();
			}
		}
	}

	public void setRuleEnable(int profileId, int ruleId, boolean enable) {
		TEngine.getInst().nativeSetRuleEnable(profileId, ruleId, enable);
	}

	/**
	 * Only slots 1 and 2 have switches; any other slot id gives false.
	 */
	public boolean isSaverAssistEnabledForSlot(int slotId) {
		// When the SIM operator is empty the assistant counts as off for every slot, whatever the
		// stored preference says.
		if ( ! TextUtils.isEmpty(DualSimManager.getInstance().getSimOperator())) {
			return (slotId == 1) ? PrefUtil.getKeyBooleanRes(
					"saver_assist_enable",
					R.bool.pref_saver_assist_enable_default_value) :
					(slotId == 2) ? PrefUtil.getKeyBooleanRes(
							"saver_assist_enable_2", R.bool.pref_saver_assist_enable_default_value) :
							false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Reads only the slot 1 key and, unlike isSaverAssistEnabledForSlot, does not check the SIM
	 * operator.
	 */
	public boolean isSaverAssistEnabled() {
		return PrefUtil.getKeyBooleanRes("saver_assist_enable", R.bool.pref_saver_assist_enable_default_value);
	}

	/**
	 * Slot ids other than 1 and 2 are ignored and nothing is stored.
	 */
	public void setSaverAssistEnabled(boolean enabled, int slotId) {
		if (slotId == 1) {
			PrefUtil.setKey("saver_assist_enable", enabled);
		} else if (slotId == 2) {
			PrefUtil.setKey("saver_assist_enable_2", enabled);
		}
	}

	public boolean isAutoApplyForSlot(int slotId) {
		// Slot 1 and slot 2 use separate keys with the same resource default; any other slot id
		// gives false.
		return (slotId == 1)?PrefUtil.getKeyBooleanRes("saver_assist_auto_apply", R.bool.pref_saver_assist_auto_apply_default_value):
				(slotId == 2)?PrefUtil.getKeyBooleanRes("saver_assist_auto_apply_2",R.bool.pref_saver_assist_auto_apply_default_value):false;
	}

	public boolean isAutoApplyEnabled() {
		// Reads only the slot 1 key.
		return PrefUtil.getKeyBooleanRes("saver_assist_auto_apply",R.bool.pref_saver_assist_auto_apply_default_value);
	}

	public void setAutoApplyEnabled(boolean enabled, int slotId) {
		// Slot ids other than 1 and 2 are ignored.
		if (slotId == 1) {
			PrefUtil.setKey("saver_assist_auto_apply", enabled);
		} else if (slotId == 2){
			PrefUtil.setKey("saver_assist_auto_apply_2", enabled);
		}
	}

	/**
	 * Package-private and null until getCurrentProfile or setCurrentProfile sets it; null means
	 * the preference has not been read yet, while -1 means no profile is chosen.
	 */
	Integer currentProfileId = null;

	/**
	 * These ids are the keys under which the built profiles sit in the profile map;
	 * getOperatorProfileId returns the last three.
	 */
	private int internalProfileId = 10101;
	private int customProfileId = 10102;
	private int cmccProfileId = 46000002;
	private int unicomProfileId = 46000102;
	private int ctcProfileId = 46000301;

	/**
	 * Builds three enabled rules with ids 1 to 3, each with an empty service number, so none of
	 * them adds a prefix of its own.
	 */
	final DialProfile createDefaultProfile() {
		Resources res = AppContext2.getContext().getResources();

		DialProfile profile = new DialProfile();
		profile.mId = internalProfileId;
		profile.mMeta = new ProfileMeta();
		profile.mMeta.mNetwork = res.getString(R.string.internal_meta_network);
		profile.mMeta.mArea = res.getString(R.string.internal_meta_area);
		profile.mMeta.mAuthor = "Jordan";
		profile.mMeta.mBrand = res.getString(R.string.internal_meta_brand);
		profile.mMeta.mDescription = res.getString(R.string.internal_meta_description);

		DialRule rule = new DialRule();
		rule.mID = 1;
		rule.mName = res.getString(R.string.internal_direct_call_name);
		rule.mDescription = res.getString(R.string.internal_direct_call_description);
		rule.mRoamingType = 8;
		rule.mDestinationType = 5;
		rule.mType = 6;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "";
		rule.mMethod.mTransformFormat = "{O}";
		rule.mEnable = true;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 2;
		rule.mName = res.getString(R.string.internal_domestic_call_name);
		rule.mDescription = res.getString(R.string.internal_domestic_call_description);
		rule.mRoamingType = 7;
		rule.mDestinationType = 2;
		rule.mType = 2;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = true;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 3;
		rule.mName = res.getString(R.string.internal_international_call_name);
		rule.mDescription = res.getString(R.string.internal_international_call_description);
		rule.mRoamingType = 8;
		rule.mDestinationType = 5;
		rule.mType = 1;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "";
		rule.mMethod.mTransformFormat = "{+}";
		rule.mEnable = true;
		profile.addRule(rule);

		return profile;
	}

	/**
	 * Returns a profile whose rules come from the XML file; when the file is missing it returns
	 * one that has only the custom id and meta text and no rules.
	 */
	final DialProfile loadCustomProfile() {
		Resources res = AppContext2.getContext().getResources();
		DialProfile profile = null;
		try {
			// The profile is created before reading so that the catch block can fill in the same
			// object when the file is missing.
			profile = new DialProfile();
			profile.serializeFromXmlFile(customProfileFile);
		} catch (FileNotFoundException e) {
			profile.mId = customProfileId;
			profile.mMeta = new ProfileMeta();
			profile.mMeta.mNetwork = res.getString(R.string.custom_meta_network);
			profile.mMeta.mArea = res.getString(R.string.custom_meta_area);
			profile.mMeta.mAuthor = "Jordan";
			profile.mMeta.mBrand = res.getString(R.string.custom_meta_brand);
			profile.mMeta.mDescription = res.getString(R.string.custom_meta_description);
		}
		return profile;
	}

	/**
	 * Builds seven rules, added in the id order 6, 7, 1, 2, 3, 4, 5; only rules 6, 3 and 5 start
	 * enabled.
	 */
	final DialProfile createCmccProfile() {
		Resources res = AppContext2.getContext().getResources();

		DialProfile profile = new DialProfile();
		profile.mId = cmccProfileId;
		profile.mMeta = new ProfileMeta();
		profile.mMeta.mNetwork = res.getString(R.string.cmcc_gotone_meta_network);
		profile.mMeta.mArea = res.getString(R.string.cmcc_gotone_meta_area);
		profile.mMeta.mAuthor = "Jordan";
		profile.mMeta.mBrand = res.getString(R.string.cmcc_gotone_meta_brand);
		profile.mMeta.mDescription = res.getString(R.string.cmcc_gotone_meta_description);
		// These four codes are the same ones that getOperatorProfileId maps to this profile.
		profile.mMeta.mMNC.add("46000");
		profile.mMeta.mMNC.add("46002");
		profile.mMeta.mMNC.add("46007");
		profile.mMeta.mMNC.add("46020");

		DialRule rule = new DialRule();
		rule.mID = 6;
		rule.mName = res.getString(R.string.voip_17951_domestic_name);
		rule.mDescription = res.getString(R.string.voip_17951_domestic_description);
		rule.mRoamingType = 4;
		rule.mDestinationType = 7;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "17951";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = true;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 7;
		rule.mName = res.getString(R.string.voip_17951_international_name);
		rule.mDescription = res.getString(R.string.voip_17951_international_description);
		rule.mRoamingType = 7;
		rule.mDestinationType = 6;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "17951";
		rule.mMethod.mTransformFormat = "{I}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 1;
		rule.mName = res.getString(R.string.voip_12593_domestic_name);
		rule.mDescription = res.getString(R.string.voip_12593_domestic_description);
		rule.mRoamingType = 4;
		rule.mDestinationType = 7;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "12593";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 2;
		rule.mName = res.getString(R.string.voip_12593_domestic_roaming_name);
		rule.mDescription = res.getString(R.string.voip_12593_domestic_roaming_description);
		rule.mRoamingType = 3;
		rule.mDestinationType = 2;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "12593";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 3;
		rule.mName = res.getString(R.string.voip_12593_international_name);
		rule.mDescription = res.getString(R.string.voip_12593_international_description);
		rule.mRoamingType = 7;
		rule.mDestinationType = 6;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "12593";
		rule.mMethod.mTransformFormat = "{I}";
		rule.mEnable = true;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 4;
		rule.mName = res.getString(R.string.voip_12593_home_name);
		rule.mDescription = res.getString(R.string.voip_12593_home_description);
		rule.mRoamingType = 4;
		rule.mDestinationType = 0;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "12593";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 5;
		rule.mName = res.getString(R.string.ussd_call_back_139_name);
		rule.mDescription = res.getString(R.string.ussd_call_back_139_description);
		rule.mRoamingType = 0;
		rule.mDestinationType = 2;
		rule.mType = 4;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "**139*";
		rule.mMethod.mTransformFormat = "{G}#";
		rule.mEnable = true;
		profile.addRule(rule);

		return profile;
	}

	/**
	 * Builds seven rules with ids 1 to 7 in order; only rules 3 and 5 start enabled.
	 */
	final DialProfile createUnicomProfile() {
		Resources res = AppContext2.getContext().getResources();

		DialProfile profile = new DialProfile();
		profile.mId = unicomProfileId;
		profile.mMeta = new ProfileMeta();
		profile.mMeta.mNetwork = res.getString(R.string.unicom_ryt_meta_network);
		profile.mMeta.mArea = res.getString(R.string.unicom_ryt_meta_area);
		profile.mMeta.mAuthor = "Jordan";
		profile.mMeta.mBrand = res.getString(R.string.unicom_ryt_meta_brand);
		profile.mMeta.mDescription = res.getString(R.string.unicom_ryt_meta_description);
		// The same two codes getOperatorProfileId maps to this profile.
		profile.mMeta.mMNC.add("46001");
		profile.mMeta.mMNC.add("46006");

		DialRule rule = new DialRule();
		rule.mID = 1;
		rule.mName = res.getString(R.string.voip_10193_domestic_name);
		rule.mDescription = res.getString(R.string.voip_10193_domestic_description);
		rule.mRoamingType = 4;
		rule.mDestinationType = 7;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "10193";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 2;
		rule.mName = res.getString(R.string.voip_10193_domestic_roaming_name);
		rule.mDescription = res.getString(R.string.voip_10193_domestic_roaming_description);
		rule.mRoamingType = 3;
		rule.mDestinationType = 2;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "10193";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 3;
		rule.mName = res.getString(R.string.voip_10193_international_name);
		rule.mDescription = res.getString(R.string.voip_10193_international_description);
		rule.mRoamingType = 7;
		rule.mDestinationType = 6;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "10193";
		rule.mMethod.mTransformFormat = "{I}";
		rule.mEnable = true;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 4;
		rule.mName = res.getString(R.string.voip_10193_home_name);
		rule.mDescription = res.getString(R.string.voip_10193_home_description);
		rule.mRoamingType = 4;
		rule.mDestinationType = 0;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "10193";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 5;
		rule.mName = res.getString(R.string.ussd_call_back_100_name);
		rule.mDescription = res.getString(R.string.ussd_call_back_100_description);
		rule.mRoamingType = 0;
		rule.mDestinationType = 2;
		rule.mType = 4;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "**100*";
		rule.mMethod.mTransformFormat = "{G}#";
		rule.mEnable = true;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 6;
		rule.mName = res.getString(R.string.voip_17911_domestic_name);
		rule.mDescription = res.getString(R.string.voip_17911_domestic_description);
		rule.mRoamingType = 4;
		rule.mDestinationType = 7;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "17911";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 7;
		rule.mName = res.getString(R.string.voip_17911_international_name);
		rule.mDescription = res.getString(R.string.voip_17911_international_description);
		rule.mRoamingType = 7;
		rule.mDestinationType = 6;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "17911";
		rule.mMethod.mTransformFormat = "{I}";
		rule.mEnable = false;
		profile.addRule(rule);

		return profile;
	}

	/**
	 * Builds seven rules with ids 1 to 7 in order; only rules 3 and 5 start enabled.
	 */
	final DialProfile createCtcProfile() {
		Resources res = AppContext2.getContext().getResources();

		DialProfile profile = new DialProfile();
		profile.mId = ctcProfileId;
		profile.mMeta = new ProfileMeta();
		profile.mMeta.mNetwork = res.getString(R.string.ctc_surfing_meta_network);
		profile.mMeta.mArea = res.getString(R.string.ctc_surfing_meta_area);
		profile.mMeta.mAuthor = "Jordan";
		profile.mMeta.mBrand = res.getString(R.string.ctc_surfing_meta_brand);
		profile.mMeta.mDescription = res.getString(R.string.ctc_surfing_meta_description);
		// getOperatorProfileId maps these three codes to this profile and also accepts the
		// six-digit strings "460003" and "460099", which this list does not hold.
		profile.mMeta.mMNC.add("46003");
		profile.mMeta.mMNC.add("46005");
		profile.mMeta.mMNC.add("46099");

		DialRule rule = new DialRule();
		rule.mID = 1;
		rule.mName = res.getString(R.string.voip_11808_domestic_name);
		rule.mDescription = res.getString(R.string.voip_11808_domestic_description);
		rule.mRoamingType = 4;
		rule.mDestinationType = 7;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "11808";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 2;
		rule.mName = res.getString(R.string.voip_11808_domestic_roaming_name);
		rule.mDescription = res.getString(R.string.voip_11808_domestic_roaming_description);
		rule.mRoamingType = 3;
		rule.mDestinationType = 2;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "11808";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 3;
		rule.mName = res.getString(R.string.voip_11808_international_name);
		rule.mDescription = res.getString(R.string.voip_11808_international_description);
		rule.mRoamingType = 7;
		rule.mDestinationType = 6;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "11808";
		rule.mMethod.mTransformFormat = "{I}";
		rule.mEnable = true;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 4;
		rule.mName = res.getString(R.string.voip_11808_home_name);
		rule.mDescription = res.getString(R.string.voip_11808_home_description);
		rule.mRoamingType = 4;
		rule.mDestinationType = 0;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "11808";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 5;
		rule.mName = res.getString(R.string.ussd_call_back_133_name);
		rule.mDescription = res.getString(R.string.ussd_call_back_133_description);
		rule.mRoamingType = 0;
		rule.mDestinationType = 2;
		rule.mType = 4;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "**133*";
		rule.mMethod.mTransformFormat = "{G}#";
		rule.mEnable = true;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 6;
		rule.mName = res.getString(R.string.voip_17909_domestic_name);
		rule.mDescription = res.getString(R.string.voip_17909_domestic_description);
		rule.mRoamingType = 4;
		rule.mDestinationType = 7;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "17909";
		rule.mMethod.mTransformFormat = "{D}";
		rule.mEnable = false;
		profile.addRule(rule);

		rule = new DialRule();
		rule.mID = 7;
		rule.mName = res.getString(R.string.voip_17909_international_name);
		rule.mDescription = res.getString(R.string.voip_17909_international_description);
		rule.mRoamingType = 7;
		rule.mDestinationType = 6;
		rule.mType = 7;
		rule.mMethod = new DialMethod();
		rule.mMethod.mServiceNumber = "17909";
		rule.mMethod.mTransformFormat = "{I}";
		rule.mEnable = false;
		profile.addRule(rule);

		return profile;
	}


	/**
	 * The order matters: the file is written first, then the profile goes to the native engine,
	 * then the service numbers are rebuilt from its rules so matchServiceNumber reflects the edit.
	 */
	public void saveCustomProfile() throws FileNotFoundException {
		DialProfile profile = getCustomProfile();
		profile.serializeToXmlFile(customProfileFile);
		addProfile(profile);
		loadServiceNumbers();
	}

	/**
	 * Null until first use and again after reloadRules; a new AsyncCallable is made only when the
	 * field is null.
	 */
	private AsyncCallable<HashMap<Integer, DialProfile>> profileCache = null;
	public void initProfileCache() {
		if (profileCache == null) {
			profileCache = new AsyncCallable<HashMap<Integer, DialProfile>>(new DialProfileLoader(this));
		}
	}

	/**
	 * Every profile getter goes through this, so the first profile lookup also starts the cache.
	 */
	public HashMap<Integer, DialProfile> getProfiles() {
		if (profileCache == null) {
			initProfileCache();
		}
		return profileCache.get();
	}

	/**
	 * Exact string match only: "46000" gives the first operator profile id, "46001" the second,
	 * "46005" the third; any other code, including a longer one such as "460001", gives 0 rather
	 * than -1.
	 */
	public int getOperatorProfileId(String SubscriberId){
		if(SubscriberId.equals("46000") || SubscriberId.equals("46002") ||
				SubscriberId.equals("46007") || SubscriberId.equals("46020")) {
			return cmccProfileId;
		}else if(SubscriberId.equals("46001") || SubscriberId.equals("46006")) {
			return unicomProfileId;
		}else if(SubscriberId.equals("46003") || SubscriberId.equals("460003") ||
				SubscriberId.equals("46005") || SubscriberId.equals("460099") ||
				SubscriberId.equals("46099")) {
			return ctcProfileId;
		}else {
			return 0;
		}
	}

    /**
     * Stores the same flag under the number as given and under its international form, then
     * rewrites both cache files; an existing entry is overwritten.
     */
    public void addExcludeNumber( String number, int flag )
    {
        // Loading first keeps entries already on disk; without it, the save below would replace
        // the file with a map holding only this number.
        if ( excludeNumbers == null )
        {
            loadExcludeNumbers();
            if ( excludeNumbers == null )
            {
                excludeNumbers = new HashMap<String, Integer>();
            }
        }
        if ( excludeNormalizedNumbers == null )
        {
            loadExcludeNormalizedNumbers();
            if ( excludeNormalizedNumbers == null )
            {
                excludeNormalizedNumbers = new HashMap<String, Integer>();
            }
        }
        excludeNumbers.put( number, flag );
        excludeNormalizedNumbers.put( new PhoneNumber( number ).getInternational(), flag );
        saveExcludeNumbers();
    }

    /**
     * Removes the number from both maps and rewrites both files; a number that was never added
     * still causes a rewrite.
     */
    public void removeExcludeNumber(String number) {
        if (excludeNumbers == null) {
            loadExcludeNumbers();
            if (excludeNumbers == null) {
                excludeNumbers = new HashMap<String, Integer>();
            }
        }

        if (excludeNormalizedNumbers == null) {
            loadExcludeNormalizedNumbers();
            if (excludeNormalizedNumbers == null) {
                excludeNormalizedNumbers = new HashMap<String, Integer>();
            }
        }

        excludeNumbers.remove(number);
        excludeNormalizedNumbers.remove(new PhoneNumber(number).getInternational());
        saveExcludeNumbers();
    }

    /**
     * Changes the flag only for keys that already exist, checking the raw and the normalized map
     * separately; an unknown number is not added.
     */
    public void updateExcludeNumber( String number, int flag )
    {
        if ( excludeNumbers == null )
        {
            loadExcludeNumbers();
            if ( excludeNumbers == null )
            {
                excludeNumbers = new HashMap<String, Integer>();
            }
        }
        if ( excludeNormalizedNumbers == null )
        {
            loadExcludeNormalizedNumbers();
            if ( excludeNormalizedNumbers == null )
            {
                excludeNormalizedNumbers = new HashMap<String, Integer>();
            }
        }

        String normalized = new PhoneNumber( number ).getInternational();
        if(excludeNumbers.containsKey(number)) {
            excludeNumbers.put(number, flag);
        }

        if(excludeNormalizedNumbers.containsKey(normalized)) {
            excludeNormalizedNumbers.put(normalized, flag);
        }

        saveExcludeNumbers();
    }

    /**
     * Checks only the normalized map, so any format of a stored number matches; with flag 3
     * stored, asking for 1 or 2 gives true, while asking for 4 gives false because 3 & 4 is 0.
     */
    public boolean hasExcludeFlag(String number, int flag) {
        if (excludeNormalizedNumbers == null) {
            loadExcludeNormalizedNumbers();
            if (excludeNormalizedNumbers == null) {
                excludeNormalizedNumbers = new HashMap<String, Integer>();
            }
        }
        String normalized = new PhoneNumber(number).getInternational();
        return excludeNormalizedNumbers.containsKey(normalized) && ((excludeNormalizedNumbers.get(normalized) & flag) > 0);
    }

    /**
     * Countries by mobile country code: MCC, ISO code, calling code, trunk prefix, and whether
     * numbers there carry an area code. An operator code is the MCC followed by the MNC.
     */
    private static final String[][] COUNTRIES = {
            {"460", "cn", "86", "0", "1"}, {"454", "hk", "852", "", "0"}, {"455", "mo", "853", "", "0"},
            {"466", "tw", "886", "0", "1"}, {"310", "us", "1", "1", "1"}, {"311", "us", "1", "1", "1"},
            {"302", "ca", "1", "1", "1"}, {"234", "gb", "44", "0", "1"}, {"208", "fr", "33", "0", "1"},
            {"262", "de", "49", "0", "1"}, {"222", "it", "39", "", "1"}, {"214", "es", "34", "", "1"},
            {"204", "nl", "31", "0", "1"}, {"228", "ch", "41", "0", "1"}, {"240", "se", "46", "0", "1"},
            {"250", "ru", "7", "8", "1"}, {"440", "jp", "81", "0", "1"}, {"450", "kr", "82", "0", "1"},
            {"452", "vn", "84", "0", "1"}, {"520", "th", "66", "0", "1"}, {"502", "my", "60", "0", "1"},
            {"525", "sg", "65", "", "0"}, {"510", "id", "62", "0", "1"}, {"515", "ph", "63", "0", "1"},
            {"404", "in", "91", "0", "1"}, {"505", "au", "61", "0", "1"}, {"530", "nz", "64", "0", "1"},
            {"724", "br", "55", "0", "1"}, {"334", "mx", "52", "", "1"}, {"424", "ae", "971", "0", "1"},
            {"655", "za", "27", "0", "1"}, {"602", "eg", "20", "0", "1"},
    };

    /** The row of an operator code (by its MCC) or of an ISO country code; null when unknown. */
    private static String[] findCountry(String operatorOrIso) {
        // Rows are matched by MCC prefix when the input is all digits and by ISO code otherwise.
        if (TextUtils.isEmpty(operatorOrIso)) {
            return null;
        }
        boolean isOperator = TextUtils.isDigitsOnly(operatorOrIso);
        // A digit string shorter than an MCC cannot match any row, so it is rejected here; "46"
        // gives null.
        if (isOperator && operatorOrIso.length() < 3) {
            return null;
        }
        for (String[] country : COUNTRIES) {
            // The first matching row wins: "46000" starts with "460" and gives the "cn" row, and
            // "us" gives the row for MCC "310".
            if (isOperator ? operatorOrIso.startsWith(country[0]) : country[1].equalsIgnoreCase(operatorOrIso)) {
                return country;
            }
        }
        return null;
    }

    /** ISO country code of an operator code, e.g. "46000" gives "cn"; "" when unknown. */
    public String getOperatorCountry(String operator) {
        // For example "45400" gives "hk", and "99999" gives "" since no row starts with "999".
        String[] country = findCountry(operator);
        return country == null ? "" : country[1];
    }

    /** Calling code, without "+", of an operator code or an ISO country code; "" when unknown. */
    public String getCountryCode(String operatorOrIso) {
        // Accepts both forms: "46000" and "CN" both give "86".
        String[] country = findCountry(operatorOrIso);
        return country == null ? "" : country[2];
    }

    /** The prefix dialled before an area code inside the operator's country, e.g. "0". */
    public String getTrunkPrefix(String operator) {
        // Some rows hold an empty prefix, so "" can mean either no trunk prefix or an unknown
        // operator; "45400" and "99999" both give "".
        String[] country = findCountry(operator);
        return country == null ? "" : country[3];
    }

    /**
     * Same result as getTrunkPrefix for every input.
     */
    public String getAreaCodePrefix(String operator) {
        return getTrunkPrefix(operator);
    }

    /** True when numbers in the operator's country have no area code, as in Hong Kong. */
    public boolean hasNoAreaCode(String operator) {
        // Unknown operators give false, so they are treated as having area codes.
        String[] country = findCountry(operator);
        return country != null && "0".equals(country[4]);
    }

    /** The operator whose country rules apply: the given code, or the default one when empty. */
    public String resolveOperator(String operator) {
        return TextUtils.isEmpty(operator)
                ? AppContext2.getContext().getString(R.string.pref_smartdial_set_operator_default_value) : operator;
    }

    /**
     * Same result as resolveOperator for every input.
     */
    public String getFakeOperator(String operator) {
        return resolveOperator(operator);
    }

    /** Name of a Chinese mobile operator code, as the operator picker shows it; "" otherwise. */
    public String getOperatorName(String operator) {
        // Only five-character codes starting with the MCC "460" are named; "460001" or "45400"
        // give "".
        if (operator == null || operator.length() != 5 || !operator.startsWith("460")) {
            return "";
        }
        // The last two characters are the MNC, looked up in three space-separated lists; "46001"
        // gives "01", which is in the second list.
        String mnc = operator.substring(3);
        int name = "00 02 04 07 08 13 20".contains(mnc) ? R.string.pref_smartdial_set_operator_chinamobile
                : "01 06 09 10".contains(mnc) ? R.string.pref_smartdial_set_operator_chinaunicom
                : "03 05 11 12".contains(mnc) ? R.string.pref_smartdial_set_operator_chinatelecom : 0;
        return name == 0 ? "" : AppContext2.getContext().getString(name);
    }

    /** Reads both exclude lists again from their cache files, dropping what memory held. */
    public void refresh() {
        // Clearing first means that when a file cannot be read its map stays null, and the next
        // accessor replaces it with an empty map.
        excludeNumbers = null;
        excludeNormalizedNumbers = null;
        loadExcludeNumbers();
        loadExcludeNormalizedNumbers();
    }

    /**
     * Returns the shared static map itself, so changes the caller makes are seen by every instance
     * but are not written to disk until the next add, remove or update.
     */
    public HashMap<String, Integer> getExcludeNumbers() {
        if (excludeNumbers == null) {
            loadExcludeNumbers();
            if (excludeNumbers == null) {
                excludeNumbers = new HashMap<String, Integer>();
            }
        }
        return excludeNumbers;
    }

    /**
     * Any failure, including a missing file, leaves excludeNumbers null; callers then substitute
     * an empty map.
     */
    @SuppressWarnings("unchecked")
    private void loadExcludeNumbers()
    {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try
        {
            try
            {
                fis = AppContext2.getContext().openFileInput( "dial_assistant_exclude_number.cache" );
                // Reading happens inside the inner try so that a missing file or a bad object is
                // caught by the catch block below and not thrown to the caller.
                ois = new ObjectInputStream( fis );
                if ( ois != null )
                {
                    Object object = ois.readObject();
                    // a cached HashSet of numbers is turned into a map with flag 3 for each number
                    if (object instanceof HashSet)
                    {
                        HashSet<String> hashSet = ( HashSet<String> )object;
                        Iterator<String> iterator = hashSet.iterator();
                        // A new map is built so the set is not reused as the map; every number
                        // from the set gets flag 3, meaning both of the low two bits are set.
                        excludeNumbers = new HashMap<String, Integer>();
                        while(iterator.hasNext()) {
                            excludeNumbers.put(iterator.next(), 3);
                        }
                    }
                    else
                    {
                        excludeNumbers = ( HashMap<String, Integer> )object;
                    }
                }

            }
            catch ( Exception e )
            {
                // Drops any half-read state; readObject can fail with ClassNotFoundException as
                // well as IOException, which is why the catch takes Exception.
                excludeNumbers = null;
            }
            finally
            {
                // Closing the object stream also closes the file stream under it; the file stream
                // is closed on its own only when the object stream was never created.
                if ( ois != null )
                {
                    ois.close();
                }
                else if ( fis != null )
                {
                    fis.close();
                }
            }
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as loadExcludeNumbers, applied to the normalized map and its own cache file.
     */
    @SuppressWarnings("unchecked")
    private void loadExcludeNormalizedNumbers() {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            try {
                fis = AppContext2.getContext().openFileInput("dial_assistant_exclude_normalized_number.cache");
                ois = new ObjectInputStream(fis);
                if (ois != null) {
                    Object object = ois.readObject();
                    // a cached HashSet of numbers is turned into a map with flag 3 for each number
                    if (object instanceof HashSet) {
                        HashSet<String> hashSet = (HashSet<String>) object;
                        Iterator<String> iterator = hashSet.iterator();
                        excludeNormalizedNumbers = new HashMap<String, Integer>();
                        while(iterator.hasNext()) {
                            excludeNormalizedNumbers.put(iterator.next(), 3);
                        }
                    } else {
                        excludeNormalizedNumbers = (HashMap<String, Integer>) object;
                    }
                }

            } catch (Exception e) {
                excludeNormalizedNumbers = null;
            } finally {
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each map as one serialized object, replacing the old file; the raw map is written
     * first and a failure there skips the normalized file, with the error discarded.
     */
    private void saveExcludeNumbers()
    {
        ObjectOutputStream normalizedOos = null;
        ObjectOutputStream oos = null;
        try
        {
            // MODE_PRIVATE keeps the files in the app's own storage; the names match those that
            // the load methods read.
            oos = new ObjectOutputStream( AppContext2.getContext().openFileOutput( "dial_assistant_exclude_number.cache", Context.MODE_PRIVATE ) );
            if ( oos != null )
            {
                oos.writeObject( excludeNumbers );
            }

            normalizedOos = new ObjectOutputStream( AppContext2.getContext().openFileOutput( "dial_assistant_exclude_normalized_number.cache", Context.MODE_PRIVATE ) );
            if ( normalizedOos != null )
            {
                normalizedOos.writeObject( excludeNormalizedNumbers );
            }
        }
        catch ( FileNotFoundException e )
        {
        }
        catch ( IOException e )
        {
        }
        finally
        {
            // Each stream is closed in its own try so that a failure closing one still lets the
            // other close.
            if ( oos != null )
            {
                try
                {
                    oos.close();
                }
                catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
            if( normalizedOos != null )
            {
                try {
                    normalizedOos.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
    }
}
