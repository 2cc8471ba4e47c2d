/*
 * Static helpers that turn SMS text into category labels, word-count features and extracted
 * fields. extractSmsKeywords strips separators and emits label strings from keyword lists and
 * regexes. computeWordFrequency masks URLs, money, dates and numbers with maskSpecialTokens,
 * splits the text with segmentWords (via splitByScript and isAllCJK) and counts dictionary
 * indices. The field extractors share extractGroups and check candidates through normalizeDate,
 * normalizeTime, extractPrices and airline-code lookups. Rule tables come from SmsModelRules, and
 * the flightFilters and flightEnds lists are read from it once, at class initialization, for use
 * by extractFlightNumbers.
 */
package com.daltedex.smartdialer.sms.util;

import com.daltedex.smartdialer.sms.datastruct.SMSAirlineName;
import com.daltedex.smartdialer.sms.datastruct.SMSBankName;
import com.daltedex.smartdialer.sms.datastruct.SmsModelRules;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsTextParser {
    /**
     * Upper bound on the characters maskSpecialTokens scans; longer text is cut to its first 560
     * characters before any masking.
     */
    private static final int MAX_CONTENT_SIZE = 560;
    /**
     * Placeholders are padded with spaces so that, after masking, splitByScript separates each one
     * into its own non-CJK token such as PIXURL.
     */
    private static final String PIXURL_SYMBOL = " PIXURL ";
    private static final String PIXMONEY_SYMBOL = " PIXMONEY ";
    private static final String PIXDATE_SYMBOL = " PIXDATE ";
    private static final String PIXNUM_SYMBOL = " PIXNUM ";

    /**
     * Returns label strings in the order the checks run. Labels can repeat, because several loops
     * add one label per matching keyword and several checks add the same label. The argument must
     * be non-null, since the first replace is called on it.
     */
    public static List<String> extractSmsKeywords(String smsContent) {
        List<String> results = new ArrayList<String>();
        // Separators are stripped first so the patterns below can match amounts written with
        // spaces, colons or brackets between keyword and number.
        smsContent = smsContent.replace(":", "");
        smsContent = smsContent.replaceAll("\\s", "");
        smsContent = smsContent.replace("￥", "");
        smsContent = smsContent.replace("：", "");
        smsContent = smsContent.replaceAll(":|：|\\[|\\]|\\{|\\}|【|】|\"|”|“", "");
        String[] balanceNeedChargeKeywords = new String[]{"及时交费", "及时缴费", "余额不足", "及时充值", "已欠费", "余额已不足", "已被停机", "尽快充值", "逾期未交费"};
        String[] phoneBalanceKeywords = new String[]{"交易后余额", "活期余额", "元时", "缴费", "待启用", "宽带", "M值", "积分", "交费"};
        String[] phoneBalanceOperatorKeywords = new String[]{"移动","动感地带","神州行","全球通","10086","合家欢","联通","10010","沃卡","OCS","电信","天翼","189.cn","10001","10000号","乐享3G","选沃","189.CN","10198","101901"};
        String[] groupKeywords = new String[]{"拉手","大众点评","糯米","窝窝团","美团","去哪儿网","苏宁易购","东方航空","顺丰速运","快的打车"};
        String[] expressKeywords = new String[]{"顺丰","申通","圆通","中通","汇通","韵达","如风达","EMS","凡客配送","全峰","天天","国通","DHL","汇强","佳吉","UPS快递","快捷","联邦","联昊通","龙邦","全一快递","全日通","三态快递","速尔","天地华宇","优速","宅急送","德邦","邮政","微特派","门对门","新邦","万象","11183","顺风","园通","如凤达"};
        // There is no break here, unlike the needcharge loop further down, so two operator
        // keywords in one message add balance_operator twice; the shop and courier loops behave
        // the same way.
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
        // Group 2 is an optional status phrase, group 3 the amount and group 4 an optional 元.
        // Because -?\d* can match nothing, a bare 余额 still matches with an empty group 3, which is
        // why the amount is tested for emptiness. Example: 余额不足5元 gives group 2 不足 and group 3 5,
        // adding balance_money and balance_needcharge.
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
                    // The status is tested even when no amount was captured, so a low-balance
                    // phrase on its own still adds balance_needcharge.
                    String balanceStatus = matcher.group(2);
                    if (balanceStatus != null && !balanceStatus.isEmpty()) {
                        if (balanceStatus.contains("不足") || balanceStatus.contains("低于") || balanceStatus.contains("少于") || balanceStatus.contains("小于")) {
                            results.add("balance_needcharge");
                        }
                    }
                }
                // Here the amount is a word rather than digits, so group 3 stays empty and
                // balance_money comes only from this check; balance_needcharge may already be
                // present from the status phrase.
                if (smsContent.contains("余额已小于零")) {
                    results.add("balance_money");
                    results.add("balance_needcharge");
                }
            }
        }
        // Arrears: 欠费12.50元 yields 12.50 in group 1 and adds both labels, while 欠费元 matches with
        // an empty amount and adds nothing.
        if (smsContent.contains("欠费") && smsContent.contains("元")) {
            smsContent = smsContent.replace(":", "");
            smsContent = smsContent.replaceAll("\\s", "");
            smsContent = smsContent.replace("￥", "");
            smsContent = smsContent.replace("：", "");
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
        // Without the UNICODE_CHARACTER_CLASS flag, \w covers only ASCII letters, digits and
        // underscore, so a code needs at least one such character right after the keyword or after
        // 是/为.
        Pattern couponNumPattern = Pattern.compile("(券号|券码)(是|为)?(\\w+)");
        if ((smsContent.contains("券号") || smsContent.contains("券码"))) {
            Matcher couponNumMatcher = couponNumPattern.matcher(smsContent);
            if (couponNumMatcher.find()) {
                results.add("group_coupon");
            }
        }
        // The tracking number must contain at least one digit, optionally preceded by ASCII
        // letters, e.g. SF123456.
        Pattern expressNumPattern = Pattern.compile("(单号|快件|快递|运单)(为|是)?([a-zA-Z]*\\d+)");
        // Messages containing 订单号 are skipped because 单号 is a substring of it and would otherwise
        // match order numbers.
        if (!smsContent.contains("订单号") && (smsContent.contains("快递") || smsContent.contains("快件") || smsContent.contains("运单") || smsContent.contains("单号"))) {
            Matcher expressNumMatcher = expressNumPattern.matcher(smsContent);
            if (expressNumMatcher.find()) {
                results.add("express_number");
            }
        }
        // The break stops after the first hit, but the label may already be in the list from the
        // balance checks.
        for (String keyword : balanceNeedChargeKeywords) {
            if (smsContent.contains(keyword)) {
                results.add("balance_needcharge");
                break;
            }
        }

        // These are independent substring tests: 于 and 消费 need not be adjacent, so any message
        // holding both gets group_used.
        if (smsContent.contains("已成功消费") || (smsContent.contains("于") && smsContent.contains("消费")) || smsContent.contains("已使用") || smsContent.contains("被使用")) {
            results.add("group_used");
        }
        // Any of 已, 于 or 由 anywhere plus any receipt word anywhere is enough for express_send.
        if ((smsContent.contains("已") || smsContent.contains("于") || smsContent.contains("由")) && (smsContent.contains("签收") || smsContent.contains("代收") || smsContent.contains("收到"))) {
            results.add("express_send");
        }
        if (smsContent.contains("预计") && (smsContent.contains("派送") || smsContent.contains("送达"))) {
            results.add("express_deliver");
        }
        return results;
    }

    /**
     * Builds a sparse bag-of-words vector whose keys are dictionary indices and whose values are
     * counts. Words missing from wordDict, including the masking placeholders unless the
     * dictionary lists them, are all counted under index 0. wordDict is looked up for each word,
     * so it must be non-null whenever the text yields any word. Example: with wordDict {快递:5},
     * 快递快递到了 segments into 快递, 快递, 到, 了 and gives {5:2.0, 0:2.0}.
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
     * Replaces URLs, money amounts, dates and then plain numbers with space-padded placeholders,
     * one regex pass each; null or empty input gives an empty string.
     */
    public static String maskSpecialTokens(String content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        String[] topLevelDomains = new String[]{".cn", ".com", ".net", ".org", ".COM", ".CN"};
        String[] replaceSymbols = new String[]{PIXURL_SYMBOL, PIXMONEY_SYMBOL, PIXDATE_SYMBOL, PIXNUM_SYMBOL};
        // Pattern order matters: number masking runs last, so the digits inside a money amount or
        // date are already gone, e.g. 2017年5月 becomes PIXDATE rather than two PIXNUM tokens. The
        // money pattern also matches a bare 元 with an empty number, which is masked too.
        String[] patternStrings = new String[]{
                "(http://)?[A-Za-z0-9]+(\\.[A-Za-z0-9-]+)+(/([A-Za-z0-9-]|\\?|=|%)*)*(\\.[A-Za-z0-9-])?"
                , "(-?\\d*\\.\\d{1,2}|-?\\d*)元|￥(-?\\d*\\.\\d{1,2}|-?\\d*)(元)?"
                , "((20)?\\d{2}年)?((\\d{1,2}|本)月)(\\d{1,2}日)?|(20\\d{2})(-|/|\\.)?\\d{1,2}(-|/|\\.)?\\d{1,2}"
                , "\\d+"};
        if (content.length() > MAX_CONTENT_SIZE) {
            content = content.substring(0, MAX_CONTENT_SIZE);
        }
        for (int i = 0; i < patternStrings.length; i++) {
            Pattern p = Pattern.compile(patternStrings[i]);
            Matcher m = p.matcher(content);

            // Distinct matches are collected before any replacement so the text is not changed
            // while the matcher scans it. Example for the money pass: with 12元 and 112元 both
            // present, 112元 is replaced first; replacing 12元 first would leave 1 PIXMONEY.
            List<String> specialTokenList = new ArrayList<String>();
            while (m.find()) {
                String token = m.group();
                if (token != null && !token.isEmpty()) {
                    // A URL containing several of the suffixes is still added once, because of the
                    // contains check.
                    if (i == 0) {
                        for (String topLevelDomain : topLevelDomains) {
                            if (token.contains(topLevelDomain)) {
                                if (!specialTokenList.contains(token)) {
                                    specialTokenList.add(token);
                                }
                            }
                        }
                    } else {
                        if (!specialTokenList.contains(token)) {
                            specialTokenList.add(token);
                        }
                    }
                }
            }
            // Longer tokens are replaced first so shorter ones don't break them up
            Collections.sort(specialTokenList, new StringLengthComparator());
            for (String token : specialTokenList) {
                content = content.replace(token, replaceSymbols[i]);
            }
        }
        return content;
    }

    /**
     * splitByScript first cuts at punctuation and at CJK/non-CJK boundaries; runs that are
     * entirely CJK are then divided by greedy longest dictionary match, while other runs (Latin,
     * digits, placeholders) are kept whole. A null wordDict turns off the dictionary split.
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
            // Example with a dictionary holding 余额 and 余额不足: 余额不足了 yields 余额不足 then 了. A single
            // character always counts as a match, so every position is consumed and the loop ends.
            for (int head = 0; head < token.length(); head++) {
                for (int tail = token.length(); tail > head; tail--) {
                    String subToken = token.substring(head, tail);
                    if (subToken.length() == 1 || wordDict.containsKey(subToken)) {
                        splitTokens.add(subToken);
                        // Setting head to tail - 1 lets the outer head++ resume right after the
                        // matched word.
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
     * Newlines, carriage returns and tabs are removed outright, so lines are joined without a
     * separator, and the full-width ideographic space becomes an ASCII space; null or empty gives
     * an empty string.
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
     * Returns one token list per phrase, phrases being the comma-separated parts of each sentence.
     * Tokens are found by greedy longest match against the union of the item-to-group map,
     * dictEntries and the ambiguous-name set; a character that starts no entry is skipped.
     * Item-map hits are replaced by a dot plus their group name and deduplicated, other hits keep
     * their order and repeats, and a phrase with no hits adds no list. dictEntries must be
     * non-null.
     */
    public static List<List<String>> tokenizeSentences(String content, Map<String, String> dictEntries) {
        List<List<String>> results = new ArrayList<List<String>>();
        if (content == null || content.isEmpty()) {
            return results;
        }
        List<String> allSentences = new ArrayList<String>();
        // String.split drops trailing empty strings, and empty sentences or phrases find no
        // tokens, so consecutive delimiters add nothing.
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
                            // A hit containing 航空 is still consumed, moving head past it, but is
                            // left out of the tokens.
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
                        // Example: if item X maps to group G and the phrase hits are X, Y, X with
                        // Y from dictEntries, the list is .G, Y.
                        if (!itemMap.containsKey(token)) {
                            result.add(token);
                        } else {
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
     * Cuts text at spaces and ASCII or full-width punctuation, then splits each piece wherever
     * characters switch between CJK and non-CJK. Example: 快递SF123到了 becomes 快递, SF123 and 到了.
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
            // One-character pieces are added directly because the loop below starts at index 1 and
            // would not run for them.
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
                    // The final run is appended when the last index is reached, since no boundary
                    // follows it.
                    if (i == segment.length() - 1) {
                        tokens.add(segment.substring(lastIndex));
                    }
                }
            }
        }
        return tokens;
    }

    /**
     * True when every char lies in one of the listed CJK ideograph blocks; an empty string gives
     * true, and any digit, letter, punctuation or placeholder character gives false.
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

    /**
     * Read once at class initialization from the SmsModelRules list fields, an absent key leaving
     * the list empty. extractFlightNumbers rejects a code when its preceding clause contains a
     * filter word or ends with an end word.
     */
    private static List<String> flightFilters = SmsTextParser.getWordList("flightFilters");
    private static List<String> flightEnds = SmsTextParser.getWordList("flightEnds");

    /**
     * Tries each keyword in order, parsing prices from the text after each of its occurrences,
     * the last first; the first keyword that yields a price wins, and null means none did.
     */
    public static Float extractFloatAfterKeywords(String text, Pattern pattern, String[] keywords) {
        Float pricedContained = null;
        String partictext;
        for (String keyword : keywords) {
            partictext = text;
            while (pricedContained == null && !partictext.isEmpty() && partictext.contains(keyword)) {
                int idx = partictext.lastIndexOf(keyword);
                // An occurrence at the very last character leaves nothing to scan and is passed
                // over.
                if (idx != -1 && idx < partictext.length() - 1) {
                    // Scanning starts one character after the occurrence's start, so for a
                    // multi-character keyword its remaining characters are part of the scanned
                    // text; only the first price found there is kept.
                    List<Float> prices = SmsTextParser.extractPrices(partictext.substring(idx + 1), pattern, 0);
                    if (!prices.isEmpty())
                        pricedContained = prices.get(0);
                }
                // Cutting the text before this occurrence makes the next lastIndexOf find the
                // previous one; an occurrence at index 0 empties the text and ends the loop.
                partictext = idx > 0 ? partictext.substring(0, idx) : "";
            }
            if (pricedContained != null)
                break;
        }
        return pricedContained;
    }

    // 取KeywordGroup中被text包含的第一个keyword的分组名称
    public static String findKeywordGroupName(String text, List<List<String>> keywordGroups) {
        // Each inner list's first element is both the group name and one of its keywords, since
        // the scan starts at index 0. Groups are tried in list order, an empty group is passed
        // over, and the result stays empty when no keyword is found.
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
        // Only matches that normalizeDate accepts are masked; the others stay as they are.
        String ret = sms;
        
        if (ret == null || ret.isEmpty())
            return ret;
        
        Matcher matcher = pattern.matcher(ret);
        while (matcher.find()) {
            String date = matcher.group();
            if (date != null && !date.isEmpty() && !SmsTextParser.normalizeDate(date).isEmpty()) {
                String mask = "";
                for (int i = 0; i < date.length(); i++) {
                    mask += "#";
                }
                // The matcher keeps scanning the original string, so its start and end offsets
                // stay correct for ret only because each mask has exactly the length of the text
                // it replaces.
                ret = ret.substring(0, matcher.start()) + mask + ret.substring(matcher.end());
            }
        }
        
        return ret;
    }

    // 以EMS开头的单号去掉EMS前缀，再按快递公司的规则匹配
    public static String pickFlightNumber(String[] candidates, String shippingCompany) {
        // Returns the first non-empty candidate, after dropping an EMS or ems prefix, that fully
        // matches the company's regex from the express rules; if the company has no rule, the
        // first non-empty candidate is returned with only that prefix removed. Returns an empty
        // string when nothing qualifies.
        Map<String, String> rules = SmsModelRules.getExpressRules();
        String ruleRegex = null;
        if (rules.containsKey(shippingCompany))
            ruleRegex = rules.get(shippingCompany);

        for (String code : candidates) {
            if (code.isEmpty())
                continue;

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
                // groupCount is fixed by the pattern, so if groupIdx exceeds it the first match
                // ends the scan and the list stays empty.
                if (matcher.groupCount() < groupIdx)
                    break;
                
                String result = matcher.group(groupIdx);
                if (result != null && !result.isEmpty()) {
                    String[] parts = result.split("、");
                    // Only values with exactly one 、 are split; the two seat strings are added
                    // without a duplicate check, while other values are added once.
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
     * Collects capture group groupIdx (0 for the whole match) from every match, skipping matches
     * where the group is empty or took no part; with allowDuplicates false, later repeats are
     * dropped and first-seen order is kept. Null text or pattern, or a group index beyond the
     * pattern's groups, gives an empty list.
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
     * Unparsable strings are dropped, so the output can be shorter than the input and positions
     * need not line up.
     */
    public static List<Float> parseFloats(List<String> strs) {
        List<Float> rets = new ArrayList<>();
        for (String str : strs) {
            Float price = SmsTextParser.parseFloatOrNull(str);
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
        // entityNameKeys holds regexes, read in parallel with groupIndexList and fieldNamePrefixes
        // by index i: 0 flight numbers, 1 dates, 2 to 4 times, then index 5, and anything above 5
        // is skipped. Each pass matches the text as rewritten by earlier passes. The set holds raw
        // values already replaced, so a value matched by several patterns takes the placeholder of
        // the first.
        Set<String> set = new HashSet<String>();
        Map<String, String> mapMsg = new HashMap<String, String>();

        String msg = shortmsg;
        for (int i = 0; i < entityNameKeys.length; i++) {
            String pattern = entityNameKeys[i];
            int idx = 0;

            // The matcher runs over msg as it stood when this pass began; replacements made during
            // the pass do not change which matches it finds.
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
                    // Text made only of delimiters splits into an empty array, which this guard
                    // handles; empty text splits into one empty string.
                    if (result.length > 0)
                        prevText = result[result.length-1];

                    if (prevText.contains("前序航班")) {
                        continue;
                    } else if (SMSAirlineName.getFromName(nameKey.substring(0, 2)) == null) {
                        continue;
                    }
                } else if (i == 1) {  // date, stored normalized, skipped if filtered
                    String normedDate = SmsTextParser.normalizeDate(nameKey);
                    if (normedDate.isEmpty()) {
                        continue; // skip filtered date
                    } else {
                        entityValue = normedDate;
                    }
                } else if (i == 2) {  // time, stored normalized, skipped if filtered
                    String normedTime = SmsTextParser.normalizeTime(nameKey);
                    if (normedTime.isEmpty())
                        continue;  // skip filtered time
                    else
                        entityValue = normedTime;
                } else if (i > 2 && i < 5) {  // time, stored normalized, skipped if filtered
                    String normedTime = SmsTextParser.normalizeTime(nameKey);
                    if (normedTime.isEmpty())
                        continue;  // skip filtered time
                    else
                        entityValue = normedTime;
                } else if (i > 5) {
                    continue;
                }
                // Checked after normalization, so a value already replaced, possibly by another
                // entity type, is skipped without using up an index.
                if (set.contains(nameKey)) {
                    continue;
                }

                // idx counts per entity type, so keys run prefix0, prefix1 and so on; the map
                // stores the normalized value, e.g. a yyyy-MM-dd date, under that key.
                String keyPlaceholder = fieldNamePrefixes[i] + idx;
                String entityMask = "{" + keyPlaceholder + "}";
                // String.replace rewrites every occurrence of the raw value, so one placeholder
                // covers all of them.
                msg = msg.replace(nameKey, entityMask);
                set.add(nameKey);
                idx++;
                if (i != 5)
                    mapMsg.put(keyPlaceholder, entityValue);
            }
        }
        mapMsg.put("NORMSMS", msg);
        return mapMsg;
    }

    /**
     * True only for exactly 11 digits starting with 13, 15 or 18; 13812345678 passes, while
     * 17812345678 or a 10-digit number does not.
     */
    public static boolean isMobileNumber(String code) {
        return code != null && code.replaceAll("\\d+", "").isEmpty() && code.length() == 11
                && (code.startsWith("13") || code.startsWith("15") || code.startsWith("18"));
    }

    /**
     * Rejects a code when any filter word occurs anywhere in msg, when msg ends with an end word,
     * when the code is an 11-digit mobile number, or when it starts with qq. Otherwise the code is
     * kept only if its non-letter characters number more than half its length: SF12345 keeps 5 of
     * 7, more than 7/2 = 3, so it passes; ABCD12 keeps 2 of 6, not more than 3, so it fails. code
     * must be non-null once the first checks pass.
     */
    public static boolean isCandidateCode(String msg, String code, List<String> filters, List<String> ends) {
        boolean ret = false;

        if (SmsTextParser.containsAnyKeyword(filters, msg) || SmsTextParser.isMobileNumber(code) || SmsTextParser.endsWithAny(ends, msg)) {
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
        if (text == null || list == null) {
            return false;
        }

        // An empty-string element matches every text, since String.contains("") is true; an empty
        // or null list gives false.
        for (String str : list) {
            if (text.contains(str)) {
                return true;
            }
        }

        return false;
    }

    // 取bankName中第一个（完全）匹配的
    public static SMSBankName findBankName(List<String> bankName) {
        // ASCII and full-width square brackets are stripped before the exact-name lookup; the
        // first name that resolves wins, and null means none did or the list was null or empty.
        SMSBankName name = null;
        if (null != bankName && !bankName.isEmpty()) {
            for (String bankname : bankName) {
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
     * Returns H:M text or an empty string. Full-width colons are turned into ASCII ones first, so
     * 12：45 takes the colon branch.
     */
    public static String normalizeTime(String rawtime) {
        String normtime = "";
        if (rawtime != null && !rawtime.isEmpty()) {
            rawtime = rawtime.replace("：", ":");
            // 11时54分
            if (rawtime.contains("分")) {
                // Example: 11时54分 splits into 11 and 54分, and the last character is dropped to
                // give 11:54; 9点5分 gives 9:5 without padding. The branch relies on an hour marker,
                // since parts[1] must exist.
                String[] parts = rawtime.split("时|点");
                String hour = parts[0];
                String minute = parts[1].substring(0, parts[1].length() - 1);
                normtime = hour + ":" + minute;
            } else if (rawtime.length() == 4) { // 1545
                String hour = rawtime.substring(0, 2);
                String minute = rawtime.substring(2);
                // On two-digit strings, comparing with 00, 24 and 60 orders like numbers, so 1545
                // gives 15:45 while 2460 gives an empty result.
                if (hour.compareTo("00") >= 0 && hour.compareTo("24") < 0 && minute.compareTo("00") >= 0
                        && minute.compareTo("60") < 0)
                    normtime = hour + ":" + minute;
            } else if (rawtime.contains(":")) { // 12:45
                // Colon times are returned as given.
                normtime = rawtime;
            }

        }
        return normtime;
    }

    /**
     * Keywords are checked in list order, so the result is the first keyword of the list found in
     * the text, not the first in text order; empty when none is found.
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
     * Returns the first distinct non-empty group value, or an empty string.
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
        // Suffixes are tried in array order, and a later one is used only when the text after an
        // earlier one yields no valid date. For each, whole matches (group 0) after its last
        // occurrence are normalized and the first valid one is returned.
        String ret = "";
        for (String suffix : suffixList) {
            // 只取最后一个key的索引
            int idx = msg.lastIndexOf(suffix);
            if (idx == -1)
                continue;
            else if (idx < msg.length() - 1) {
                // Scanning starts one character after the suffix's start, and a suffix at the
                // final character is skipped.
                String subMsg = msg.substring(idx + 1);
                List<String> datesStr = extractGroups(subMsg, patterns, 0, true);
                List<String> dates = new ArrayList<>();
                for (String str : datesStr) {
                    String date = SmsTextParser.normalizeDate(str);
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
        // Null text or list gives false; an empty-string element makes any text match.
        for (String key : list) {
            if (text.endsWith(key)) {
                return true;
            }
        }
        return false;
    }

    // date格式为2017-07-16、2017/8/12、12-02、0503、11月12日、12日等，不符合的返回空
    public static String normalizeDate(String rawdate) {
        // Returns yyyy-MM-dd or an empty string. Partial dates are completed from the current date
        // of the default Calendar, so the same input can give different results on different days.
        String normdate = "";
        if (rawdate != null && !rawdate.isEmpty()) {
            final String origdate = rawdate;
            rawdate = rawdate.replace("/", "-");
            Calendar cal = Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            int curMon = cal.get(Calendar.MONTH)+1;
            int curDay = cal.get(Calendar.DAY_OF_MONTH);

            // Dates with 月 are rebuilt from the original text: split at the year, month, day and 号
            // markers, pad single digits, join with dashes, so 11月3号 becomes 11-03 and 17年5月3日
            // becomes 17-05-03.
            if (origdate.contains("月")) {
            	// 如11月03号
            	String newRawDate = "";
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
            	int newMon = curDay2Day > 0 ? curMon % 12 + 1 : curMon;
            	rawdate = newMon + "-" + day;
            }

            // Digit-only strings are read by length as MMdd, yyMMdd or yyyyMMdd when month is
            // below 13 and day below 32, e.g. 20170503 becomes 2017-05-03; other lengths or values
            // are left for the parse to reject.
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
                    // A month-day date gets the current year unless its month lies more than three
                    // months before the current one, in which case it is taken as next year: in
                    // November, 02-10 becomes next year's February, while in May, 03-01 stays this
                    // year.
                    int year = month < curMon && curMon-month > 3 ? curYear+1 : curYear;
                    rawdate = year + "-" + rawdate;
                } else if (parts[0].length() == 2) {
                    rawdate = "20" + rawdate;
                }
                // Parsing then formatting pads the fields; the default lenient SimpleDateFormat
                // rolls overflow forward, so 2017-02-30 comes out as 2017-03-02, and any parse or
                // number error leaves the result empty.
                normdate = normFmt.format(normFmt.parse(rawdate));
            } catch (Exception e) {
            }
        }
        
        return normdate;
    }

    /**
     * Returns distinct codes from group groupIdx whose first two characters name a known airline,
     * skipping a code when its preceding clause (the text after the last punctuation before the
     * group) contains a flightFilters word or ends with a flightEnds word. Codes are assumed to
     * have at least two characters.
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

                if (SmsTextParser.containsAnyKeyword(flightFilters, prevText) || SmsTextParser.endsWithAny(flightEnds, prevText))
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
            // 0, 00 and values like 05, with a leading zero not followed by a dot, are skipped;
            // 0.5 passes this test.
            if (price == null || price.isEmpty() || price.equals("0") || price.equals("00") || (price.startsWith("0") && !price.startsWith("0.")))
                continue;

            // Here filtered being true means the candidate is kept: it passes if its group holds a
            // currency marker, or if the text after the match starts with a comma, 逗, 元 or 人民币 or
            // is empty.
            boolean filtered = true;
            int idx = matcher.end();
            if (price.matches(".*(￥|RMB|人民币|CNY|元).*")) {
                filtered = true;
            } else {
                filtered = false;
            }

            // 消费15.00惊险无比的6个小时, 后面不跟逗号、“元”等不合法
            // 6.7元，后面跟“元”等后缀也合法
            if (!filtered) {
                // The rest is taken after the whole match, not after the group, so a marker the
                // pattern itself consumed does not count here.
                String afterMatch = msg.substring(idx);
                if (afterMatch.matches("^(,|，|逗|元|人民币).*") || afterMatch.isEmpty()) {
                    filtered = true;
                }
            }

            // "."位于“逗”之前的不合法
            if (filtered) {
                int posDot = price.indexOf(".");
                int posDou = price.indexOf("逗");
                // indexOf gives -1 when 逗 is absent, so only a value holding both, with the dot
                // first, is rejected.
                if (posDot != -1 && posDot < posDou)
                    filtered = false;
            }

            if (filtered) {
                // After the markers are removed, a remainder that does not parse is dropped
                // without error.
                price = price.replaceAll("逗|￥|RMB|人民币|CNY|元", "");
                Float priceDouble = SmsTextParser.parseFloatOrNull(price);
                if (priceDouble != null)
                    values.add(priceDouble);
            }

        }
        return values;
    }

    // 找第一个有效的日期，无效的过滤掉
    public static String extractFirstNormalizedDate(String shortmsg, Pattern datePatterns, int groupIdx) {
        // Duplicates are removed before normalizing, so each distinct raw match is tried once, in
        // match order.
        String date = "";
        List<String> dates = extractGroups(shortmsg, datePatterns, groupIdx, false);
        for (String cand : dates) {
            String normedDate = SmsTextParser.normalizeDate(cand);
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
            String normedTime = SmsTextParser.normalizeTime(cand);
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
     * Null, empty or non-numeric input gives null; Float.parseFloat also accepts forms such as 1e3
     * and ignores surrounding whitespace.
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
     * Parses through float and truncates toward zero, so 12.9 gives 12 and -3.7 gives -3; float
     * precision limits large values, so 16777217 comes back as 16777216, and values beyond int
     * range are clamped to its limits.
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
