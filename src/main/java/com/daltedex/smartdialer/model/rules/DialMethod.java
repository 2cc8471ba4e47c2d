package com.daltedex.smartdialer.model.rules;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * How a rule dials: the service number put before the number, and the transform format that
 * builds the dialled string ({O} original, {D} domestic, {+} international form).
 */
public class DialMethod {
	public static final String XML_METHOD = "method";
	public static final String XML_SERVICE_NUMBER = "service";
	public static final String XML_FORMAT = "format";

	public String mServiceNumber = "";
	public String mTransformFormat = "";

	public DialMethod() {
	}

	public DialMethod(String serviceNumber, String transformFormat) {
		this.mServiceNumber = serviceNumber;
		this.mTransformFormat = transformFormat;
	}

	public String getServiceNumber() {
		return mServiceNumber;
	}

	public String getTransformFormat() {
		return mTransformFormat;
	}

	public void writeXml(XmlSerializer serializer) throws IOException {
		serializer.startTag(DialRule.XML_NAMESPACE, XML_METHOD);
		serializer.attribute("", XML_SERVICE_NUMBER, mServiceNumber == null ? "" : mServiceNumber);
		serializer.attribute("", XML_FORMAT, mTransformFormat == null ? "" : mTransformFormat);
		serializer.endTag(DialRule.XML_NAMESPACE, XML_METHOD);
	}

	/**
	 * Expects the parser on the method start tag and leaves it on the matching end tag.
	 */
	public void readXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		String service = parser.getAttributeValue(null, XML_SERVICE_NUMBER);
		String format = parser.getAttributeValue(null, XML_FORMAT);
		mServiceNumber = service == null ? "" : service;
		mTransformFormat = format == null ? "" : format;
		while (!(parser.getEventType() == XmlPullParser.END_TAG && XML_METHOD.equals(parser.getName()))) {
			parser.next();
		}
	}
}
