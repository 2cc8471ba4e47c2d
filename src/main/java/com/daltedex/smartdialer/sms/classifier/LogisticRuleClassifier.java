/*
 * One-vs-rest logistic scoring of an SMS over binary keyword features. The constructor loads the
 * SIMPLE_RULE_LR rules and lets SMSModelLoadException propagate to the caller. classify builds the
 * keyword feature map, adds a bias of 1.0, multiplies it with the model vectors to get a list of
 * scores, squashes each score with the sigmoid, and maps the index of the largest to an SMSType
 * through SmsTypeResolver.
 */
package com.daltedex.smartdialer.sms.classifier;

import com.daltedex.smartdialer.sms.datastruct.SMSModelType;
import com.daltedex.smartdialer.sms.datastruct.SMSType;
import com.daltedex.smartdialer.sms.datastruct.SmsModelRules;
import com.daltedex.smartdialer.sms.util.SMSModelLoadException;
import com.daltedex.smartdialer.sms.util.SmsTextParser;
import com.daltedex.smartdialer.sms.util.SmsTypeResolver;
import com.daltedex.smartdialer.sms.util.VectorUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogisticRuleClassifier implements SmsClassifier {
    private SmsModelRules model;

    public LogisticRuleClassifier() throws SMSModelLoadException {
        model = new SmsModelRules(SMSModelType.SIMPLE_RULE_LR);
    }

    @Override
    public SMSType classify(String message) {
        message = SmsTextParser.stripControlChars(message);
        Map<Integer, Double> features = extractFeatures(message);
        // With word-index values 1 to n, keywords occupy features 0 to n-1, so the bias takes
        // index n; with a 3-word index it lands at 3.
        features.put(model.getWordIndex().size(), 1.0); // bias term
        List<Double> vecSum = VectorUtil.multiplyVectors(features, model.getVectors());
        // Each score becomes 1/(1+e^-x); for example, 0 gives 0.5. The sigmoid is increasing, so
        // argMax picks the same index it would pick on the raw scores.
        for (int i = 0; i < vecSum.size(); ++i) {
            double val = vecSum.get(i);
            vecSum.set(i, 1 / (1 + Math.exp(-1 * val)));
        }
        return SmsTypeResolver.getSmsType(VectorUtil.argMax(vecSum));
    }

    public Map<Integer, Double> extractFeatures(String message) {
        message = SmsTextParser.stripControlChars(message);
        Map<Integer, Double> features = new HashMap<Integer, Double>();
        String delimiter = "";
        String[] sentences = message.split(delimiter);
        // A set, so a keyword repeated across sentences still yields a single 1.0 feature.
        Set<String> keywords = new HashSet<String>();
        for (String sentence: sentences) {
            keywords.addAll(SmsTextParser.extractSmsKeywords(sentence));
        }
        for (String word: keywords) {
            // Stored index values are one-based; subtracting one makes the feature index
            // zero-based.
            int index = model.getWordIndex().get(word) - 1;
            features.put(index, 1.0);
        }
        return features;
    }
}
