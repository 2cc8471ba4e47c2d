package com.daltedex.smartdialer.net;

/**
 * What NetEngine.shareQuery answers about a redeemed share; no caller reads it yet.
 */
public class ShareQueryResponseMessage {
}
