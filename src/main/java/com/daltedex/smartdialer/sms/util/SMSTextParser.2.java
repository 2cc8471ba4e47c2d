package com.daltedex.smartdialer.sms.util;

import com.daltedex.smartdialer.sms.datastruct.SMSAirlineName;
import com.daltedex.smartdialer.sms.datastruct.SMSBankName;
import com.daltedex.smartdialer.sms.datastruct.SmsModelRules;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that pull prices, dates, times, flight numbers, seats and keyword matches out of
 * SMS text; word lists come from the SmsModelRules tables.
 */
public class SMSTextParser {

    /**
     * Read once when the class loads; a key missing from the rule table gives an empty list, so
     * that filter then never matches.
     */
    private static List<String> flightFilters = SMSTextParser.getWordList("flightFilters");
    private static List<String> flightEnds = SMSTextParser.getWordList("flightEnds");

    /**
     * Tries each keyword in order, parsing prices from the text after its last occurrence; the
     * first keyword that yields a price wins, and null means none did.
     */
    public static Float extractFloatAfterKeywords(String text, Pattern pattern, String[] keywords) {
        Float pricedContained = null;
        String partictext;
        for (String keyword : keywords) {
            partictext = text;
            while (pricedContained == null && !partictext.isEmpty() && partictext.contains(keyword)) {
                int idx = partictext.lastIndexOf(keyword);
                if (idx != -1 && idx < partictext.length() - 1) {
                    // Starts one character past the keyword start, so the rest of a
                    // multi-character keyword stays in front of the number.
                    List<Float> prices = SMSTextParser.extractPrices(partictext.substring(idx + 1), pattern, 0);
                    if (!prices.isEmpty())
                        pricedContained = prices.get(0);
                }
                partictext = idx > 0 ? partictext.substring(idx) : "";
            }
            if (pricedContained != null)
                break;
        }
        return pricedContained;
    }

    // 取KeywordGroup中被text包含的第一个keyword的分组名称
    public static String findKeywordGroupName(String text, List<List<String>> keywordGroups) {
        String ret = "";
        int i = 0;
        while (i < keywordGroups.size() && ret.isEmpty()) {
            for (String keyword : keywordGroups.get(i)) {
                if (text.contains(keyword)) {
                    ret = keywordGroups.get(i).get(0);
                    break;
                }
            }
            i++;
        }
        return ret;
    }
    
    // 把能解析成日期的匹配替换为等长的#
    public static String maskPatternMatches(String sms, Pattern pattern) {
        String ret = sms;
        
        if (ret == null || ret.isEmpty())
            return ret;
        
        Matcher matcher = pattern.matcher(ret);
        while (matcher.find()) {
            String date = matcher.group();
            // Only matches that normalizeDate accepts are masked; other digit runs stay as they
            // are.
            if (date != null && !date.isEmpty() && !SMSTextParser.normalizeDate(date).isEmpty()) {
                String mask = "";
                for (int i = 0; i < date.length(); i++) {
                    mask += "#";
                }
                ret = ret.substring(0, matcher.start()) + mask + ret.substring(matcher.end());
            }
        }
        
        return ret;
    }

    // 以EMS开头的单号去掉EMS前缀，再按快递公司的规则匹配
    public static String pickFlightNumber(String[] candidates, String shippingCompany) {
        Map<String, String> rules = SmsModelRules.getExpressRules();
        String ruleRegex = null;
        if (rules.containsKey(shippingCompany))
            ruleRegex = rules.get(shippingCompany);

        for (String code : candidates) {
            if (code.isEmpty())
                continue;

            // The prefix is removed before the rule check, so "EMS123" is tested and returned as
            // "123".
            if (code.startsWith("EMS") || code.startsWith("ems"))
                code = code.substring(3);
            if (null == ruleRegex) {
                return code;
            } else if (Pattern.matches(ruleRegex, code)) {
                return code;
            }
        }

        return "";
    }

