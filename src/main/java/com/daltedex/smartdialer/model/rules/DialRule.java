package com.daltedex.smartdialer.model.rules;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * One rule of a dial profile: when it applies (roaming and destination scenario, type), how it
 * dials (its DialMethod), and on which SIM slots it is on. Slots are a bit mask, slot 1 is 1 and
 * slot 2 is 2; mSlot is the state set in the settings screens, mCustomSlot the slots a custom
 * rule was made for.
 */
public class DialRule {
	public static final String XML_NAMESPACE = "http://www.dialer.example/dialer/4.0";
	public static final String XML_NAME = "name";
	public static final String XML_DESCRIPTION = "description";
	public static final String XML_TYPE = "type";
	public static final String XML_ROAMING = "roaming";
	public static final String XML_DESTINATION = "destination";
	public static final String XML_ENABLE = "enable";
	public static final String XML_SLOT = "slot";

	/** The preference key of a rule's on/off state: group 1 is the rule id, group 2 the profile id. */
	public static final Pattern KEY_PATTERN = Pattern.compile("dial_rule_(\\d+)_(\\d+)");

	public int mID;
	public String mName = "";
	public String mDescription = "";
	public int mType;
	public int mRoamingType;
	public int mDestinationType;
	public DialMethod mMethod = new DialMethod();
	public boolean mEnable = true;
	public int mSlot = 3;
	public int mCustomSlot = 3;

	public DialRule() {
	}

	public DialRule(String name, String description, int roamingType, int destinationType, DialMethod method) {
		this.mName = name;
		this.mDescription = description;
		this.mRoamingType = roamingType;
		this.mDestinationType = destinationType;
		this.mMethod = method;
	}

	public int getId() { return mID; }
	public void setId(int id) { mID = id; }
	public String getName() { return mName; }
	public void setName(String name) { mName = name; }
	public String getDescription() { return mDescription; }
	public int getType() { return mType; }
	public void setType(int type) { mType = type; }
	public void setRoamingType(int roamingType) { mRoamingType = roamingType; }
	public void setDestinationType(int destinationType) { mDestinationType = destinationType; }
	public DialMethod getDialMethod() { return mMethod; }
	public void setDialMethod(DialMethod method) { mMethod = method; }
	public boolean isEnable() { return mEnable; }
	public int getSlot() { return mSlot; }
	public void setSlot(int slot) { mSlot = slot; }
	public int getCustomSlot() { return mCustomSlot; }
	public void setCustomSlot(int slot) { mCustomSlot = slot; }

	/** The preference key of this rule's on/off state within the profile. */
	public String getKey(DialProfile profile) {
		return "dial_rule_" + mID + "_" + profile.getId();
	}

	/** The preference key of this rule's slot mask within the profile. */
	public String getKeySlot(DialProfile profile) {
		return getKeySlotByKey(getKey(profile));
	}

	public String getKeySlotByKey(String key) {
		return key + "_slot";
	}

	public void writeXml(XmlSerializer serializer) throws IOException {
		serializer.startTag(XML_NAMESPACE, DialProfile.XML_RULE);
		serializer.attribute("", DialProfile.XML_ID, String.valueOf(mID));
		serializer.attribute("", XML_NAME, mName == null ? "" : mName);
		serializer.attribute("", XML_DESCRIPTION, mDescription == null ? "" : mDescription);
		serializer.attribute("", XML_TYPE, String.valueOf(mType));
		serializer.attribute("", XML_ROAMING, String.valueOf(mRoamingType));
		serializer.attribute("", XML_DESTINATION, String.valueOf(mDestinationType));
		serializer.attribute("", XML_ENABLE, String.valueOf(mEnable));
		serializer.attribute("", XML_SLOT, String.valueOf(mCustomSlot));
		if (mMethod != null) {
			mMethod.writeXml(serializer);
		}
		serializer.endTag(XML_NAMESPACE, DialProfile.XML_RULE);
	}

	/**
	 * Expects the parser on the rule start tag and leaves it on the matching end tag.
	 */
	public void readXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		mID = intValue(parser, DialProfile.XML_ID, 0);
		mName = ProfileMeta.value(parser, XML_NAME);
		mDescription = ProfileMeta.value(parser, XML_DESCRIPTION);
		mType = intValue(parser, XML_TYPE, 0);
		mRoamingType = intValue(parser, XML_ROAMING, 0);
		mDestinationType = intValue(parser, XML_DESTINATION, 0);
		String enable = parser.getAttributeValue(null, XML_ENABLE);
		mEnable = enable == null || Boolean.parseBoolean(enable);
		mCustomSlot = intValue(parser, XML_SLOT, 3);
		int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && DialProfile.XML_RULE.equals(parser.getName()))) {
			if (event == XmlPullParser.START_TAG && DialMethod.XML_METHOD.equals(parser.getName())) {
				mMethod = new DialMethod();
				mMethod.readXml(parser);
			}
			event = parser.next();
		}
	}

	private static int intValue(XmlPullParser parser, String name, int defaultValue) {
		String v = parser.getAttributeValue(null, name);
		try {
			return v == null ? defaultValue : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
