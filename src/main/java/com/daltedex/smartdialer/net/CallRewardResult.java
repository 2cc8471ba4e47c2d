package com.daltedex.smartdialer.net;

/**
 * Holder that NetEngine.getCallReward fills with the reward granted for a finished call; the
 * callers act on the returned result code alone.
 */
public class CallRewardResult {
}
