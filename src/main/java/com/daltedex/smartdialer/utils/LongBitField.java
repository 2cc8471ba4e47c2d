/*
 * Holds a long used both as single-bit flags and as multi-bit fields located by a mask. Field
 * reads and writes shift by the mask's trailing zero count.
 */
package com.daltedex.smartdialer.utils;

public class LongBitField {
    private long bits;

    public LongBitField(long init) {
        bits = init;
    }

    public void addFlags(long flags) {
        bits |= flags;
    }

    public void removeFlags(long flags) {
        bits &= ~flags;
    }
    
    /**
     * True if any bit of flags is set, not only when all of them are.
     */
    public boolean hasFlags(long flags) {
        return (bits & flags) != 0;
    }
    
    public boolean hasBits(long flags) {
        return hasFlags(flags);
    }

    public int getBits(long mask) {
        return getFieldValue(mask);
    }

    public int getFieldValue(long mask) {
        // Example: bits 0xB0 with mask 0xF0: (0xB0 & 0xF0) >> 4 = 11. The result is truncated to
        // int.
        return (int)((bits & mask) >> countTrailingZeros(mask));
    }
    
    public void setFieldValue(long mask, int fieldValue) {
        long fieldBits = (long)fieldValue << countTrailingZeros(mask);
        bits &= ~mask;
        bits |= fieldBits;
    }
    
    private static int countTrailingZeros(long mask) {
        int trailingZeros;
        if (mask == 0) {
            // A zero mask yields 64 instead of looping forever.
            trailingZeros = 64;
        } else {
            trailingZeros = 0;
            while (true) {
                if ((mask & 1) == 0){
                    // Keep counting.
                    trailingZeros++;
                } else {
                    break;
                }
                mask >>>= 1; 
            }
        }
        return trailingZeros;
    }
    
    public long getBits() {
        return bits;
    }
}
