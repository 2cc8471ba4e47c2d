/*
 * Rule-based classifier that strips control characters and then tests fixed substrings in the
 * order BALANCE, GROUP, EXPRESS, TRAIN, AIRPLANE, returning the first type whose strings appear,
 * or NORMAL when none do. It loads no model, so ClassifierFactory can always build it as a
 * fallback.
 */
package com.daltedex.smartdialer.sms.classifier;

import com.daltedex.smartdialer.sms.datastruct.SMSType;
import com.daltedex.smartdialer.sms.util.SmsTextParser;

public class DefaultClassifier implements SmsClassifier {
    @Override
    public SMSType classify(String message) {
        SMSType smsType = SMSType.NORMAL;
        message = SmsTextParser.stripControlChars(message);
        // Order decides overlaps: text matching both a balance string and an express string is
        // labelled BALANCE.
        if (message.contains("") || message.contains("")) {
            smsType = SMSType.BALANCE;
        } else if (message.contains("") || message.contains("")) {
            smsType = SMSType.GROUP;
        } else if (message.contains("") || message.contains("") ||
                   message.contains("") || message.contains("")) {
            smsType = SMSType.EXPRESS;
        } else if (message.contains("") || message.contains("")) {
            smsType = SMSType.TRAIN;
        } else if (message.contains("") || message.contains("")) {
            smsType = SMSType.AIRPLANE;
        }
        return smsType;
    }
}
