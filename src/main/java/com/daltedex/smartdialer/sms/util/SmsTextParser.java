package com.daltedex.smartdialer.sms.util;

import com.daltedex.smartdialer.sms.datastruct.SmsModelRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsTextParser {
    private static final int MAX_CONTENT_SIZE = 560;
    private static final String PIXURL_SYMBOL = " PIXURL ";
    private static final String PIXMONEY_SYMBOL = " PIXMONEY ";
    private static final String PIXDATE_SYMBOL = " PIXDATE ";
    private static final String PIXNUM_SYMBOL = " PIXNUM ";

    /**
     * Returns feature labels found in the text. A label can appear several times, once per
     * matching keyword or pattern hit. Null content throws.
     */
    public static List<String> extractSmsKeywords(String smsContent) {
        List<String> results = new ArrayList<String>();
        smsContent = smsContent.replace(":", "");
        // Whitespace and punctuation are stripped first so that text split by spaces, colons or
        // brackets still matches the keywords and patterns below.
        smsContent = smsContent.replaceAll("\\s", "");
        smsContent = smsContent.replace("￥", "");
        smsContent = smsContent.replace("：", "");
        smsContent = smsContent.replaceAll(":|：|\\[|\\]|\\{|\\}|【|】|\"|”|“", "");
        String[] balanceNeedChargeKeywords = new String[]{"及时交费", "及时缴费", "余额不足", "及时充值", "已欠费", "余额已不足", "已被停机", "尽快充值", "逾期未交费"};
        String[] phoneBalanceKeywords = new String[]{"交易后余额", "活期余额", "元时", "缴费", "待启用", "宽带", "M值", "积分", "交费"};
        String[] phoneBalanceOperatorKeywords = new String[]{"移动","动感地带","神州行","全球通","10086","合家欢","联通","10010","沃卡","OCS","电信","天翼","189.cn","10001","10000号","乐享3G","选沃","189.CN","10198","101901"};
        String[] groupKeywords = new String[]{"拉手","大众点评","糯米","窝窝团","美团","去哪儿网","苏宁易购","东方航空","顺丰速运","快的打车"};
        String[] expressKeywords = new String[]{"顺丰","申通","圆通","中通","汇通","韵达","如风达","EMS","凡客配送","全峰","天天","国通","DHL","汇强","佳吉","UPS快递","快捷","联邦","联昊通","龙邦","全一快递","全日通","三态快递","速尔","天地华宇","优速","宅急送","德邦","邮政","微特派","门对门","新邦","万象","11183","顺风","园通","如凤达"};
        // There is no break here, so each operator keyword found adds another balance_operator
        // entry and the duplicates stay in the result.
        for (String operatorKeyword : phoneBalanceOperatorKeywords) {
            if (smsContent.contains(operatorKeyword)) {
                results.add("balance_operator");
            }
        }
        for (String groupKeyword : groupKeywords) {
            if (smsContent.contains(groupKeyword)) {
                results.add("group_shops");
            }
        }
        for (String expressKeyword : expressKeywords) {
            if (smsContent.contains(expressKeyword)) {
                results.add("express_agents");
            }
        }
        // The amount group can match empty because of -?\d*. For example, "余额不足" gives group 2
        // "不足" and an empty group 3, which adds needcharge but not balance_money.
        Pattern balanceMoneyPattern = Pattern.compile("(余额|金额)(已?为|共计|是|已?不足|已?低于|已?少于|已小于|已?≤)?(-?\\d*\\.\\d{1,2}|-?\\d*)(元?)");
        if (smsContent.contains("余额") || smsContent.contains("金额")) {
            // The amount is only extracted when none of the excluded balance keywords appear
            boolean seemsHasExtractMoney = true;
            for (String balanceKeyword : phoneBalanceKeywords) {
                if (smsContent.contains(balanceKeyword)) {
                    seemsHasExtractMoney = false;
                    break;
                }
            }

            if (seemsHasExtractMoney) {
                Matcher matcher = balanceMoneyPattern.matcher(smsContent);
                while (matcher.find()) {
                    String moneyStr;
                    moneyStr = matcher.group(3);
                    if (moneyStr != null && !moneyStr.isEmpty()) {
                        results.add("balance_money");
                    }
                    String balanceStatus = matcher.group(2);
                    if (balanceStatus != null && !balanceStatus.isEmpty()) {
                        if (balanceStatus.contains("不足") || balanceStatus.contains("低于") || balanceStatus.contains("少于") || balanceStatus.contains("小于")) {
                            results.add("balance_needcharge");
                        }
                    }
                }
                // This phrase has no digits, so the pattern above finds no amount for it.
                if (smsContent.contains("余额已小于零")) {
                    results.add("balance_money");
                    results.add("balance_needcharge");
                }
            }
        }
        if (smsContent.contains("欠费") && smsContent.contains("元")) {
            smsContent = smsContent.replace(":", "");
            smsContent = smsContent.replaceAll("\\s", "");
            smsContent = smsContent.replace("￥", "");
            smsContent = smsContent.replace("：", "");
            // For example, "欠费12.50元" captures "12.50" and adds both the money and the needcharge
            // labels.
            Pattern p = Pattern.compile("欠费(-?\\d*\\.\\d{1,2}|-?\\d*)元");
            Matcher matcher = p.matcher(smsContent);
            if (matcher.find()) {
                String str_money = matcher.group(1);
                if (str_money != null && !str_money.isEmpty()) {
                    results.add("balance_money");
                    results.add("balance_needcharge");
                }
            }
        }
        Pattern couponNumPattern = Pattern.compile("(券号|券码)(是|为)?(\\w+)");
        if ((smsContent.contains("券号") || smsContent.contains("券码"))) {
            Matcher couponNumMatcher = couponNumPattern.matcher(smsContent);
            if (couponNumMatcher.find()) {
                results.add("group_coupon");
            }
        }
        Pattern expressNumPattern = Pattern.compile("(单号|快件|快递|运单)(为|是)?([a-zA-Z]*\\d+)");
        // "订单号" contains "单号", so order numbers are excluded before looking for tracking numbers.
        if (!smsContent.contains("订单号") && (smsContent.contains("快递") || smsContent.contains("快件") || smsContent.contains("运单") || smsContent.contains("单号"))) {
            Matcher expressNumMatcher = expressNumPattern.matcher(smsContent);
            if (expressNumMatcher.find()) {
                results.add("express_number");
            }
        }
        for (String keyword : balanceNeedChargeKeywords) {
            if (smsContent.contains(keyword)) {
                results.add("balance_needcharge");
                break;
            }
        }

        // "于" counts only together with "消费"; on its own it does not mark the coupon as used.
        if (smsContent.contains("已成功消费") || (smsContent.contains("于") && smsContent.contains("消费")) || smsContent.contains("已使用") || smsContent.contains("被使用")) {
            results.add("group_used");
        }
        if ((smsContent.contains("已") || smsContent.contains("于") || smsContent.contains("由")) && (smsContent.contains("签收") || smsContent.contains("代收") || smsContent.contains("收到"))) {
            results.add("express_send");
        }
        if (smsContent.contains("预计") && (smsContent.contains("派送") || smsContent.contains("送达"))) {
            results.add("express_deliver");
        }
        return results;
    }

    /**
     * Counts token occurrences per dictionary index. All tokens missing from wordDict are counted
     * under index 0. wordDict must be non-null here, unlike in segmentWords.
     */
    public static Map<Integer, Double> computeWordFrequency(String smsContent, Map<String, Integer> wordDict) {
        Map<Integer, Double> wordFrequency = new HashMap<Integer, Double>();
        smsContent = maskSpecialTokens(smsContent);
        List<String> keywords = segmentWords(smsContent, wordDict);
        for (String keyword : keywords) {
            Integer bucketIndex = 0;
            if (wordDict.containsKey(keyword)) {
                bucketIndex = wordDict.get(keyword);
            }
            Double count = 0D;
            if (wordFrequency.containsKey(bucketIndex)) {
                count = wordFrequency.get(bucketIndex);
            }
            wordFrequency.put(bucketIndex, count + 1);
        }
        return wordFrequency;
    }

    /**
     * Masks URLs, then money, then dates, then leftover digit runs. This order matters because the
     * final \d+ pass would otherwise break up amounts and dates. Null or empty input gives "".
     */
    public static String maskSpecialTokens(String content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        String[] topLevelDomains = new String[]{".cn", ".com", ".net", ".org", ".COM", ".CN"};
        String[] replaceSymbols = new String[]{PIXURL_SYMBOL, PIXMONEY_SYMBOL, PIXDATE_SYMBOL, PIXNUM_SYMBOL};
        // Index i here pairs with replaceSymbols[i]. The money pattern also matches a bare "元", so
        // every 元 is masked even without digits.
        String[] patternStrings = new String[]{
                "(http://)?[A-Za-z0-9]+(\\.[A-Za-z0-9-]+)+(/([A-Za-z0-9-]|\\?|=|%)*)*(\\.[A-Za-z0-9-])?"
                , "(-?\\d*\\.\\d{1,2}|-?\\d*)元|￥(-?\\d*\\.\\d{1,2}|-?\\d*)(元)?"
                , "((20)?\\d{2}年)?((\\d{1,2}|本)月)(\\d{1,2}日)?|(20\\d{2})(-|/|\\.)?\\d{1,2}(-|/|\\.)?\\d{1,2}"
                , "\\d+"};
        // Only the first 560 characters are masked and returned; the rest is dropped.
        if (content.length() > MAX_CONTENT_SIZE) {
            content = content.substring(0, MAX_CONTENT_SIZE);
        }
        for (int i = 0; i < patternStrings.length; i++) {
            Pattern p = Pattern.compile(patternStrings[i]);
            Matcher m = p.matcher(content);

            List<String> specialTokenList = new ArrayList<String>();
            while (m.find()) {
                String token = m.group();
                if (token != null && !token.isEmpty()) {
                    // URL-shaped matches count only if they contain a listed domain ending. For
                    // example, "abc.com" is masked but "1.5" is not.
                    if (i == 0) {
                        for (String topLevelDomain : topLevelDomains) {
                            if (token.contains(topLevelDomain)) {
                                if (!specialTokenList.contains(token)) {
                                    specialTokenList.add(token);
                                }
                            }
                        }
                    } else {
                        // Duplicates are skipped because String.replace already replaces every
                        // occurrence.
                        if (!specialTokenList.contains(token)) {
                            specialTokenList.add(token);
                        }
                    }
                }
            }
            // Longer tokens are replaced first so shorter ones don't break them up
            Collections.sort(specialTokenList, new StringLengthComparator());
            // For example, with number tokens "123" and "12", replacing "12" first would leave "
            // PIXNUM 3".
            for (String token : specialTokenList) {
                content = content.replace(token, replaceSymbols[i]);
            }
        }
        return content;
    }

    /**
     * Non-CJK runs stay whole, and CJK runs are cut by dictionary match. With a null wordDict, no
     * CJK cutting is done.
     */
    public static List<String> segmentWords(String smsContent, Map<String, Integer> wordDict) {
        List<String> result = new ArrayList<String>();
        if (smsContent == null || smsContent.isEmpty()) {
            return result;
        }
        List<String> tokens = splitByScript(smsContent);
        for (String token : tokens) {
            if (wordDict == null || !isAllCJK(token)) {
                result.add(token);
                continue;
            }
            // Greedy longest match against the dictionary, falling back to single characters
            List<String> splitTokens = new ArrayList<String>();
            for (int head = 0; head < token.length(); head++) {
                for (int tail = token.length(); tail > head; tail--) {
                    String subToken = token.substring(head, tail);
                    // Single characters always match, so every pass consumes at least one
                    // character. For example, with "余额" in the dictionary, "余额不足" gives "余额", "不",
                    // "足".
                    if (subToken.length() == 1 || wordDict.containsKey(subToken)) {
                        splitTokens.add(subToken);
                        // The outer loop's head++ then resumes at tail.
                        head = tail - 1;
                        break;
                    }
                }
            }
            for (String splitToken : splitTokens) {
                result.add(splitToken);
            }
        }
        return result;
    }

    /**
     * Removes line breaks and tabs, and turns full-width spaces into ASCII spaces. Null gives "".
     */
    public static String stripControlChars(String content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        content = content.replace("\n", "");
        content = content.replace("\r", "");
        content = content.replace("\t", "");
        content = content.replace("　", " ");
        return content;
    }

    /**
     * Splits content into sentences, then into clauses at commas, and returns one token list per
     * clause that matched anything. dictEntries must be non-null.
     */
    public static List<List<String>> tokenizeSentences(String content, Map<String, String> dictEntries) {
        List<List<String>> results = new ArrayList<List<String>>();
        if (content == null || content.isEmpty()) {
            return results;
        }
        List<String> allSentences = new ArrayList<String>();
        String[] sentences = content.split("[。！；;!]");
        for (String sentence : sentences) {
            allSentences.add(sentence);
        }
        Set<String> ambiguousSet = SmsModelRules.getAmbiguousNames();
        Map<String, String> itemMap = SmsModelRules.getItemToGroup();
        for (String sentence : allSentences) {
            String[] phrases = sentence.split("[,，]");
            for (String phrase : phrases) {
                List<String> tokens = new ArrayList<String>();
                for (int head = 0; head < phrase.length(); head++) {
                    for (int tail = phrase.length(); tail > head; tail--) {
                        String subToken = phrase.substring(head, tail);
                        if (itemMap.containsKey(subToken) || dictEntries.containsKey(subToken) || ambiguousSet.contains(subToken)) {
                            // Matches containing "航空" are consumed but not emitted, so their
                            // characters cannot match again as shorter words.
                            if (!(subToken.contains("航空"))) {
                                tokens.add(subToken);
                            }
                            head = tail - 1;
                            break;
                        }
                    }
                }
                if (!tokens.isEmpty()) {
                    List<String> result = new ArrayList<String>();
                    for (String token : tokens) {
                        if (!itemMap.containsKey(token)) {
                            result.add(token);
                        } else {
                            // Item names become their group prefixed with ".". Each group appears
                            // at most once per clause, while other tokens may repeat.
                            token = "." + itemMap.get(token);
                            if (!result.contains(token)) {
                                result.add(token);
                            }
                        }
                    }
                    results.add(result);
                }
            }
        }
        return results;
    }

    /**
     * Splits at ASCII and full-width punctuation or spaces, then at each switch between CJK and
     * other characters. For example, "余额100元" becomes "余额", "100", "元".
     */
    private static List<String> splitByScript(String smsContent) {
        List<String> tokens = new ArrayList<String>();
        if (smsContent == null || smsContent.isEmpty()) {
            return tokens;
        }
        String[] segments = smsContent.split("[ ，。！；：,;!:]");
        for (String segment : segments) {
            if (segment.isEmpty()) {
                continue;
            }
            // This case is handled here because the loop below starts at 1 and would never add a
            // one-character segment.
            if (segment.length() == 1) {
                tokens.add(segment);
            } else {
                boolean currentScriptCJK = isAllCJK(segment.substring(0, 1));
                int lastIndex = 0;
                for (int i = 1; i < segment.length(); i++) {
                    boolean charIsCJK = isAllCJK(segment.substring(i, i + 1));
                    if (charIsCJK != currentScriptCJK) {
                        tokens.add(segment.substring(lastIndex, i));
                        lastIndex = i;
                        currentScriptCJK = charIsCJK;
                    }
                    if (i == segment.length() - 1) {
                        tokens.add(segment.substring(lastIndex));
                    }
                }
            }
        }
        return tokens;
    }

    /**
     * True only when every char is in a CJK ideograph block. An empty string counts as all CJK.
     */
    private static boolean isAllCJK(String smsContent) {
        boolean result = true;
        for (int i = 0; i < smsContent.length(); i++) {
            char ch = smsContent.charAt(i);
            Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) {
                continue;
            }
            result = false;
            break;
        }
        return result;
    }
}
