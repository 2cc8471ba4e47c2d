package com.daltedex.smartdialer.voip.entry;

/**
 * The server's answer to an invite code (NetEngine.useInviteCode); the callers only hand it on.
 */
public class InviteCodeRewardInfo {
}
