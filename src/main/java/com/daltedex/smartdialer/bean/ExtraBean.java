package com.daltedex.smartdialer.bean;

/**
 * The extra data of a hang-up invitation, read from JSON by field name.
 */
public class ExtraBean {

	private String activity_id;

	public String getActivity_id() {
		return activity_id;
	}
}