    // 形如“3排A、B”的座位信息拆成“3排A座”和“3排B”两项
    public static List<String> extractSeatGroups(String shortmsg, Pattern patterns, int groupIdx) {
        List<String> results = new ArrayList<>();
        
        if (shortmsg != null && !shortmsg.isEmpty() && patterns != null) {
            Matcher matcher = patterns.matcher(shortmsg);
            while (matcher.find()) {
                if (matcher.groupCount() < groupIdx)
                    break;
                
                String result = matcher.group(groupIdx);
                if (result != null && !result.isEmpty()) {
                    String[] parts = result.split("、");
                    // Only an exact pair is split, e.g. "3排A、B": parts = ["3排A","B"], parts1 =
                    // ["3","A、B"], giving "3排A座" and "3排B"; three or more seats stay whole.
                    if (parts.length == 2) {
                        String[] parts1 = result.split("排");
                        String groups0 = parts[0] + "座";
                        String groups1 = parts1[0] + "排" + parts[1];
                        results.add(groups0);
                        results.add(groups1);
                    } else {
                        if (!results.contains(result))
                            results.add(result);
                    }
                }
            }
        }

        return results;
    }

    /**
     * Returns group groupIdx of every match in text order, skipping null or empty captures; an
     * out-of-range groupIdx gives an empty list.
     */
    public static List<String> extractGroups(String msg, Pattern patterns, int groupIdx, boolean allowDuplicates) {
        List<String> results = new ArrayList<>();

        if (msg != null && !msg.isEmpty() && patterns != null) {
            Matcher matcher = patterns.matcher(msg);
            while (matcher.find()) {
                if (matcher.groupCount() < groupIdx)
                    break;

                String code = matcher.group(groupIdx);
                if (code != null && !code.isEmpty()) {
                    if (allowDuplicates) {
                        results.add(code);
                    } else {
                        if (!results.contains(code))
                            results.add(code);
                    }
                }
            }
        }

        return results;
    }

    /**
     * Unparsable entries are dropped; the others keep their order.
     */
    public static List<Float> parseFloats(List<String> strs) {
        List<Float> rets = new ArrayList<>();
        for (String str : strs) {
            Float price = SMSTextParser.parseFloatOrNull(str);
            if (null != price) {
                rets.add(price);
            }
        }
        return rets;
    }

    // 对于扫描到的实体，满足条件的在短信中替换为命名占位符，如{fieldName0}、{fieldName1}……
    // 占位符与实体值保存在返回的Map中（第6类实体只替换、不保存），替换后的短信保存在"NORMSMS"下
    public static Map<String, String> replaceEntitiesWithPlaceholders(final String shortmsg, String[] entityNameKeys,
            int[] groupIndexList, String[] fieldNamePrefixes) {
        Set<String> set = new HashSet<String>();
        Map<String, String> mapMsg = new HashMap<String, String>();

        String msg = shortmsg;
        for (int i = 0; i < entityNameKeys.length; i++) {
            String pattern = entityNameKeys[i];
            int idx = 0;

            // Each kind is matched against the message as already masked by earlier kinds, so
            // earlier kinds take precedence over overlapping text.
            Matcher matcher = Pattern.compile(pattern).matcher(msg);
            while (matcher.find()) {
                String nameKey = matcher.group(groupIndexList[i]);
                int pos = matcher.start();
                if (nameKey == null || nameKey.isEmpty())
                    continue;

                String entityValue = nameKey;
                if (i == 0) {  // flight number, skipped if filtered
                    // filter wrong code
                    String textStr = shortmsg.substring(0, pos);
                    String patterns = "，|。|！|；|,|;|!";
                    String[] result = textStr.split(patterns);
                    String prevText = "";
                    if (result.length > 0)
                        prevText = result[result.length-1];

                    if (prevText.contains("前序航班")) {
                        continue;
                    } else if (SMSAirlineName.getFromName(nameKey.substring(0, 2)) == null) {
                        continue;
                    }
                } else if (i == 1) {  // date, stored normalized, skipped if filtered
                    String normedDate = SMSTextParser.normalizeDate(nameKey);
                    if (normedDate.isEmpty()) {
                        continue; // skip filtered date
                    } else {
                        entityValue = normedDate;
                    }
                } else if (i == 2) {  // time, stored normalized, skipped if filtered
                    String normedTime = SMSTextParser.normalizeTime(nameKey);
                    if (normedTime.isEmpty())
                        continue;  // skip filtered time
                    else
                        entityValue = normedTime;
                } else if (i > 2 && i < 5) {  // time, stored normalized, skipped if filtered
                    String normedTime = SMSTextParser.normalizeTime(nameKey);
                    if (normedTime.isEmpty())
                        continue;  // skip filtered time
                    else
                        entityValue = normedTime;
                } else if (i > 5) {
                    continue;
                }
                if (set.contains(nameKey)) {
                    continue;
                }

                String keyPlaceholder = fieldNamePrefixes[i] + idx;
                String entityMask = "{" + keyPlaceholder + "}";
                // Replaces every occurrence of the value, not just this match.
                msg = msg.replace(nameKey, entityMask);
                // The counter is per kind, so prefixes "flight" and "date" give {flight0},
                // {flight1}, {date0}.
                idx++;
                if (i != 5)
                    mapMsg.put(keyPlaceholder, entityValue);
            }
        }
        mapMsg.put("NORMSMS", msg);
        return mapMsg;
    }

