/*
 * Common contract that lets callers swap rule, logistic and naive Bayes classifiers.
 */
package com.daltedex.smartdialer.sms.classifier;

import com.daltedex.smartdialer.sms.datastruct.SMSType;

public interface SmsClassifier {
    public SMSType classify(String message);
}
