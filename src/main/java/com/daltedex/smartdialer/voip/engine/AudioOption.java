/*
 * Holds three audio settings, an option code, an AEC latency and a gain, which are fixed at
 * construction and compared by value.
 */
package com.daltedex.smartdialer.voip.engine;

import java.util.Locale;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class AudioOption {

	private int option = 1;
	private int aecLatency = 200;
	private int gain = 15;

	/**
	 * Keeps the field defaults 1, 200 and 15 and logs them.
	 */
	public AudioOption () {
		DebugLog.logDebug("VOIPENGINE", "option=" + option + ",mAecLatency=" + aecLatency + ",gain=" + gain);
	}

	public AudioOption (int option, int aecLatency, int gain) {
		this.option = option;
		this.aecLatency = aecLatency;
		this.gain = gain;
	}

	public int getOption() {
		return option;
	}

	public int getAecLatency() {
		return aecLatency;
	}

	public int getGain() {
		return gain;
	}

	@Override
	public boolean equals(Object o) {
		boolean res = false;
		// Options are equal when all three fields match, so copy() yields an equal object.
		if (o != null && o instanceof AudioOption) {
			AudioOption that = (AudioOption) o;
			if (this.option == that.getOption()
					&& this.aecLatency == that.getAecLatency()
					&& this.gain == that.getGain()) {
				res = true;
			}
		}
		return res;
	}

	@Override
	public String toString() {
		// The text form shows the option and the latency but not the gain, for example [1, 200].
		return String.format(Locale.US, "[%d, %d]", option, aecLatency);
	}

	public AudioOption copy() {
		return new AudioOption(getOption(), getAecLatency(), getGain());
	}
}
