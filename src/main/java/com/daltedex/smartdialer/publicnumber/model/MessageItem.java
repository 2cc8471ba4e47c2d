/*
 * Message view built with type 4 that reads icon link, title, status and a colored description
 * from the parsed data.
 */
package com.daltedex.smartdialer.publicnumber.model;

import com.daltedex.smartdialer.yellowpage.YellowPageMessage;

import org.json.JSONObject;

public class MessageItem extends BaseItem {

	public MessageItem(YellowPageMessage msg) {
		super(msg, 4);
	}

	public String getIconLink() {
		return getStringValue("icon_link");
	}

	public String getTitle() {
		return getStringValue("title");
	}

	public String getStatus() {
		return getStringValue("status");
	}

	/**
	 * Returns the parsed object itself, or null if the data failed to parse.
	 */
	public JSONObject getJson() {
		return json;
	}

	public ColorText getDescription() {
		return readColorText("description", json);
	}
}
