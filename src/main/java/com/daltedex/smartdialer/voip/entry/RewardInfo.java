package com.daltedex.smartdialer.voip.entry;

/**
 * The server's reward answer (NetEngine.getReward).
 */
public class RewardInfo {
}
