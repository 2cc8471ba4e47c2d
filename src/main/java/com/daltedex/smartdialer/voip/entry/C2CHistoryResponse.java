package com.daltedex.smartdialer.voip.entry;

/**
 * A page of the free call history (NetEngine.pullC2CHistory).
 */
public class C2CHistoryResponse {
}
