package com.daltedex.smartdialer.voip.entry;

/**
 * Filled by NetEngine.exchangeTraffic with the exchange details; the callers read only the result code.
 */
public class TrafficExchangeResult {
}
