package com.daltedex.smartdialer.net;

/**
 * One entry of the user's block list as NetEngine.uploadBlackList sends it: the number, its
 * international form, and whether it is black (1) or white (2) listed.
 */
public class BlackItem {
    public String number;

    public String formalizedNumber;

    public int blackOrWhite;

    public BlackItem(String number, String formalizedNumber, int blackOrWhite) {
        this.number = number;
        this.formalizedNumber = formalizedNumber;
        this.blackOrWhite = blackOrWhite;
    }
}
