/*
 * A list cell whose choices map to string values kept in runtime preferences. The attribute
 * constructor requires a default, loads the value array and calls onReady, whose runInitHook finds
 * the stored value's index. Selecting an entry stores that entry's string.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.daltedex.smartdialer.utils.PrefRuntimeUtil;
import com.daltedex.common.R;

public class SettingsListStringCell extends SettingsListCell {
	private String defaultValue;
	private String[] entryValues;
	
	public SettingsListStringCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SettingsListStringCell(Context context, AttributeSet attrs){
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
		boolean hasDef = a.hasValue(6); 
		if (!hasDef){
			throw new RuntimeException(getMainText() + ": do not specify a defaultValue");
		}
		
		int entryValuesId = a.getResourceId(13, -1);
		entryValues = context.getResources().getStringArray(entryValuesId);
		setDefaultStringValue(a.getString(6));
		
		a.recycle();
		
		onReady();
	}

	public SettingsListStringCell(Context context) {
		super(context);
	}

	@Override
	protected void setupTextViews(){
		super.setupTextViews();
		entryValues = null;
	}
	
	public String[] getStringEntryValues() {
		return entryValues;
	}
	
	
	@Override
	protected void onEntrySelected(int index) {
		PrefRuntimeUtil.setKey(getPreferenceKey(), getStringEntryValues()[index]);
	}

	public void setDefaultStringValue(String def) {
		defaultValue = def;
	}

	public void setStringEntryValues(String[] entryValues) {
		this.entryValues = entryValues;
	}
	
	@Override
	protected void runInitHook() {
		int defaultIndex = 0;
		// For example, take entryValues "a", "b", "c" with default "b" and a stored "z". Nothing
		// matches, so index 1 is chosen and "b" is written back in place of the unknown stored
		// value.
		String use = PrefRuntimeUtil.getKeyString(preferenceKey, defaultValue);
		
		int index = 0;
		// value.equals requires no null entries. defaultIndex is complete only after a full scan,
		// which happens only when nothing matches.
		for(String value : entryValues){
			if (value.equals(defaultValue)) {
				defaultIndex = index;
			}
			
			if (value.equals(use)){
				setCurrentEntryIndex(index);
				return;
			}
			
			index++;
		}

		// If the default is not among the values, the index falls back to 0 while the default
		// string is still what gets stored.
		setCurrentEntryIndex(defaultIndex);
		if (preferenceKey != null) {
			PrefRuntimeUtil.setKey(preferenceKey, defaultValue);
		}
	}

}
