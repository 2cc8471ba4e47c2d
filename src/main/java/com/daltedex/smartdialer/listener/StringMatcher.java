/*
 * Single-method predicate over a date string, a target month, a target date and an entry.
 */
package com.daltedex.smartdialer.listener;

public interface StringMatcher {
    boolean matches(String dateString, String targetMonth, String targetDate, String entry);
}
