package com.daltedex.common;

/**
 * The channels, as ChannelUtil names them, whose builds show an ad at start. No build of this
 * program carries an ad service, so the list is empty and no start ad is shown.
 */
public class StartupAdChannels {

	public static final String[] CHANNELS = {};
}
