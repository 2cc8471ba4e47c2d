package com.daltedex.smartdialer.telephony;

/**
 * What the step before a call does, read from the dial flags CallDialer computed: go straight
 * through the SIM (SKIP), go straight out as a free call (NO_CARD), or ask, with the SIM
 * buttons, the free call and the ad card (SHOW).
 */
final class CommercialStep {
    static final int SKIP = 0;
    static final int NO_CARD = 1;
    static final int SHOW = 2;

    private CommercialStep() {
    }

    static int resolve(long flags) {
        boolean swiped = (flags & 0x6L) != 0;
        if ((!swiped && (flags & 0x18L) == 0x8L) || (swiped && (flags & 0xc0L) == 0xc0L)) {
            return NO_CARD;
        }
        if (swiped || (flags & 0x30L) != 0 || (flags & 0x4000L) != 0 || (flags & 0x80000L) != 0) {
            return SKIP;
        }
        return SHOW;
    }
}
