/*
 * Naive Bayes style scoring of an SMS from word frequencies. The constructor loads the
 * WORD_VECTOR_NB rules and lets SMSModelLoadException propagate to the caller. classify strips
 * control characters, counts words against the model's word index, adds a constant 1.0 term,
 * multiplies with the model vectors, and returns the SMSType at the highest score without any
 * sigmoid.
 */
package com.daltedex.smartdialer.sms.classifier;

import com.daltedex.smartdialer.sms.datastruct.SMSModelType;
import com.daltedex.smartdialer.sms.datastruct.SMSType;
import com.daltedex.smartdialer.sms.datastruct.SmsModelRules;
import com.daltedex.smartdialer.sms.util.SMSModelLoadException;
import com.daltedex.smartdialer.sms.util.SmsTextParser;
import com.daltedex.smartdialer.sms.util.SmsTypeResolver;
import com.daltedex.smartdialer.sms.util.VectorUtil;

import java.util.List;
import java.util.Map;

public class WordVectorNbClassifier implements SmsClassifier {
    private SmsModelRules model;

    public WordVectorNbClassifier() throws SMSModelLoadException {
        model = new SmsModelRules(SMSModelType.WORD_VECTOR_NB);
    }

    @Override
    public SMSType classify(String message) {
        message = SmsTextParser.stripControlChars(message);
        Map<Integer, Double> features =  SmsTextParser.computeWordFrequency(message, model.getWordIndex());
        // The constant term goes at index size()+1; with a 100-word index that is 101.
        features.put(model.getWordIndex().size() + 1, 1.0);
        List<Double> probs = VectorUtil.multiplyVectors(features, model.getVectors());
        return SmsTypeResolver.getSmsType(VectorUtil.argMax(probs));
    }
}
