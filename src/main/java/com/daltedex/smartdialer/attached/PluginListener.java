/*
 * Callback from PluginManager when plugins of its type are ready.
 */
package com.daltedex.smartdialer.attached;

public interface PluginListener {
	public void onPluginReady();
	/**
	 * Returning -1 makes the listener receive every type.
	 */
	public int getPluginType();
}
