/*
 * Article view of a message that reads title, link objects, colored description and remark, a stat
 * key and keynotes from the parsed data through BaseItem helpers.
 */
package com.daltedex.smartdialer.publicnumber.model;

import com.daltedex.smartdialer.yellowpage.YellowPageMessage;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleItem extends BaseItem {

	public ArticleItem(YellowPageMessage msg) {
		super(msg);
	}

	public String getTitle() {
		return getStringValue("title");
	}

	public JSONObject getLink() {
		return getJsonObject("link");
	}

	public JSONObject getNativeUrl() {
		return getJsonObject("native_url");
	}

	public ColorText getDescription() {
		return readColorText("description", json);
	}

	public ColorText getRemark() {
		return readColorText("remark", json);
	}

	public String getStatKey() {
		return getStringValue("stat_key");
	}

	/**
	 * A missing array gives an empty map, entries without a key are skipped, a repeated key keeps
	 * its first position but takes the later value, and a value lacking value or color is stored
	 * as null.
	 */
	public LinkedHashMap<String, ColorText> getKeynotes() {
		LinkedHashMap<String, ColorText> keynotes = new LinkedHashMap<>();

		JSONArray array = getJsonArray("keynotes");
		for (int i = 0; array != null && i < array.length(); ++i) {
			try {
				JSONObject obj = array.getJSONObject(i);
				String key = obj.getString("key");
				ColorText value = readColorText(obj);
				keynotes.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return keynotes;
	}
}
