package com.daltedex.smartdialer.plugin;

/**
 * Empty implementation of {@link PluginExtraInfo}.
 */
public class DefaultPluginCallback implements PluginExtraInfo {
}
