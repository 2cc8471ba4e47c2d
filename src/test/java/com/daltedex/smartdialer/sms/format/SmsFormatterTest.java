package com.daltedex.smartdialer.sms.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.sms.datastruct.SMSBankName;
import com.daltedex.smartdialer.sms.datastruct.SMSExpressName;
import com.daltedex.smartdialer.sms.datastruct.SMSType;
import com.daltedex.smartdialer.sms.util.SmsTextParser;
import com.daltedex.smartdialer.sms.util.SmsTypeResolver;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * A classified message turned into its data (bank and amounts, courier and track id, verification
 * code), and the text rules the parser rests on.
 */
public class SmsFormatterTest {

    private static final String VERSION = "--word_vector_NB_0.81";

    @Test
    public void bankMessageGivesBankCardAmountAndBalance() {
        String json = SmsFormatter.format("【招商银行】您尾号1234的卡03月05日消费1,250.50元，余额8,000.00元", SMSType.BANK).toJson();
        assertEquals("{\"sms_type\": \"BANK\", \"version\": \"" + VERSION + "\", \"sms_time\": \"null\", \"sms_data\": "
                + "{\"name\": \"CMB\", \"card_number\": \"1234\", \"out_amount\": 1250.50, \"account_balance\": 8000.00,"
                + " \"trade_flag\": true}}", json);

        // money coming in is income, not spending
        String income = SmsFormatter.format("[中国工商银行]尾号8888账户存入300元", SMSType.BANK).toJson();
        assertTrue(income, income.contains("\"name\": \"ICBC\"") && income.contains("\"income_amount\": 300.00"));
        assertFalse(income.contains("out_amount"));

        // without a known bank there is nothing to show
        assertEquals("{}", SmsFormatter.format("【某某商城】尾号1234消费10元", SMSType.BANK).toJson());
    }

    @Test
    public void expressMessageGivesCourierAndTrackId() {
        String json = SmsFormatter.format("【顺丰速运】您的快件SF1234567890已到达小区门口", SMSType.EXPRESS).toJson();
        assertTrue(json, json.contains("{\"name\": \"SHUNFENG\", \"track_id\": \"SF1234567890\"}"));
        // an EMS number loses its prefix; the courier is named with its suffix
        json = SmsFormatter.format("您的圆通快递单号EMS98765432101已发出", SMSType.EXPRESS).toJson();
        assertTrue(json, json.contains("{\"name\": \"YUANTONG\", \"track_id\": \"98765432101\"}"));
    }

    @Test
    public void codeMessageGivesItsCodeButNotAPhoneNumber() {
        String json = SmsFormatter.format("验证码8461，5分钟内有效，请勿告诉他人", SMSType.CODE).toJson();
        assertTrue(json, json.startsWith("{\"sms_type\": \"CODE\"") && json.contains("{\"code\": \"8461\"}"));
        // other types carry only their type
        assertEquals("{}", SmsFormatter.format("周末一起吃饭", SMSType.NORMAL).toJson());
        assertEquals(SMSType.NORMAL, SmsFormatter.format("周末一起吃饭", SMSType.NORMAL).getType());
    }

    @Test
    public void candidateCodeRules() {
        assertTrue(SmsTextParser.isCandidateCode("code AB1234", "AB1234", null, null));
        assertFalse("mostly letters", SmsTextParser.isCandidateCode("code ABC12", "ABC12", null, null));
        assertFalse("qq number", SmsTextParser.isCandidateCode("qq1234", "qq1234", null, null));
        assertFalse("a mobile number", SmsTextParser.isCandidateCode("call 13912345678", "13912345678", null, null));
        assertFalse("filtered word", SmsTextParser.isCandidateCode("order 8461", "8461", Collections.singletonList("order"), null));
        assertFalse("ending word", SmsTextParser.isCandidateCode("8461 yuan", "8461", null, Arrays.asList("yuan")));
    }

    @Test
    public void bankNameTimeAndDateAreNormalized() {
        assertEquals(SMSBankName.CCB, SmsTextParser.findBankName(Arrays.asList("【淘宝】", "[中国建设银行]")));
        assertNull(SmsTextParser.findBankName(Collections.<String>emptyList()));
        assertEquals(SMSExpressName.ZHONGTONG, SMSExpressName.getFromName("中通快递"));

        assertEquals("11:54", SmsTextParser.normalizeTime("11时54分"));
        assertEquals("15:45", SmsTextParser.normalizeTime("1545"));
        assertEquals("", SmsTextParser.normalizeTime("2575"));
        assertEquals("12:45", SmsTextParser.normalizeTime("12：45"));

        assertEquals("2017-07-16", SmsTextParser.normalizeDate("2017年7月16日"));
        assertEquals("2017-08-12", SmsTextParser.normalizeDate("2017/8/12"));
        assertEquals("2017-05-03", SmsTextParser.normalizeDate("170503"));
        assertEquals("", SmsTextParser.normalizeDate("tomorrow"));

        assertEquals(Integer.valueOf(12), SmsTextParser.parseIntOrNull("12.9"));
        assertNull(SmsTextParser.parseFloatOrNull("abc"));
        assertEquals(SMSType.BANK, SmsTypeResolver.getSmsType(6));
        assertEquals(SMSType.NORMAL, SmsTypeResolver.getSmsType(11));
    }
}
