/*
 * Named item that also carries a title and a WebLinkConfig; both are null until their setters are
 * called.
 */
package com.daltedex.smartdialer.publicnumber.model;

import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;

public class TitledElement extends NamedItem {

	private String title;

	private WebLinkConfig element;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public WebLinkConfig getElement() {
		return element;
	}

	public void setElement(WebLinkConfig element) {
		this.element = element;
	}
}