    public static boolean isMobileNumber(String code) {
        // Exactly 11 digits starting with 13, 15 or 18; the length check also rejects the empty
        // string.
        return code != null && code.replaceAll("\\d+", "").isEmpty() && code.length() == 11
                && (code.startsWith("13") || code.startsWith("15") || code.startsWith("18"));
    }

    /**
     * code must not be null. Returns false when msg contains a filter word, msg ends with an end
     * word, or code is a mobile number.
     */
    public static boolean isCandidateCode(String msg, String code, List<String> filters, List<String> ends) {
        boolean ret = false;

        if (SMSTextParser.containsAnyKeyword(filters, msg) || SMSTextParser.isMobileNumber(code) || SMSTextParser.endsWithAny(ends, msg)) {
            ret = false;
        } else {
            ret = true;
        }

        if (ret) {
            // 以qq开头的不算
            if (code.startsWith("qq")) {
                ret = false;
            } else {
                // 去掉字母后剩余字符不超过一半的，去掉
                String str = code.replaceAll("[A-Za-z]+", "");
                // Integer halving: "AB1234" leaves 4 > 3 and passes, "ABC12" leaves 2, which is
                // not > 2, and fails.
                if (str.length() > code.length() / 2)
                    ret = true;
                else
                    ret = false;
            }

        }

        return ret;
    }

    // 列表中是否有元素被包含在text中
    public static boolean containsAnyKeyword(List<String> list, String text) {
        // A null list or text gives false; an empty string in the list matches any non-null text.
        if (text == null || list == null) {
            return false;
        }

        for (String str : list) {
            if (text.contains(str)) {
                return true;
            }
        }

        return false;
    }

