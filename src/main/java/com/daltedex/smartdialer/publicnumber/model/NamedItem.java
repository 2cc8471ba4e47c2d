/*
 * Abstract base that gives subclasses a settable name.
 */
package com.daltedex.smartdialer.publicnumber.model;

public abstract class NamedItem {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
