package com.daltedex.smartdialer.telephony;

/**
 * What the step before a call does, read from the dial flags CallDialer computed: go straight
 * through the SIM (SKIP), go straight out as a free call (NO_CARD), or ask, with the SIM
 * buttons, the free call and the ad card (SHOW). A free call to a number that can take none (its
 * free-call state, bits 0x1e00, other than 0 or 0x200) is asked about: the dialog says why and
 * counts down to a normal call.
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
            long freeCallState = flags & 0x1e00L;
            return freeCallState == 0 || freeCallState == 0x200L ? NO_CARD : SHOW;
        }
        if (swiped || (flags & 0x30L) != 0 || (flags & 0x4000L) != 0 || (flags & 0x80000L) != 0) {
            return SKIP;
        }
        return SHOW;
    }
}