    // 取bankName中第一个（完全）匹配的
    public static SMSBankName findBankName(List<String> bankName) {
        SMSBankName name = null;
        if (null != bankName && !bankName.isEmpty()) {
            for (String bankname : bankName) {
                // Square and 【】 brackets are removed before the lookup; null if no entry maps to a
                // bank.
                bankname = bankname.replaceAll("\\[|\\]|【|】", "");
                SMSBankName fullName = SMSBankName.getFromName(bankname);
                if (null != fullName) {
                    name = fullName;
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Returns "HH:MM" or "" when the input is not recognized. Full-width colons are converted
     * first.
     */
    public static String normalizeTime(String rawtime) {
        String normtime = "";
        if (rawtime != null && !rawtime.isEmpty()) {
            rawtime = rawtime.replace("：", ":");
            // 11时54分
            if (rawtime.contains("分")) {
                // "11时54分" splits into ["11","54分"] and gives "11:54"; an hour marker 时 or 点 must
                // precede the minutes.
                String[] parts = rawtime.split("时|点");
                String hour = parts[0];
                String minute = parts[1].substring(0, parts[1].length() - 1);
                normtime = hour + ":" + minute;
            } else if (rawtime.length() == 4) { // 1545
                String hour = rawtime.substring(0, 2);
                String minute = rawtime.substring(2);
                if (hour.compareTo("00") >= 0 && hour.compareTo("24") < 0 && minute.compareTo("00") >= 0
                        && minute.compareTo("60") < 0)
                    normtime = hour + ":" + minute;
            } else if (rawtime.contains(":")) { // 12:45
                // Colon forms are returned unchanged, without range checks.
                normtime = rawtime;
            }

        }
        return normtime;
    }

    /**
     * Keyword order decides priority; null or empty input gives "".
     */
    public static String findFirstContainedWord(String shortmsg, List<String> keywords) {
        String ret = "";
        if (shortmsg == null || keywords == null || keywords.isEmpty() || shortmsg.isEmpty()) {
            return ret;
        }

        for (String word : keywords) {
            if (shortmsg.contains(word)) {
                ret = word;
                break;
            }
        }
        return ret;
    }

    /**
     * First distinct non-empty capture, or "" when nothing matched.
     */
    public static String extractFirstGroup(String msg, Pattern patterns, int groupIdx) {
        String ret = "";
        List<String> results = extractGroups(msg, patterns, groupIdx, false);
        if (!results.isEmpty())
            ret = results.get(0);
        return ret;
    }

    // 取最后一个匹配suffixList中suffix的后面的第一个日期并规整化，如2017-01-05。
    public static String extractDateAfterSuffix(String msg, Pattern patterns, String[] suffixList) {
        String ret = "";
        for (String suffix : suffixList) {
            // 只取最后一个key的索引
            int idx = msg.lastIndexOf(suffix);
            if (idx == -1)
                continue;
            else if (idx < msg.length() - 1) {
                String subMsg = msg.substring(idx + 1);
                List<String> datesStr = extractGroups(subMsg, patterns, 0, true);
                List<String> dates = new ArrayList<>();
                for (String str : datesStr) {
                    String date = SMSTextParser.normalizeDate(str);
                    if (!date.isEmpty())
                        dates.add(date);
                }
                if (!dates.isEmpty()) {
                    ret = dates.get(0);
                }
                if (!ret.isEmpty())
                    break;
            }
        }
        return ret;
    }

    // text是否以list中任一元素结尾
    public static boolean endsWithAny(List<String> list, String text) {
        if (text == null || list == null) {
            return false;
        }
        for (String key : list) {
            if (text.endsWith(key)) {
                return true;
            }
        }
        return false;
    }

    // date格式为2017-07-16、2017/8/12、12-02、0503、11月12日、12日等，不符合的返回空
    public static String normalizeDate(String rawdate) {
        String normdate = "";
        if (rawdate != null && !rawdate.isEmpty()) {
            final String origdate = rawdate;
            rawdate = rawdate.replace("/", "-");
            Calendar cal = Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            int curMon = cal.get(Calendar.MONTH)+1;
            int curDay = cal.get(Calendar.DAY_OF_MONTH);

            if (origdate.contains("月")) {
            	// 如11月03号
            	String newRawDate = "";
            	// "2017年7月16日" gives "2017-07-16" and "11月3号" gives "11-03"; empty pieces are
            	// skipped and single digits get a leading zero.
            	String[] dates = origdate.split("年|月|日|号");
            	for (String date : dates) {
            		if (date.isEmpty()) continue;
            		if (date.length() == 1) { // 一位数补0
            			date = "0" + date;
            		}
            		newRawDate += date + "-";
            	}
            	newRawDate = newRawDate.substring(0, newRawDate.length()-1);
            	rawdate = newRawDate;
            } else if (origdate.matches("\\d{1,2}日")) {
            	String day = origdate.replace("日", "");
            	// 只有day日，如果day小于curDay则是下个月，否则是这个月。
            	int curDay2Day = curDay - Integer.parseInt(day);
            	// A day before today means next month, with December wrapping to 1: on the 20th of
            	// May, "12日" gives "6-12", while "25日" gives "5-25".
            	int newMon = curDay2Day > 0 ? curMon % 12 + 1 : curMon;
            	rawdate = newMon + "-" + day;
            }

            // Digit-only input is read as MMDD, YYMMDD or YYYYMMDD; if month ≥ 13 or day ≥ 32 it
            // is left as is and later fails to parse.
            if (!rawdate.contains("-") && rawdate.matches("\\d+")) {
                if (rawdate.length() == 4) { // 0503
                    String month = rawdate.substring(0, 2);
                    String day = rawdate.substring(2);
                    if (Integer.parseInt(month) < 13 && Integer.parseInt(day) < 32)
                        rawdate = month + "-" + day;
                } else if (rawdate.length() == 6) { // 170503
                    String month = rawdate.substring(2, 4);
                    String day = rawdate.substring(4);
                    if (Integer.parseInt(month) < 13 && Integer.parseInt(day) < 32)
                        rawdate = rawdate.substring(0, 2) + "-" + month + "-" + day;
                } else if (rawdate.length() == 8) { // 20170503
                    String month = rawdate.substring(4, 6);
                    String day = rawdate.substring(6);
                    if (Integer.parseInt(month) < 13 && Integer.parseInt(day) < 32)
                        rawdate = rawdate.substring(0, 4) + "-" + month + "-" + day;
                }
            }

            String[] parts = rawdate.split("-");
            SimpleDateFormat normFmt = new SimpleDateFormat("yyyy-MM-dd");
            try {
                if (parts.length == 2) {
                    int month = Integer.parseInt(parts[0]);
                    // Month-day gets next year only when its month is more than three months
                    // before the current one: in November "02-05" becomes next year, "09-05" stays
                    // this year.
                    int year = month < curMon && curMon-month > 3 ? curYear+1 : curYear;
                    rawdate = year + "-" + rawdate;
                } else if (parts[0].length() == 2) {
                    // A two-digit year gets "20" prepended: "17-05-03" becomes "2017-05-03".
                    rawdate = "20" + rawdate;
                }
                // SimpleDateFormat is lenient by default, so out-of-range values roll over, e.g.
                // "2017-02-30" becomes "2017-03-02"; unparsable input leaves "".
                normdate = normFmt.format(normFmt.parse(rawdate));
            } catch (Exception e) {
            }
        }
        
        return normdate;
    }

    /**
     * Distinct codes in text order, dropped when the clause before the code contains a filter word
     * or ends with an end word, and kept only if the first two characters name an airline.
     */
    public static List<String> extractFlightNumbers(String shortmsg, Pattern pattern, int groupIdx) {
        List<String> ret = new ArrayList<>();
        Matcher matcher = pattern.matcher(shortmsg);
        while (matcher.find()) {
            String code = matcher.group(groupIdx);
            if (code != null && !code.isEmpty() && !ret.contains(code)) {
                // filter wrong code
                String partial = shortmsg.substring(0, matcher.start(groupIdx));
                String patterns = "，|。|！|；|,|;|!";
                String[] result = partial.split(patterns);
                String prevText = "";
                if (result.length > 0)
                    prevText = result[result.length - 1];

                if (SMSTextParser.containsAnyKeyword(flightFilters, prevText) || SMSTextParser.endsWithAny(flightEnds, prevText))
                    continue;

                if (SMSAirlineName.getFromName(code.substring(0, 2)) != null) {
                    ret.add(code);
                }
            }
        }
        return ret;
    }

    // 从标量规则表中查找keyword对应的值，找不到返回空
    public static String lookupName(final String keyword) {
        if (SmsModelRules.getScalarFields().containsKey(keyword))
            return SmsModelRules.getScalarFields().get(keyword);
        else
            return "";
    }

    // 提取价格：带“￥、RMB、人民币、CNY、元”的，或后面紧跟“,、，、逗、元、人民币”或位于末尾的数字；0开头的只接受“0.”开头的
    public static List<Float> extractPrices(String msg, Pattern pattern, int groupIdx) {
        List<Float> values = new ArrayList<Float>();

        Matcher matcher = pattern.matcher(msg);
        while (matcher.find()) {
            if (matcher.groupCount() < groupIdx)
                break;

            String price = matcher.group(groupIdx);
            if (price == null || price.isEmpty() || price.equals("0") || price.equals("00") || (price.startsWith("0") && !price.startsWith("0.")))
                continue;

            boolean filtered = true;
            int idx = matcher.end();
            // A capture carrying a currency marker is accepted directly; otherwise the text after
            // the whole match must start with a comma, 逗, 元 or 人民币, or be empty.
            if (price.matches(".*(￥|RMB|人民币|CNY|元).*")) {
                filtered = true;
            } else {
                filtered = false;
            }

            // 消费15.00惊险无比的6个小时, 后面不跟逗号、“元”等不合法
            // 6.7元，后面跟“元”等后缀也合法
            if (!filtered) {
                String afterMatch = msg.substring(idx);
                if (afterMatch.matches("^(,|，|逗|元|人民币).*") || afterMatch.isEmpty()) {
                    filtered = true;
                }
            }

            // "."位于“逗”之前的不合法
            if (filtered) {
                // Rejected when a point comes before 逗 inside the capture.
                int posDot = price.indexOf(".");
                int posDou = price.indexOf("逗");
                if (posDot != -1 && posDot < posDou)
                    filtered = false;
            }

            if (filtered) {
                // Markers are stripped before parsing: "￥120" gives 120.0 and "6.7元" gives 6.7.
                price = price.replaceAll("逗|￥|RMB|人民币|CNY|元", "");
                Float priceDouble = SMSTextParser.parseFloatOrNull(price);
                if (priceDouble != null)
                    values.add(priceDouble);
            }

        }
        return values;
    }

    // 找第一个有效的日期，无效的过滤掉
    public static String extractFirstNormalizedDate(String shortmsg, Pattern datePatterns, int groupIdx) {
        String date = "";
        // Candidates are distinct and in text order; the first one that normalizes wins.
        List<String> dates = extractGroups(shortmsg, datePatterns, groupIdx, false);
        for (String cand : dates) {
            String normedDate = SMSTextParser.normalizeDate(cand);
            if (!normedDate.isEmpty()) {
                date = normedDate;
                break;
            }
        }
        return date;
    }

    // 从列表规则表中取key对应的词表，找不到返回空列表
    public static List<String> getWordList(final String key) {
        List<String> ret = new ArrayList<String>();
        if (SmsModelRules.getListFields().containsKey(key))
            ret = SmsModelRules.getListFields().get(key);
        return ret;
    }

    // 找第一个有效的时间，无效的过滤掉
    public static String extractFirstTime(String msg, Pattern timePatterns, int groupIdx) {
        String time = "";
        List<String> times = extractGroups(msg, timePatterns, groupIdx, false);
        for (String cand : times) {
            String normedTime = SMSTextParser.normalizeTime(cand);
            if (!normedTime.isEmpty()) {
                time = normedTime;
                break;
            }
        }
        return time;
    }

    // 从嵌套列表规则表中取key对应的关键词分组，找不到返回空列表
    public static List<List<String>> getKeywordGroups(final String key) {
        List<List<String>> ret = new ArrayList<List<String>>();
        if (SmsModelRules.getNestedListFields().containsKey(key))
            ret = SmsModelRules.getNestedListFields().get(key);
        return ret;
    }

    /**
     * Null for null, empty or unparsable input; Float.parseFloat also accepts forms like "1e3",
     * "NaN" and surrounding whitespace.
     */
    public static Float parseFloatOrNull(String val) {
        Float ret = null;
        if (val != null && !val.isEmpty()) {
            try {
                ret = Float.parseFloat(val);
            } catch (NumberFormatException ex) {

            }
        }
        return ret;
    }

    /**
     * Parses as float and truncates toward zero: "12.9" gives 12, "-3.7" gives -3; huge values
     * saturate at the int limits and "NaN" gives 0.
     */
    public static Integer parseIntOrNull(String val) {
        Float f = null;
        Integer ret = null;
        if (val != null && !val.isEmpty()) {
            try {
                f = Float.parseFloat(val);
                if (f != null) {
                    ret = f.intValue();
                }
            } catch (NumberFormatException ex) {

            }
        }
        return ret;
    }

}
