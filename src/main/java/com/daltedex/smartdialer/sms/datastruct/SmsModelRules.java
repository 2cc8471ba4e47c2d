/*
 * Loads a text model for SMS parsing into static tables: a word-to-index map, a list of weight
 * vectors, and several rule maps. Constructing an instance clears every table and refills it from
 * SMSModelLoader, so all instances and the static getters share one state that the latest
 * construction replaces. loadModel first reads a bracketed count N, then N weight rows and one row
 * of words. It then reads key: value rule lines, and finally two special lines: group definitions,
 * and items mapped to AIRLINE.
 */
package com.daltedex.smartdialer.sms.datastruct;

import com.daltedex.smartdialer.sms.util.SMSModelLoadException;
import com.daltedex.smartdialer.sms.util.SMSModelLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmsModelRules {

    /**
     * Maps each word from the word row to its 1-based position, so the first word gets 1.
     */
    private static Map<String, Integer> wordIndex = new HashMap<>();
    /**
     * One list per weight row, in file order, with every entry produced by parseWeight.
     */
    private static List<List<Double>> vectors = new ArrayList<>();

    /**
     * Filled from the rule section: values starting with [[ go to nestedListFields, values
     * starting with [ go to listFields, and anything else goes to scalarFields.
     */
    private static Map<String, String> scalarFields = new HashMap<>();
    private static Map<String, List<String>> listFields = new HashMap<>();
    private static Map<String, List<List<String>>> nestedListFields = new HashMap<>();
    /**
     * Maps every group item (from the third element of a definition on) and each entry of the
     * AIRLINE line to its group name.
     */
    private static Map<String, String> itemToGroup = new HashMap<>();
    /**
     * Group name to a two-element list holding the group's keyword and the third element of its
     * definition.
     */
    private static Map<String, List<String>> groupValues = new HashMap<>();
    /**
     * Holds group keywords whose definition has fewer than two items, or that are not an item of
     * any group read so far.
     */
    private static Set<String> ambiguousNames = new HashSet<>();
    /**
     * Built from the expressRules line: the first element of each inner list maps to the second.
     */
    private static Map<String, String> expressRules = new HashMap<>();

    /**
     * Clearing first is required because the tables are static and loadModel only adds to them;
     * without it a reload would mix in entries from the previous model.
     */
    public SmsModelRules(SMSModelType modelType) throws SMSModelLoadException {
        wordIndex.clear();
        vectors.clear();
        scalarFields.clear();
        listFields.clear();
        nestedListFields.clear();
        itemToGroup.clear();
        groupValues.clear();
        ambiguousNames.clear();
        expressRules.clear();
        loadModel(SMSModelLoader.loadModelLines(modelType));
    }

    public static Map<String, String> getScalarFields() {
        return scalarFields;
    }

    public static Map<String, List<String>> getListFields() {
        return listFields;
    }

    public static Map<String, List<List<String>>> getNestedListFields() {
        return nestedListFields;
    }

    public static Map<String, String> getItemToGroup() {
        return itemToGroup;
    }

    public static Map<String, String> getExpressRules() {
        return expressRules;
    }

    public static Set<String> getAmbiguousNames() {
        return ambiguousNames;
    }

    public static Map<String, List<String>> getGroupValues() {
        return groupValues;
    }

    /**
     * Negates the stored integer and scales it by 1/10000, so "2500" gives -0.25 and "-300" gives
     * 0.03; null or empty input gives null. Non-numeric text throws NumberFormatException, which
     * loadModel turns into SMSModelLoadException.
     */
    public Double parseWeight(String s) throws NumberFormatException {
        Double weight;
        if (s == null || s.isEmpty()) {
            weight = null;
        } else {
            weight = -1 * Integer.parseInt(s) / (double) 10000;
        }
        return weight;
    }

    public Map<String, Integer> getWordIndex() {
        return wordIndex;
    }

    public void loadModel(List<String> lines) throws SMSModelLoadException {
        try {
            if (lines.size() < 1) throw new SMSModelLoadException("load model failed");
            String s = lines.get(0);
            // The first line is a bracketed count, so "[3]" gives N = 3, meaning three weight rows
            // followed by one word row.
            int N = Integer.parseInt(s.substring(1, s.length() - 1));
            List<String> names = new ArrayList<>();
            for (int idx = 1; idx <= N + 1; ++idx) {
                s = lines.get(idx);
                if (s.startsWith("[")) {
                    String body = s.substring(1, s.length() - 1);
                    List<Double> vector = new ArrayList<>();
                    // Cuts the row at each comma in turn and parses the pieces as they stand, so a
                    // row [10,20] yields the weights -0.001 and -0.002.
                    while (true) {
                        int p = body.indexOf(",");
                        if (p < 0) {
                            if (idx == N + 1)
                                names.add(body);
                            else
                                vector.add(parseWeight(body));
                            // The word row never fills vector, so only weight rows are added to
                            // vectors.
                            if (!vector.isEmpty()) vectors.add(vector);
                            break;
                        }
                        String weight = body.substring(0, p);
                        body = body.substring(p + 1);
                        if (idx == N + 1)
                            names.add(weight);
                        else
                            vector.add(parseWeight(weight));
                    }
                }
            }
            for (int i = 0; i < names.size(); i++) {
                wordIndex.put(names.get(i), i + 1);
            }
            //load rules
            for (int i = N + 2; i < lines.size() - 2; ++i) {
                String[] tk = lines.get(i).split(": ");
                // Lines that do not split into exactly one key and one value on ": " are ignored.
                if (tk.length == 2) {
                    String key = tk[0];
                    String value = tk[1];

                    if (value.startsWith("[[")) {
                        // Strips the outer brackets, splits at "], " and trims the leftover
                        // bracket on each piece, so [["a", "b"], ["c", "d"]] becomes [[a, b], [c,
                        // d]].
                        String inside = value.substring(1, value.length() - 1);
                        List<List<String>> valueL = new ArrayList<>();
                        String[] tk2 = inside.split("], ");
                        for (String tt2 : tk2) {
                            tt2 = tt2.replaceAll("^\\[", "");
                            tt2 = tt2.replaceAll("\\]$", "");
                            List<String> strL = new ArrayList<>();
                            for (String tt3 : tt2.split(", ")) {
                                // Quotes are removed by dropping the first and last character of
                                // any token that contains a quote; unquoted tokens are kept
                                // verbatim.
                                if (tt3.contains("\"")) {
                                    tt3 = tt3.substring(1, tt3.length() - 1);
                                }
                                strL.add(tt3);
                            }
                            valueL.add(strL);
                        }

                        // The expressRules key goes into a flat map instead of nestedListFields;
                        // each of its inner lists needs at least two elements.
                        if (key.equals("expressRules")) {
                            for (List<String> kV : valueL) {
                                expressRules.put(kV.get(0), kV.get(1));
                            }
                        } else {
                            nestedListFields.put(key, valueL);
                        }

                    } else if (value.startsWith("[")) {
                        String inside = value.substring(1, value.length() - 1);
                        List<String> valueL = new ArrayList<>();
                        for (String s1 : inside.split(", ")) {
                            if (s1.contains("\""))
                                s1 = s1.substring(1, s1.length() - 1);
                            valueL.add(s1);
                        }
                        listFields.put(key, valueL);
                    } else {
                        scalarFields.put(key, value);
                    }
                }
            }

            // The second-to-last line holds group definitions shaped as [name, keyword, item,
            // ...], and its value is the second piece when split on ": ".
            String itemInfo = lines.get(lines.size() - 2).split(": ")[1];
            if (itemInfo.startsWith("[[")) {
                String inside = itemInfo.substring(1, itemInfo.length() - 1);
                for (String tt1 : inside.split("], ")) {
                    // Every bracket is removed here, whereas the rule section only trims leading
                    // and trailing ones.
                    tt1 = tt1.replace("[", "");
                    tt1 = tt1.replace("]", "");
                    List<String> itemL = new ArrayList<>();
                    for (String tt2 : tt1.split(", ")) {
                        if (tt2.contains("\"")) {
                            tt2 = tt2.substring(1, tt2.length() - 1); //remove "
                        }
                        itemL.add(tt2);
                    }
                    String groupName = itemL.get(0);
                    String groupKeyword = itemL.get(1);
                    List<String> valueL = new ArrayList<>();
                    // The third element is both stored in groupValues and mapped to the group as
                    // an item, because the loop below starts at index 2.
                    String strLen = itemL.get(2);
                    valueL.add(groupKeyword);
                    valueL.add(strLen);
                    groupValues.put(groupName, valueL);
                    for (int i = 2; i < itemL.size(); ++i) {
                        String item = itemL.get(i);
                        itemToGroup.put(item, groupName);
                    }
                    // Example: the definition [G, k, x] has size 3, so k is added; [G, k, x, y]
                    // adds k only if k is not yet an item of this or an earlier group.
                    if ((itemL.size() < 4) || (!itemToGroup.containsKey(groupKeyword))) {
                        ambiguousNames.add(groupKeyword);
                    }
                }
            }
            // Items on the last line are all mapped to AIRLINE, overwriting any group given to the
            // same item above.
            itemInfo = lines.get(lines.size() - 1).split(": ")[1];
            if (itemInfo.startsWith("[")) {
                for (String item : itemInfo.substring(1, itemInfo.length() - 1).split(", ")) {
                    if (item.contains("\"")) item = item.substring(1, item.length() - 1);
                    itemToGroup.put(item, "AIRLINE");
                }
            }
        } catch (NumberFormatException ex) {
            // Only number-parse failures from the count or the weights are translated; other
            // exceptions propagate unchanged.
            throw new SMSModelLoadException("load model failed");
        }
    }

    public List<List<Double>> getVectors() {
        return vectors;
    }
}
