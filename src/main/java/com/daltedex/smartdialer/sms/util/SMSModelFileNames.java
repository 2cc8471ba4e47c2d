/*
 * Maps an SMS model type to the name a loaded model's first line must equal: the type's string, an
 * underscore and a fixed version suffix. Null, and any type other than the two handled here, map
 * to the invalid-model string instead.
 */
package com.daltedex.smartdialer.sms.util;

import com.daltedex.smartdialer.sms.datastruct.SMSModelType;

import java.util.Locale;

public class SMSModelFileNames {
    private static String simpleRuleModelName() {
        return String.format(Locale.CHINA, "%s_%s", SMSModelType.SIMPLE_RULE_LR.toString(), "0.3");
    }

    public static String getModelName(SMSModelType modelType) {
        if (modelType == null) {
            return SMSModelType.INVALID_MODEL.toString();
        } else if (modelType.equals(SMSModelType.SIMPLE_RULE_LR)) {
            return simpleRuleModelName();
        } else if (modelType.equals(SMSModelType.WORD_VECTOR_NB)) {
            return wordVectorModelName();
        } else {
            return SMSModelType.INVALID_MODEL.toString();
        }
    }

    private static String wordVectorModelName() {
        return String.format(Locale.CHINA, "%s_%s", SMSModelType.WORD_VECTOR_NB.toString(), "0.81");
    }

}
