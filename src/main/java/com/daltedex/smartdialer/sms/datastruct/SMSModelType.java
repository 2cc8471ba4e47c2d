/*
 * Names model variants. toString yields each constant's text, leading "--" included, rather than
 * the constant name.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSModelType {
    SIMPLE_RULE_LR("--smpile_rule_LR"),
    WORD_VECTOR_NB("--word_vector_NB"),
    INVALID_MODEL("--invalid_model");

    private String text;

    SMSModelType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
