/*
 * Maps caller classification keys, plus a private-number key, to distinct single-bit values from 2
 * to 32, so several block types can be OR-ed into one integer mask.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;

import java.util.HashMap;

final class BlockTypeBitMap
extends HashMap<String, Integer> {
    private static final long serialVersionUID = 1;

    BlockTypeBitMap() {
        this.put(AbsCallerIdResult.Classify.CRANK.key, 16);
        this.put(AbsCallerIdResult.Classify.FRAUD.key, 32);
        this.put(AbsCallerIdResult.Classify.HOUSE_AGENT.key, 4);
        this.put(AbsCallerIdResult.Classify.PROMOTE_SALES.key, 8);
        this.put("private_number", 2);
    }
}
