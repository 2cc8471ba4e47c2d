package com.daltedex.smartdialer.sms.format;

import com.daltedex.smartdialer.sms.datastruct.CodeSmsData;
import com.daltedex.smartdialer.sms.datastruct.ExpressSmsData;
import com.daltedex.smartdialer.sms.datastruct.SMSBankBill;
import com.daltedex.smartdialer.sms.datastruct.SMSExpressName;
import com.daltedex.smartdialer.sms.datastruct.SMSType;
import com.daltedex.smartdialer.sms.datastruct.ParsedSmsData;
import com.daltedex.smartdialer.sms.util.SmsTextParser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a classified message into its data: the verification code, the courier and track id, or
 * the bank and amount. Other types carry only their type.
 */
public class SmsFormatter {
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<![A-Za-z0-9])([A-Za-z0-9]{4,8})(?![A-Za-z0-9])");
    private static final Pattern TRACK_PATTERN = Pattern.compile("(?<![A-Za-z0-9])((?:EMS|ems)?[A-Za-z]{0,2}[0-9]{8,15})(?![A-Za-z0-9])");
    private static final Pattern COURIER_PATTERN = Pattern.compile("([\\u4e00-\\u9fa5A-Z]{2,6}(?:快递|速递|物流|快运))");
    private static final Pattern BANK_PATTERN = Pattern.compile("[【\\[]([^】\\]]+)[】\\]]");
    private static final Pattern CARD_PATTERN = Pattern.compile("尾号\\s*([0-9]{4})");
    private static final Pattern AMOUNT_PATTERN = Pattern.compile("([0-9]+(?:,[0-9]{3})*(?:\\.[0-9]{1,2})?)元");
    private static final Pattern BALANCE_PATTERN = Pattern.compile("余额[^0-9]{0,4}([0-9]+(?:,[0-9]{3})*(?:\\.[0-9]{1,2})?)");

    public static ParsedSmsData format(String message, SMSType type) {
        ParsedSmsData data;
        switch (type) {
            case CODE:
                data = formatCode(message);
                break;
            case EXPRESS:
                data = formatExpress(message);
                break;
            case BANK:
                data = formatBank(message);
                break;
            default:
                data = new ParsedSmsData();
                break;
        }
        data.setType(type);
        return data;
    }

    private static ParsedSmsData formatCode(String message) {
        CodeSmsData data = new CodeSmsData();
        List<String> filters = SmsTextParser.getWordList("codeFilters");
        List<String> ends = SmsTextParser.getWordList("codeEnds");
        Matcher matcher = CODE_PATTERN.matcher(message);
        while (matcher.find()) {
            String code = matcher.group(1);
            if (code.matches(".*[0-9].*") && SmsTextParser.isCandidateCode(message, code, filters, ends)) {
                data.setCode(code);
                break;
            }
        }
        return data;
    }

    private static ParsedSmsData formatExpress(String message) {
        ExpressSmsData data = new ExpressSmsData();
        String company = SmsTextParser.extractFirstGroup(message, COURIER_PATTERN, 1);
        SMSExpressName name = SMSExpressName.getFromName(company);
        if (name == null) {
            for (SMSExpressName each : SMSExpressName.values()) {
                if (message.contains(each.getName())) {
                    name = each;
                    break;
                }
            }
        }
        data.setExpressName(name);
        List<String> candidates = SmsTextParser.extractGroups(message, TRACK_PATTERN, 1, false);
        String shippingCompany = name == null ? "" : name.toString();
        data.setTrackId(SmsTextParser.pickFlightNumber(candidates.toArray(new String[0]), shippingCompany));
        return data;
    }

    private static ParsedSmsData formatBank(String message) {
        SMSBankBill data = new SMSBankBill();
        data.setBankName(SmsTextParser.findBankName(SmsTextParser.extractGroups(message, BANK_PATTERN, 1, false)));
        String card = SmsTextParser.extractFirstGroup(message, CARD_PATTERN, 1);
        data.setCardNumber(card);
        List<Float> amounts = SmsTextParser.parseFloats(SmsTextParser.extractGroups(message.replace(",", ""), AMOUNT_PATTERN, 1, true));
        if (!amounts.isEmpty()) {
            if (message.contains("收入") || message.contains("存入") || message.contains("转入")) {
                data.setIncomeAmount(amounts.get(0));
            } else {
                data.setOutAmount(amounts.get(0));
            }
            data.setTradeFlag(true);
        }
        String balance = SmsTextParser.extractFirstGroup(message.replace(",", ""), BALANCE_PATTERN, 1);
        data.setAccountBalance(SmsTextParser.parseFloatOrNull(balance));
        return data;
    }
}
