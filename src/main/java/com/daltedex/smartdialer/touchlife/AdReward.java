package com.daltedex.smartdialer.touchlife;

/**
 * One reward of an ad card: its type (VIP, MINUTES, FLOW, COIN) and the text that shows it.
 */
public class AdReward {
    public final String type;
    public final String text;

    public AdReward(String type, String text) {
        this.type = type;
        this.text = text;
    }
}
