package com.daltedex.smartdialer.bonus;

import java.io.Serializable;

/**
 * A reward waiting to be claimed: its type, its id within the type, and when it began. Bonuses
 * are kept with Java serialization until they are applied or expire; each kind says when it may
 * be applied, how it is applied, and when it is to be dropped.
 */
public abstract class Bonus implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String type;
    public final String id;
    public final long beginTime;

    /** Every kind is created with its id first and its type second. */
    public Bonus(String id, String type, long beginTime) {
        this.type = type;
        this.id = id;
        this.beginTime = beginTime;
    }

    /** Whether the bonus may be claimed now. */
    public abstract boolean shouldBeApplied();

    /** Claims the bonus; true when it was granted. */
    public abstract boolean tryApplyBonus();

    /** Whether the bonus has expired and is to be dropped unclaimed. */
    public abstract boolean shouldBeDeleted();
}
