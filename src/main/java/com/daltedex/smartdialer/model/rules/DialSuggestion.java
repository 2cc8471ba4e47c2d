package com.daltedex.smartdialer.model.rules;

/**
 * A way to dial a number that the engine suggests from the dial rules: the number to dial, the
 * rule's id, name and type, where the suggestion comes from, and the preference key (with its
 * default) that turns it on or off.
 */
public class DialSuggestion {
	public int mID;
	public String mName;
	public String mSuggestNumber;
	public int mType;
	public int mSource;
	public String mKey;
	public boolean mEnable;

	public DialSuggestion() {
	}

	public DialSuggestion(int id, String name, String suggestNumber, int type, int source, String key, boolean enable) {
		this.mID = id;
		this.mName = name;
		this.mSuggestNumber = suggestNumber;
		this.mType = type;
		this.mSource = source;
		this.mKey = key;
		this.mEnable = enable;
	}

	/** The rule's name, as the dial choice lists it above the number. */
	@Override
	public String toString() {
		return mName;
	}
}
