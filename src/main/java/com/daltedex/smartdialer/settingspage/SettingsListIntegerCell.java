/*
 * A list cell whose choices map to integer values kept in runtime preferences. The constructor
 * requires a default value, loads the value array and then calls onReady. onReady runs runInitHook
 * to turn the stored value into an entry index. Selecting an entry writes that entry's integer
 * back under the preference key.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.daltedex.smartdialer.utils.PrefRuntimeUtil;
import com.daltedex.common.R;

public class SettingsListIntegerCell extends SettingsListCell {
	private int defaultValue;
	private int[] entryValues;
	
	public SettingsListIntegerCell(Context context, AttributeSet attrs){
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
		boolean hasDef = a.hasValue(7); 
		if (!hasDef){
			throw new RuntimeException(getMainText() + ": do not specify a defaultValue");
		}
		
		int entryValuesId = a.getResourceId(13, -1);
		entryValues = context.getResources().getIntArray(entryValuesId);
		setDefaultIntValue(a.getInt(7, 0));
		
		a.recycle();
		
		onReady();
	}

	@Override
	protected void setupTextViews() {
		super.setupTextViews();
		entryValues = null;
	}
	
	public int[] getIntEntryValues() {
		return entryValues;
	}
	
	@Override
	protected void onEntrySelected(int index) {
		PrefRuntimeUtil.setKey(getPreferenceKey(), getIntEntryValues()[index]);
	}

	/**
	 * Stores the entry value mapped from the index, as onEntrySelected does.
	 */
	public void setCurrentUserChoose(int index) {
		PrefRuntimeUtil.setKey(preferenceKey, getIntEntryValues()[index]);
	}
	
	/**
	 * Returns the stored value, or the default when nothing is stored. The result need not be one
	 * of entryValues.
	 */
	public int getCurrentUserChoose() {
		return PrefRuntimeUtil.getKeyInt(preferenceKey, defaultValue);
	}
	
	public void setDefaultIntValue(int def) {
		defaultValue = def;
	}

	public void setIntEntryValues(int[] entryValues) {
		this.entryValues = entryValues;
	}

	@Override
	protected void runInitHook() {
		int defaultIndex = 0;
		// For example, take entryValues 10, 20, 30 with default 20. A stored 20 gives index 1. A
		// stored 45 matches nothing and is past the last value, so it gives index 2. A stored 15
		// matches nothing and is not past the last value, so it falls back to the default's index
		// 1.
		int use = PrefRuntimeUtil.getKeyInt(preferenceKey, defaultValue);
		
		int index = 0;
		for(int value : entryValues) {
			if (value == defaultValue) {
				defaultIndex = index;
			}
			
			if (value == use){
				setCurrentEntryIndex(index);
				return;
			}
			
			index++;
		}
		if (use > entryValues[entryValues.length-1]) {
			setCurrentEntryIndex(entryValues.length-1);
		} else {
			// If the default is not in the array, defaultIndex stays 0 and the first entry is
			// chosen.
			setCurrentEntryIndex(defaultIndex);
		}
	}
}
