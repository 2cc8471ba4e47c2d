/*
 * Callback that receives the new enabled state after a toggle.
 */
package com.daltedex.smartdialer.attached;

public interface ToggleListener {
	public void onStateChanged(boolean enabled);
}
