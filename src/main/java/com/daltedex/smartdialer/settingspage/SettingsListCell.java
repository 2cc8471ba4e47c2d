/*
 * Base for settings rows that show one choice out of a string list. The attribute constructor
 * loads the entries and marks every one visible. Subclasses set currentEntryIndex in runInitHook,
 * which onReady calls before it checks the key and index and writes the chosen entry's text on the
 * right. Clicks go to ListCellClickListener, while visibles and itemStatus hold per-entry data for
 * the selection dialog.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.common.R;

import java.util.ArrayList;

public abstract class SettingsListCell extends SettingsCommonCell {

	/**
	 * A value of -1 means no entry is chosen yet, and onReady rejects that state.
	 */
	protected int currentEntryIndex;
	SettingsListDialog.ItemSelectListener clickListener;
	/**
	 * Display strings. The subclasses index their value arrays with the same index, so both arrays
	 * must stay in the same order.
	 */
	private String[] entries;
	boolean[] visibles;
	ArrayList<SettingsListDialog.Status> itemStatus = null;
	
	public SettingsListCell(Context context) {
		super(context);
	}
	
	public SettingsListCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SettingsListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
		
		// getStringArray needs a valid array resource here. The other two constructors skip this
		// step and leave entries unset.
		int entriesId = a.getResourceId(12, -1);
		entries = context.getResources().getStringArray(entriesId);
		
		final int length = entries.length;
		visibles = new boolean[length];
		// Every entry starts visible until setVisibiles replaces the array.
		for (int i = 0; i < length; i++){
			visibles[i] = true;
		}
		
		a.recycle();
	}

	@Override
	protected void setupTextViews() {
		entries = null;
		currentEntryIndex = -1;
	}

	public String[] getEntries() {
		return entries;
	}

	public void setEntries(String[] entries) {
		this.entries = entries;
	}

	
	
	/**
	 * Visibility flag for each entry.
	 */
	public boolean[] getVisibiles() {
		return visibles;
	}

	public void setVisibiles(boolean[] visibles) {
		this.visibles = visibles;
	}

	public int getCurrentEntryIndex() {
		return currentEntryIndex;
	}

	public void setCurrentEntryIndex(int currentEntryIndex) {
		this.currentEntryIndex = currentEntryIndex;
	}
	
	protected void onEntrySelected(int index) {
	}

	@Override
	protected void onInit() {
		setOnClickListener(new ListCellClickListener(this));
	}

	public void setClickListener(SettingsListDialog.ItemSelectListener listner){
		this.clickListener = listner;
	}
	
	@Override
	public void onReady() {
		runInitHook();
		
		// runInitHook must leave a valid index, or the cell fails at creation with its main text
		// in the message.
		if(preferenceKey == null || currentEntryIndex == -1){
			throw new RuntimeException(getMainText() + " : cell do not specify a preference key or defaultValue");
		}
		setRightText(entries[currentEntryIndex]);
	}

	protected void runInitHook() {
		
	}

	public void setItemStatus(ArrayList<SettingsListDialog.Status> stat) {
		// One status per entry is required, so that status i in the dialog lines up with entry i.
		if (stat.size() != entries.length) {
			throw new RuntimeException("status size does not equal to entry size");
		}
		this.itemStatus = stat;
	}

	public ArrayList<SettingsListDialog.Status> getItemStatus() {
		return this.itemStatus;
	}

	void logSelection(int which) {
		if (!TextUtils.isEmpty(preferenceKey)) {
			// "dial_style" is matched exactly and split by single or dual SIM. The other keys
			// match ignoring case, and any other key records nothing.
			if (preferenceKey.equals("dial_style")) {
				if (DualSimManager.getInstance().isDualSimPhone()) {
					StatsLogger.recordStat("path_dial_setting", "click_type_dualsim", which);
				} else {
					StatsLogger.recordStat("path_dial_setting", "click_type_singlesim", which);
				}
			} else if (preferenceKey.equalsIgnoreCase("phonepad_height")) {
				StatsLogger.recordStat("path_dial_setting", "phonepad_height", which);
			} else if (preferenceKey.equalsIgnoreCase("haptic_feedback_len")) {
				StatsLogger.recordStat("path_dial_setting", "haptic_freeback_len", which);
			} else if (preferenceKey.equalsIgnoreCase("sac_pref_click")) {
				StatsLogger.recordStat("path_dial_setting", "sac_pref_click", which);
			} else if (preferenceKey.equalsIgnoreCase("calllog_merge")) {
				StatsLogger.recordStat("path_dial_setting", "calllog_merge", which);
			}
		}
	}
}
