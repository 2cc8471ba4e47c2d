/*
 * Plain holder pairing a text value with a color string, filled by the readColorText helpers.
 */
package com.daltedex.smartdialer.publicnumber.model;

public class ColorText {
	private String value;
	private String color;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
