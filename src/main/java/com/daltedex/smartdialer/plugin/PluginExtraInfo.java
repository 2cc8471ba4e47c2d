/*
 * Marker interface with no members; DefaultPluginCallback implements it without adding anything.
 */
package com.daltedex.smartdialer.plugin;

public interface PluginExtraInfo {

}
