/*
 * Singleton that labels an SMS with a type and turns it into JSON. formatMessage first asks the
 * classifier that ClassifierFactory builds for WORD_VECTOR_NB, which is a DefaultClassifier if
 * that model fails to load. A NORMAL answer sends the text to detectType, which needs a keyword
 * hit plus a segment longer than six characters that the same classifier labels EXPRESS or
 * AIRPLANE. The chosen type then drives SmsFormatter.format, and the timestamp is set on the
 * result before serialization.
 */
package com.daltedex.smartdialer.sms.analyze;

import com.daltedex.smartdialer.sms.classifier.SmsClassifier;
import com.daltedex.smartdialer.sms.classifier.ClassifierFactory;
import com.daltedex.smartdialer.sms.datastruct.SMSModelType;
import com.daltedex.smartdialer.sms.datastruct.SMSType;
import com.daltedex.smartdialer.sms.datastruct.ParsedSmsData;
import com.daltedex.smartdialer.sms.format.SmsFormatter;
import com.daltedex.smartdialer.sms.util.SmsTextParser;

import java.util.List;

public class SmsTypeRouter {
    private SmsClassifier classifier;
    private List<String> expressKeywords;
    private List<String> airplaneKeywords;

    private SmsTypeRouter() {
        classifier = ClassifierFactory.create(SMSModelType.WORD_VECTOR_NB);
        expressKeywords = SmsTextParser.getWordList("");
        airplaneKeywords = SmsTextParser.getWordList("");
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the classifier and keyword
     * lists are built lazily, once, under class-initialization locking.
     */
    private static class InstanceHolder {
        public static SmsTypeRouter instance = new SmsTypeRouter();
    }

    public static SmsTypeRouter getInstance() {
        return InstanceHolder.instance;
    }

    // true if any segment longer than 6 chars is classified as the given type
    private boolean hasTypedSegment(String msg, String regex, SMSType type) {
        boolean found = false;
        String[] parts = msg.split(regex);
        for (String part: parts) {
            // Segments of six characters or fewer are never classified; the loop stops at the
            // first segment whose label equals the requested type.
            if ((part.length() > 6) && (classify(part).equals(type))) {
                found = true;
                break;
            }
        }
        return found;
    }

    public SMSType classify(String message) {
        return classifier.classify(message);
    }

    /*
     * Input a raw sms and return the formatted sms data as a string
     */
    public String formatMessage(String rawMessage, String timestamp) {
        ParsedSmsData data = new ParsedSmsData();
        // Null or empty input skips classification and returns the JSON of a fresh ParsedSmsData.
        if (rawMessage == null || rawMessage.isEmpty()) {
            return data.toJson();
        }
        SMSType codeType = classify(rawMessage);
        // Only a NORMAL label gets the keyword pass; any other label from the classifier is used
        // as is.
        if (codeType.equals(SMSType.NORMAL)) {
            codeType = detectType(rawMessage);
        }
        data = SmsFormatter.format(rawMessage, codeType);
        data.setTime(timestamp);
        return data.toJson();
    }

    public SMSType detectType(String msg) {
        SMSType detectedType = SMSType.NORMAL;
        // detect express sms
        if (SmsTextParser.containsAnyKeyword(expressKeywords, msg)) {
            if (hasTypedSegment(msg, "", SMSType.EXPRESS)) {
                detectedType = SMSType.EXPRESS;
            } else if (hasTypedSegment(msg, "", SMSType.EXPRESS)) {
                detectedType = SMSType.EXPRESS;
            }
        }
        // detect airplane sms
        if (detectedType.equals(SMSType.NORMAL) && SmsTextParser.containsAnyKeyword(airplaneKeywords, msg)) {
            if (hasTypedSegment(msg, "", SMSType.AIRPLANE)) {
                detectedType = SMSType.AIRPLANE;
            } else if (hasTypedSegment(msg, "", SMSType.AIRPLANE)) {
                detectedType = SMSType.AIRPLANE;
            }
        }
        return detectedType;
    }
}
