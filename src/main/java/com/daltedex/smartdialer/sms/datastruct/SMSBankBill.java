/*
 * Holds the fields taken from a bank card SMS and turns them into a JSON string through toJson,
 * which the ParsedSmsData parent declares. A parser fills the object through the setters in any
 * order. toJson then reads every field at once and places the card fields under "sms_data" inside
 * an envelope that carries the inherited type, version and time. Strings from the message pass
 * through escapeJson, while enum fields are printed through their toString.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.Locale;

public class SMSBankBill extends ParsedSmsData {
    private SMSBankName bankName;
    private SMSBankCardType cardType;
    private String cardNumber;
    private SMSBankCurrency currency;
    private String repayDate;
    private String billDate;
    private Float repayAmount;
    private Float leastRepayAmount;
    private Float incomeAmount;
    private Float outAmount;
    private Float accountBalance;
    private Float creditBalance;
    private boolean tradeFlag;

    @Override
    public String toJson() {
        // Stays "{}" when bankName is null, so the bank name is the one field needed for any
        // output, and every other field is optional.
        String result = "{}";
        if (bankName != null) {
            result = String.format(Locale.CHINA, "{\"name\": \"%s\"", bankName);
            if (cardType != null) {
                result += String.format(Locale.CHINA, ", \"card_type\": \"%s\"", cardType);
            }
            // Null and empty strings are treated alike and leave the key out.
            if (cardNumber != null && !cardNumber.isEmpty()) {
                result += String.format(Locale.CHINA, ", \"card_number\": \"%s\"", escapeJson(cardNumber));
            }
            if (currency != null) {
                result += String.format(Locale.CHINA, ", \"currency_type\": \"%s\"", currency);
            }
            if (repayDate != null && !repayDate.isEmpty()) {
                result += String.format(Locale.CHINA, ", \"repay_date\": \"%s\"", escapeJson(repayDate));
            }
            if (billDate != null && !billDate.isEmpty()) {
                result += String.format(Locale.CHINA, ", \"bill_date\": \"%s\"", escapeJson(billDate));
            }
            // Amounts print with two decimals under Locale.CHINA, which uses a dot separator. For
            // example, a repayAmount of 1234.5f gives "repay_amount": 1234.50.
            if (repayAmount != null) {
                result += String.format(Locale.CHINA, ", \"repay_amount\": %.2f", repayAmount);
            }
            if (leastRepayAmount != null) {
                result += String.format(Locale.CHINA, ", \"leastrepay_amount\": %.2f", leastRepayAmount);
            }
            if (incomeAmount != null) {
                result += String.format(Locale.CHINA, ", \"income_amount\": %.2f", incomeAmount);
            }
            if (outAmount != null) {
                result += String.format(Locale.CHINA, ", \"out_amount\": %.2f", outAmount);
            }
            if (accountBalance != null) {
                result += String.format(Locale.CHINA, ", \"account_balance\": %.2f", accountBalance);
            }
            if (creditBalance != null) {
                result += String.format(Locale.CHINA, ", \"credit_balance\": %.2f", creditBalance);
            }
            // A false flag looks the same as an unset one, so the key appears only when the flag
            // is set and is then always written as true.
            if (tradeFlag) {
                result += String.format(Locale.CHINA, ", \"trade_flag\": %b", tradeFlag);
            }
            result += "}";
            // The envelope is added last, after the inner object is closed. With only a bank name
            // set, the result is {"sms_type": ..., "sms_data": {"name": "..."}}.
            result = String.format(Locale.CHINA, "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}", type, getVersion(), time, result);
        }
        return result;
    }

    public void setCardType(SMSBankCardType cardType) {
        this.cardType = cardType;
    }

    public void setCurrency(SMSBankCurrency currency) {
        this.currency = currency;
    }

    public void setBankName(SMSBankName bankName) {
        this.bankName = bankName;
    }

    public void setRepayAmount(Float repayAmount) {
        this.repayAmount = repayAmount;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setTradeFlag(boolean tradeFlag) {
        this.tradeFlag = tradeFlag;
    }

    public void setLeastRepayAmount(Float leastRepayAmount) {
        this.leastRepayAmount = leastRepayAmount;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public void setIncomeAmount(Float incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setOutAmount(Float outAmount) {
        this.outAmount = outAmount;
    }

    public void setAccountBalance(Float accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setCreditBalance(Float creditBalance) {
        this.creditBalance = creditBalance;
    }

    /**
     * Package-private, so other classes here can use it. The value must be non-null because its
     * length is read first. Quote and backslash get a backslash prefix, and newline, carriage
     * return and tab get their short escapes.
     */
    static String escapeJson(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20)
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    else
                        sb.append(c);
            }
        }
        return sb.toString();
    }
}
