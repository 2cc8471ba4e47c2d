/*
 * Wraps a stored message. The constructor parses the message's data string once into json, and
 * subclasses read fields through helpers that return null instead of throwing. The getRecord
 * methods expose the message's own columns.
 */
package com.daltedex.smartdialer.publicnumber.model;

import com.daltedex.smartdialer.yellowpage.YellowPageMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseItem {

	private int type;
	
	protected YellowPageMessage source;
	/**
	 * Stays null when the data string is not valid JSON, and every helper then returns null.
	 */
	protected JSONObject json;
	
	public BaseItem(YellowPageMessage msg) {
		source = msg;
		try {
			json = new JSONObject(source.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets type after the one-argument constructor has parsed the data; without this constructor,
	 * type stays 0.
	 */
	public BaseItem(YellowPageMessage msg, int type) {
		this(msg);
		this.type = type;
	}
	
	protected String getStringValue(String name) {
		if (json != null && json.has(name)) {
			try {
				return json.getString(name);
			} catch (Exception e) {}
		}

		return null;
	}
	
	protected JSONObject getJsonObject(String name) {
		try {
			return json.getJSONObject(name);
		} catch(Exception e) {}
		return null;
	}
	
	protected JSONArray getJsonArray(String name) {
		try {
			return json.getJSONArray(name);
		} catch(Exception e) {}
		return null;
	}
	
	/**
	 * Needs a nested object holding both strings, e.g.
	 * {"description":{"value":"x","color":"#fff"}}; if either one is missing, null is returned
	 * rather than a partial ColorText.
	 */
	protected ColorText readColorText(String name, JSONObject json) {
		try {
			JSONObject obj = json.getJSONObject(name);
			String value = obj.getString("value");
			String color = obj.getString("color");
			ColorText colorText = new ColorText();
			colorText.setValue(value);
			colorText.setColor(color);
			return colorText;
		} catch (Exception e) {}

		return null;
	}

	protected ColorText readColorText(JSONObject json) {
		try {
			String value = json.getString("value");
			String color = json.getString("color");
			ColorText colorText = new ColorText();
			colorText.setValue(value);
			colorText.setColor(color);
			return colorText;
		} catch (Exception e) {}

		return null;
	}

	public String getRecordId() {
		return source.getMessageId();
	}

	public String getRecordType() {
		return source.getSendId();
	}

	public int getRecordStatus() {
		return source.getMessageType();
	}

	public int getRecordFlags() {
		return source.getNotifyType();
	}

	public long getRecordTime() {
		return source.getCreateTime();
	}

	public JSONObject getNotification() {
		return getJsonObject("notification");
	}
}
