/*
 * Pairs a public number's stored info with an optional latest message item and a list position.
 * The content link and the filter are parsed again from the info's data string on each call, so
 * nothing is cached.
 */
package com.daltedex.smartdialer.publicnumber.model;

import com.daltedex.smartdialer.touchlife.element.ElementFilter;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.yellowpage.PublicNumberInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicNumberEntry {

	private PublicNumberInfo source;
	private BaseItem item;
	private int position;

	public PublicNumberEntry(PublicNumberInfo info) {
		source = info;
	}

	public BaseItem getItem() {
		return item;
	}

	public void setItem(BaseItem item) {
		this.item = item;
	}
	
	public PublicNumberInfo getSource() {
		return source;
	}
	
	public String getTitle() {
		return source.getName();
	}
	
	public String getSubtitle() {
		return source.getDescription();
	}
	
	public String getServiceId() {
		return source.getSendId();
	}

	public int getPriority() {
		return source.getAvailable();
	}

	public WebLinkConfig getContentElement() {
		String param = source.getData();
		JSONObject json = null;
		try {
			json = new JSONObject(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A data string that fails to parse gives null; a missing link object passes null to
		// WebLinkConfig.parse.
		return json == null ? null : WebLinkConfig.parse(json.optJSONObject("link"));
	}

	public String getMenuUrl() {
		return source.getMenus();
	}

	public String getErrorUrl() {
		return source.getErrorUrl();
	}
	
	public long getItemTime() {
		// Returns 0 when no item has been set.
		return item == null ? 0 : item.getRecordTime();
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public ElementFilter getFilter() {
		String param = source.getData();
		JSONObject json = null;
		try {
             json = new JSONObject(param);
        } catch (JSONException e) {
        }
		JSONObject filter = null;
		// On a parse failure or a missing filter object, null is passed to ElementFilter.fromJson.
		if(json != null)
        	filter = json.optJSONObject("filter");
		return ElementFilter.fromJson(filter);
	}
}
