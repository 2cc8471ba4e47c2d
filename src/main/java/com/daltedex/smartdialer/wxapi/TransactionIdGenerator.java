package com.daltedex.smartdialer.wxapi;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the transaction ids of WeChat requests: unique in the process, and carrying the source
 * of the share so that the answer can be told apart ("from#time#n").
 */
public class TransactionIdGenerator {
    private static final TransactionIdGenerator sInstance = new TransactionIdGenerator();

    private final AtomicInteger counter = new AtomicInteger();

    public static TransactionIdGenerator getInstance() {
        return sInstance;
    }

    public String generate(String from) {
        return (from == null ? "" : from) + "#" + System.currentTimeMillis() + "#" + counter.incrementAndGet();
    }
}
