package com.daltedex.smartdialer.voip.entry;

/**
 * The invite offer shown after a call (NetEngine.queryInviteInfo).
 */
public class HangupInviteInfo {
}
