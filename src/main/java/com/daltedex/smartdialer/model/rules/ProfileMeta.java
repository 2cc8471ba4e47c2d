package com.daltedex.smartdialer.model.rules;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What a dial profile is for: its network, area, author, brand, description, and the operator
 * codes (MCC+MNC) it applies to.
 */
public class ProfileMeta {
	public static final String XML_NETWORK = "network";
	public static final String XML_AREA = "area";
	public static final String XML_AUTHOR = "author";
	public static final String XML_BRAND = "brand";
	public static final String XML_DESCRIPTION = "description";
	public static final String XML_MNC = "mnc";

	public String mNetwork = "";
	public String mArea = "";
	public String mAuthor = "";
	public String mBrand = "";
	public String mDescription = "";
	public List<String> mMNC = new ArrayList<String>();

	public void writeXml(XmlSerializer serializer) throws IOException {
		String ns = DialRule.XML_NAMESPACE;
		serializer.startTag(ns, DialProfile.XML_META);
		serializer.attribute("", XML_NETWORK, mNetwork == null ? "" : mNetwork);
		serializer.attribute("", XML_AREA, mArea == null ? "" : mArea);
		serializer.attribute("", XML_AUTHOR, mAuthor == null ? "" : mAuthor);
		serializer.attribute("", XML_BRAND, mBrand == null ? "" : mBrand);
		serializer.attribute("", XML_DESCRIPTION, mDescription == null ? "" : mDescription);
		for (String mnc : mMNC) {
			serializer.startTag(ns, XML_MNC);
			serializer.text(mnc);
			serializer.endTag(ns, XML_MNC);
		}
		serializer.endTag(ns, DialProfile.XML_META);
	}

	/**
	 * Expects the parser on the meta start tag and leaves it on the matching end tag.
	 */
	public void readXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		mNetwork = value(parser, XML_NETWORK);
		mArea = value(parser, XML_AREA);
		mAuthor = value(parser, XML_AUTHOR);
		mBrand = value(parser, XML_BRAND);
		mDescription = value(parser, XML_DESCRIPTION);
		mMNC = new ArrayList<String>();
		int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && DialProfile.XML_META.equals(parser.getName()))) {
			if (event == XmlPullParser.START_TAG && XML_MNC.equals(parser.getName())) {
				mMNC.add(parser.nextText());
			}
			event = parser.next();
		}
	}

	static String value(XmlPullParser parser, String name) {
		String v = parser.getAttributeValue(null, name);
		return v == null ? "" : v;
	}
}
