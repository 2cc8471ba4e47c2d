package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.PhoneNumber;

/**
 * Turns Chinese long-distance area codes into city names and back. The cities of the table are
 * known both ways; other area codes are named by the number engine's location data.
 */
public class AreaCodeConverter {

	private static final String[][] CITIES = {
			{"10", "\u5317\u4eac"}, {"21", "\u4e0a\u6d77"}, {"22", "\u5929\u6d25"}, {"23", "\u91cd\u5e86"},
			{"20", "\u5e7f\u5dde"}, {"755", "\u6df1\u5733"}, {"24", "\u6c88\u9633"}, {"25", "\u5357\u4eac"},
			{"27", "\u6b66\u6c49"}, {"28", "\u6210\u90fd"}, {"29", "\u897f\u5b89"}, {"571", "\u676d\u5dde"},
			{"512", "\u82cf\u5dde"}, {"531", "\u6d4e\u5357"}, {"532", "\u9752\u5c9b"}, {"371", "\u90d1\u5dde"},
			{"731", "\u957f\u6c99"}, {"591", "\u798f\u5dde"}, {"592", "\u53a6\u95e8"}, {"871", "\u6606\u660e"},
			{"451", "\u54c8\u5c14\u6ee8"}, {"431", "\u957f\u6625"}, {"411", "\u5927\u8fde"}, {"311", "\u77f3\u5bb6\u5e84"},
			{"351", "\u592a\u539f"}, {"551", "\u5408\u80a5"}, {"791", "\u5357\u660c"}, {"771", "\u5357\u5b81"},
			{"851", "\u8d35\u9633"}, {"931", "\u5170\u5dde"}, {"991", "\u4e4c\u9c81\u6728\u9f50"}, {"898", "\u6d77\u53e3"}};

	private static final String CITY_SUFFIX = "\u5e02";

	/**
	 * The city of the area code, without a leading 0; "" when it is not known.
	 */
	public String toCityName(String areaCode) {
		String code = areaCode.startsWith("0") ? areaCode.substring(1) : areaCode;
		for (String[] city : CITIES) {
			if (city[0].equals(code)) {
				return city[1];
			}
		}
		// a landline number of that area, which the engine places by its area code
		String attr = new PhoneNumber("0" + code + "88888888").getLocationAttr();
		return attr == null ? "" : attr.trim();
	}

	/**
	 * The area code of the city, with or without its "city" suffix; "" when it is not known.
	 */
	public String toAreaCode(String cityName) {
		if (TextUtils.isEmpty(cityName)) {
			return "";
		}
		String name = cityName.endsWith(CITY_SUFFIX) ? cityName.substring(0, cityName.length() - 1) : cityName;
		for (String[] city : CITIES) {
			if (city[1].equals(name)) {
				return city[0];
			}
		}
		return "";
	}

	/**
	 * The city a network operator code stands for. An operator code (MCC and MNC) names only a
	 * country and a carrier, so no city is known from it and null is returned.
	 */
	public String getCityByOperator(String mccMnc) {
		return null;
	}
}
