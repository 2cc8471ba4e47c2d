/*
 * Picks a classifier for a model type. SIMPLE_RULE_LR and WORD_VECTOR_NB get their model-backed
 * classifiers, while null, any other type, or an SMSModelLoadException thrown while loading a
 * model all fall back to DefaultClassifier, so create never returns null.
 */
package com.daltedex.smartdialer.sms.classifier;

import com.daltedex.smartdialer.sms.datastruct.SMSModelType;
import com.daltedex.smartdialer.sms.util.SMSModelLoadException;

public class ClassifierFactory {
    public static SmsClassifier create(SMSModelType modelType) {
        SmsClassifier classifier = null;
        if (modelType == null) {
            classifier = new DefaultClassifier();
        } else if (modelType.equals(SMSModelType.SIMPLE_RULE_LR)) {
            try {
                classifier = new LogisticRuleClassifier();
            } catch (SMSModelLoadException e) {
                // The load failure is only printed; callers see no exception.
                e.printStackTrace();
                classifier = new DefaultClassifier();
            }
        } else if (modelType.equals(SMSModelType.WORD_VECTOR_NB)) {
            try {
                classifier = new WordVectorNbClassifier();
            } catch (SMSModelLoadException e) {
                e.printStackTrace();
                classifier = new DefaultClassifier();
            }
        } else {
            classifier = new DefaultClassifier();
        }
        return classifier;
    }
}
