package com.daltedex.smartdialer.bean;

/**
 * A guide action that opens a page, read from JSON by field name.
 */
public class UrlBean {

	private String url;

	public String getUrl() {
		return url;
	}
}
