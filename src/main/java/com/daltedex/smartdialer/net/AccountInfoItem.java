package com.daltedex.smartdialer.net;

/**
 * The user's account as the server reports it: cash in cents, call minutes, traffic, coupon
 * cards, card-user state and the VoIP privilege end, with the server time to compare it to
 * (both in seconds). Filled by NetEngine.getAccountInfo.
 */
public class AccountInfoItem {
    public long cash;

    public long minutes;

    public long traffic;

    public float trafficF;

    public long cards;

    public boolean isCardUser;

    public long vipExpiredTime;

    public long vipServerTime;
}
