package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * Adapts the app's number checker to StringMatcher using three of the four arguments.
 */
public class NumberCheckListener implements StringMatcher
{
    @Override
    public boolean matches(String first, String second, String third, String fourth)
    {
        // The fourth argument is not used by the check
        return AppContext2.getInstance().getNumberChecker().matches(first, second, third);
    }
}
