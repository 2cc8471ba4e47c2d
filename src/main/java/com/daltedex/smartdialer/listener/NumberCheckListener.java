package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * Adapts the SMS block check (SmsModel.blockSms: number, body, service center) to StringMatcher,
 * using the first three of the four arguments.
 */
public class NumberCheckListener implements StringMatcher
{
    @Override
    public boolean matches(String first, String second, String third, String fourth)
    {
        // The fourth argument is not used by the check
        return AppContext2.getInstance().getSmsModel().blockSms(first, second, third);
    }
}
