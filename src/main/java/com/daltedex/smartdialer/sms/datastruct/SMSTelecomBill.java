/*
 * Holds carrier billing and data-usage figures from an SMS. toJson puts them under "sms_data" in
 * the same envelope the other ParsedSmsData types use. The setters may be called in any order, and
 * nothing is emitted unless the operator is set.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.Locale;

public class SMSTelecomBill extends ParsedSmsData {

    /**
     * Printed through the enum's toString, which SMSOperatorName does not override. The JSON
     * therefore carries the constant name, such as MOBILE, rather than its display name.
     */
    private SMSOperatorName operator;
    private Float amount;
    private boolean needCharge;
    private Float flowTotal;
    private boolean needFlow;
    private Float flowUsed;
    private Float flowRest;
    private Float flowOver;

    @Override
    public String toJson() {
        String result = "{}";
        if (operator != null) {
            result = String.format(Locale.CHINA, "{\"name\": \"%s\"", operator);
            // Booleans appear only when set, so a false flag and an unset one look alike.
            if (needCharge) {
                result += String.format(Locale.CHINA, ", \"need_charge\": %b", needCharge);
            }
            if (needFlow) {
                result += String.format(Locale.CHINA, ", \"need_flow\": %b", needFlow);
            }
            if (amount != null) {
                // Example: operator MOBILE, needCharge true and amount 10f give {"name": "MOBILE",
                // "need_charge": true, "amount": 10.00} as sms_data.
                result += String.format(Locale.CHINA, ", \"amount\": %.2f", amount);
            }
            if (flowTotal != null) {
                result += String.format(Locale.CHINA, ", \"flow_total\": %.2f", flowTotal);
            }
            if (flowUsed != null) {
                result += String.format(Locale.CHINA, ", \"flow_used\": %.2f", flowUsed);
            }
            if (flowRest != null) {
                result += String.format(Locale.CHINA, ", \"flow_rest\": %.2f", flowRest);
            }
            if (flowOver != null) {
                result += String.format(Locale.CHINA, ", \"flow_over\": %.2f", flowOver);
            }
            result += "}";
            result = String.format(Locale.CHINA, "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}", type, getVersion(), time, result);
        }
        return result;
    }

    public void setFlowUsed(Float flowUsed) {
        this.flowUsed = flowUsed;
    }

    public void setFlowRest(Float flowRest) {
        this.flowRest = flowRest;
    }

    public void setFlowOver(Float flowOver) {
        this.flowOver = flowOver;
    }

    public void setNeedFlow(boolean needFlow) {
        this.needFlow = needFlow;
    }

    public void setFlowTotal(Float flowTotal) {
        this.flowTotal = flowTotal;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public void setOperator(SMSOperatorName operator) {
        this.operator = operator;
    }
}
