/*
 * Gives an item a fixed integer type code, for example 2 or 4.
 */
package com.daltedex.smartdialer.model.entity;

public interface TypedItem {
	public int getType();
}
