/*
 * Mutable value with an enabled flag, a mode and a level. It offers copy, an equals that compares
 * all three fields, and a toString such as [true, 1, 2].
 */
package com.daltedex.smartdialer.voip.engine;

import java.util.Locale;

public class NetworkSetting {
	public NetworkSetting(boolean enabled, int mode, int level) {
		setEnabled(enabled);
		setMode(mode);
		setLevel(level);
	}
	
	// Enabled status.
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enable) {
		enabled = enable;
	}

	// Network type.
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}

	// Network level.
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	// Make a copy of setting.
	public NetworkSetting copy() {
		return new NetworkSetting(isEnabled(), getMode(), getLevel());
	}
	
	@Override
	public boolean equals(Object object) {
		// null and other types give false.
		if(object != null && object instanceof NetworkSetting) {
			NetworkSetting tested = (NetworkSetting) object;
			return enabled == tested.isEnabled() &&
					mode == tested.getMode() &&
					level == tested.getLevel();
		}
		else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return String.format(Locale.US, "[%s, %d, %d]", enabled, mode, level);
	}
	/**
	 * These initializers run before the constructor body despite being declared last, so the
	 * values passed to the constructor are the ones kept.
	 */
	private boolean enabled = false;
	private int mode = 0;
	private int level = 0;
}
