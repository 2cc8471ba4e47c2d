/*
 * Formats phone numbers for display and translates positions between raw and formatted text. For
 * the default country CN, numbers that are not international calls to other countries are spaced
 * by PhoneFormatRules. That is a digit trie of Chinese prefixes whose node types are summed into a
 * code that picks the layout; other numbers go to Android's PhoneNumberUtils. Cursor and highlight
 * positions are mapped by counting dialable characters, which formatting keeps in order. The trie
 * built at class load, the cached format preference and the cached country code are static and
 * shared by all callers.
 */
package com.daltedex.smartdialer.utils;

import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

public class PhoneNumberFormatUtil {

    /**
     * Every prefix type is a distinct power of two, so the sum over a matched path tells which
     * prefixes matched, e.g. 128 for 0 plus 16 for 010 gives 144.
     */
    static class PhoneFormatRules
    {
        /**
         * Slots 0 to 9 hold digits and slot 10 holds '+'. isLeaf stays true until a child is
         * added, and type stays 0 on nodes that only lie inside a longer prefix.
         */
        public class PrefixTreeNode
        {
            PrefixTreeNode[] children;
            int type;
            boolean isLeaf;

            public PrefixTreeNode(int type)
            {
                this.children = new PrefixTreeNode[11];
                this.type = type;
                this.isLeaf = true;
            }

            /**
             * Characters other than digits and '+' report no child, which ends a lookup there.
             */
            public boolean hasChild(char c)
            {
                int index;

                if (c == '+')
                {
                    index = 10;
                }
                else
                {
                    if (c < '0' || c > '9')
                    {
                        return false;
                    }

                    index = c - '0';
                }

                return (children[index] != null);
            }
        }

        private PrefixTreeNode root;

        public PhoneFormatRules()
        {
            buildPrefixTree();
        }

        /**
         * Strips dashes and spaces, then inserts separators at fixed offsets for the summed prefix
         * type. Inputs of four characters or fewer and unmatched types come back stripped only.
         * force applies the mobile and service splits at any length, e.g. a partly typed "13812"
         * becomes "138-12"; without force they need exactly 11 or 10 characters.
         */
        private String formatByPrefix(String phonenum, boolean force)
        {
            StringBuilder sb = new StringBuilder(phonenum);
            char ch;
            for (int i = 0; i < sb.length(); i ++)
            {
                ch = sb.charAt(i);
                if (ch == '-' || ch == ' ')
                {
                    sb.deleteCharAt(i);
                    // Stepping back rechecks the character that moved into the deleted slot, so
                    // runs such as "--" are fully removed.
                    i --;
                }
            }
            int len = sb.length();
            if (len <= 4)
            {
                return sb.toString();
            }
            int prefixType = lookupPrefixType(sb.toString());

            final int NORMAL_MOBILE_NUM_LEN = 11;

            switch (prefixType)
            {
            // 0 (128) plus a listed area code such as 010 (16): "01012345678" becomes "010
            // 12345678".
            case 144: // area code with leading 0
                if (len >= 4)
                {
                    sb.insert(3, ' ');
                }
                break;

            // A 0 prefix with no listed area code, e.g. "05711234567" becomes "0571 1234567".
            case 128: // other numbers with leading 0
                if (len >= 5)
                {
                    sb.insert(4, ' ');
                }
                break;

            case 1: // mobile
                if ((force || len == NORMAL_MOBILE_NUM_LEN) && len > 3)
                {
                    if (len <= 7) sb.insert(3, '-');
                    else
                    {
                        // Inserting at the higher offset first keeps the lower one valid:
                        // "13812345678" becomes "1381234-5678", then "138-1234-5678".
                        sb.insert(7, '-');
                        sb.insert(3, '-');
                    }   
                }
                break;


            // 400 or 800 numbers: "4001234567" becomes "400-123-4567".
            case 8: // service
                if ((force== true || len == 10) && len > 3)
                {
                    if (len <= 7) sb.insert(3, '-');
                    else
                    {
                        sb.insert(6, '-');
                        sb.insert(3, '-');
                    }   
                }
                break;

            // Bare +86 (256): "+865711234567" becomes "+86571 1234567".
            case 256: // +86
                if (len > 6) sb.insert(6, ' ');
                break;

            // 256 + 2; at 14 characters "+8613812345678" becomes "+86 138-1234-5678".
            case 258: // +86 mobile
                if ((force || len == NORMAL_MOBILE_NUM_LEN + 3) && len > 6)
                {
                    if (len <= 10)
                    {
                        sb.insert(6, '-');
                        sb.insert(3, ' ');
                    }   
                    else
                    {
                        sb.insert(10, '-');
                        sb.insert(6, '-');
                        sb.insert(3, ' ');
                    }
                }
                break;

            // The 0086 path passes the 0 node, so the bare code is 128 + 512.
            case 640: // 0086
                if (len > 7) sb.insert(7, ' ');
                break;

            // 640 + 4; at 15 characters "008613812345678" becomes "0086 138-1234-5678".
            case 644: // 0086 mobile
                if ((force || len == NORMAL_MOBILE_NUM_LEN + 4) && len > 7)
                {
                    if (len <= 11)
                    {
                        sb.insert(7, '-');
                        sb.insert(4, ' ');
                    }   
                    else
                    {
                        sb.insert(11, '-');
                        sb.insert(7, '-');
                        sb.insert(4, ' ');
                    }
                }
                break;

            // 256 + 32: "+861012345678" becomes "+8610 12345678".
            case 288: // +86 with area code
                if (len > 5)
                {
                    sb.insert(5, ' ');
                }
                break;

            // 640 + 64: "0086101234567" becomes "008610 1234567".
            case 704: // 0086 with area code
                if (len > 6)
                {
                    sb.insert(6, ' ');
                }
                break;

            default:
                break;
            }

            return sb.toString();
        }

        public void addPrefix(String prefix, int type)
        {
            insertPrefix(root, prefix, type);
        }

        public int lookupPrefixType(String number)
        {
            return lookupPrefix(root, number);
        }

        /**
         * Creates missing nodes with type 0 along the path and sets the type only where the prefix
         * ends; a later entry for the same prefix overwrites it. Only digits and '+' map to a
         * valid slot.
         */
        private void insertPrefix(PrefixTreeNode node, String prefix, int type)
        {
            if (prefix.length() == 0)
            {
                node.type = type;
            }
            else
            {
                char currentChar = prefix.charAt(0);
                int index;
                if (currentChar == '+')
                {
                    index = 10;
                }
                else
                {
                    index = currentChar - '0';
                }
                if (!node.hasChild(currentChar))
                {
                    node.children[index] = new PrefixTreeNode(0);
                    node.isLeaf = false;
                }
                insertPrefix(node.children[index], prefix.substring(1), type);
            }
        }

        // The types of all nodes along the matched path are summed up.
        private int lookupPrefix(PrefixTreeNode node, String number)
        {
            // Descent stops at a leaf, at the end of the number, or at a character with no child.
            // "13812345678" walks root (0), 1 (0) and 13 (1), returning 1; "17012345678" stops at
            // 17 and returns 0, which no case formats.
            if (!node.isLeaf && number.length() != 0)
            {
                int index;
                char currentChar = number.charAt(0);

                if (currentChar == '+')
                {
                    index = 10;
                }
                else
                {
                    index = currentChar - '0';
                }

                if (!node.hasChild(currentChar))
                {
                    return node.type;
                }

                return node.type + lookupPrefix(node.children[index], number.substring(1));
            }
            else
            {
                return node.type;
            }
        }

        /**
         * Each entry is a prefix, one space, then its type.
         */
        private String[] getPrefixTable()
        {
            String[] prefixTable = {
                    // Mobile phone prefix
                    "13 1",
                    "15 1",
                    "18 1",
                    "14 1",
                    "177 1",
                    
                    // With +86
                    "+8613 2",
                    "+8615 2",
                    "+8618 2",
                    "+8614 2",
                    "+86177 2",

                    // With 0086
                    "008613 4",
                    "008615 4",
                    "008618 4",
                    "008614 4",
                    "0086177 4",
                    
                    // Service prefix
                    "400 8",
                    "800 8",
                    
                    // Local phone prefix
                    "010 16",
                    "020 16",
                    "021 16",
                    "022 16",
                    "023 16",
                    "024 16",
                    "025 16",
                    "027 16",
                    "028 16",
                    "029 16",
                    
                    // With +86
                    "+8610 32",
                    "+8620 32",
                    "+8621 32",
                    "+8622 32",
                    "+8623 32",
                    "+8624 32",
                    "+8625 32",
                    "+8627 32",
                    "+8628 32",
                    "+8629 32",

                    // With 0086
                    "008610 64",
                    "008620 64",
                    "008621 64",
                    "008622 64",
                    "008623 64",
                    "008624 64",
                    "008625 64",
                    "008627 64",
                    "008628 64",
                    "008629 64",
                    
                    // Other reserved prefixes
                    "0 128",
                    "+86 256",
                    "0086 512"
            };

            return prefixTable;
        }

        private void buildPrefixTree()
        {
            this.root = new PrefixTreeNode(0);
            String[] prefixTable = getPrefixTable();

            int i, j;
            for (i = 0; i < prefixTable.length; i++)
            {
                // A malformed type makes parseInt throw, which would fail initialization of the
                // enclosing class.
                j = prefixTable[i].indexOf(" ");
                addPrefix(prefixTable[i].substring(0, j), Integer.parseInt(prefixTable[i].substring(j + 1, prefixTable[i].length())));
            }
        }
    }

    /**
     * Built once at class initialization and shared by all calls.
     */
    private static PhoneFormatRules prefixTable = new PhoneFormatRules();
    /**
     * Set by formatPhoneNumber. adjustHighlightSpans reads the preference itself while it is
     * still unset.
     */
    private static Boolean formatEnabled = null;
    /**
     * Filled from getDefaultCountry on the first format call and kept afterwards.
     */
    private static String countryCode = null;

    /**
     * The two-argument formatNumber exists from API 21, after KITKAT_WATCH; below that, or when it
     * returns null, the one-argument form is used.
     */
    private static String formatWithCountry(String number, String country) {
        String result = null;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            result = PhoneNumberUtils.formatNumber(number, country);
        }
        if(result == null) {
            result = PhoneNumberUtils.formatNumber(number);
        }
        return result;
    }

    public static String formatPhoneNumber(String number, boolean force)
    {
        // null and empty input both give an empty string.
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        String phonenum = number;
        // The preference is re-read and cached on every call, which also serves
        // adjustHighlightSpans.
        formatEnabled = PrefUtil.getKeyBooleanRes("format_number", R.bool.pref_formatnumber_default);
        if (null == countryCode)
            countryCode = getDefaultCountry();
        // Only strings of digits, '+', '*', '#', ',', ';', spaces and dashes that start with a
        // digit or '+' after any leading spaces are formatted. Anything else, or any input with
        // formatting off, comes back unchanged.
        if (formatEnabled && phonenum.matches("^[\\ ]*[0-9+]{1}[0-9*#+\\ \\-,;]*"))
        {
            if (countryCode.equals("CN"))
            {
                // International numbers for other countries, such as 001… or +44…, go to the
                // platform formatter; everything else, including 0086 and +86 numbers, uses the
                // prefix trie.
                if ((phonenum.startsWith("00") && !phonenum.startsWith("0086"))
                        || (phonenum.startsWith("+") && !phonenum.startsWith("+86")))
                {
                    phonenum = formatWithCountry(phonenum, "CN");

                } else {
                    phonenum = prefixTable.formatByPrefix(phonenum, force);
                }
            }else
            {
                phonenum = formatWithCountry(phonenum,
                        AppContext2.getAppContext().getResources().getConfiguration().locale.getCountry());
            }
        }
        return phonenum;
    }

    private static boolean isDialableChar(char ch)
    {
        return (('0' <= ch && ch <= '9')
                 || (ch == '+')
                 || (ch == '*')
                 || (ch == '#')
                 || (ch == ',')
                 || (ch == ';'));
    }

    private static boolean isSearchableChar(char ch)
    {
        return (('0' <= ch && ch <= '9')
                || ('a' <= ch && ch <= 'z')
                || (ch == '+')
                || (ch == '*')
                || (ch == '#')
                || (ch == ',')
                || (ch == ';'));
    }

    /**
     * Counts dialable characters before cursorPos in oldText, then returns the index in newText
     * just before the next dialable one, or newText's length if none follow. For example, cursor 4
     * in "13812345678" maps to 5 in "138-1234-5678". cursorPos must not exceed oldText's length.
     */
    public static int mapCursorPosition(String oldText, String newText, int cursorPos)
    {
        int i;
        int cnt = 0;
        for (i = 0; i < cursorPos; i++) {
            if (isDialableChar(oldText.charAt(i)))
                cnt++;
        }

        int newCnt = 0;
        i = 0;
        while (i < newText.length()) {
            char ch = newText.charAt(i);
            if (isDialableChar(ch)) {
                newCnt++;
                if (newCnt > cnt)
                    return i;
            }
            i++;
        }
        return i;
    }

    /**
     * With formatting off, the pair comes back unchanged. A result running past the end of
     * formatted becomes (0, 0). Values are bytes, so positions above 127 cannot be expressed.
     */
    public static byte[] adjustHighlightSpans(String orig, String formatted, byte textStart, byte textLen)
    {
        byte[] positions = new byte[] {
                textStart, textLen
        };
        if (formatEnabled == null)
            formatEnabled = PrefUtil.getKeyBooleanRes("format_number", R.bool.pref_formatnumber_default);
        if (formatEnabled)
        {
            byte orig1 = textLen;
            byte orig0 = textStart;
            // First pass: subtracting orig's non-dialable characters before and inside the span
            // leaves orig0 and orig1 as start and length counted in dialable characters.
            int i = 0;
            while (i < (textStart + textLen) && i < orig.length())
            {
                if (i < textStart)
                {
                    if (!isDialableChar(orig.charAt(i)))
                    {
                        orig0 --;
                        positions[0] --;
                    }
                }
                else if (!isDialableChar(orig.charAt(i)))
                {
                    orig1 --;
                    positions[1] --;
                }
                i++;
            }

            // Second pass: each separator of formatted met before or inside the span widens the
            // start or the length. For example, orig0 2 and orig1 3 over "138-1234-5678" pass 1, 3
            // and 8, add the dash to the length, then pass 1 and 2, giving (2, 4).
            int x = 0;
            i = 0;
            while (i < (orig0 + orig1) && x < formatted.length())
            {
                if (i < orig0)
                {
                    if (isDialableChar(formatted.charAt(x)))
                        i++;
                    else
                        positions[0]++;
                }
                else
                {
                    if (isDialableChar(formatted.charAt(x)))
                        i++;
                    else
                        positions[1]++;
                }
                x++;
            }
            if(positions[0]+positions[1] > formatted.length()){
                positions[0] = 0;
                positions[1] = 0;
            }
        }
        return positions;
    }

    /**
     * textStart and textLen count dialable characters, and each separator of formatted before or
     * inside the span widens it. The tag byte 1 is the form NumberHighlighter accepts for usedFor
     * 1. When formatted is not longer than orig, the pair comes back unchanged with the tag.
     */
    public static byte[] extendHighlightSpans(String orig, String formatted, byte textStart, byte textLen)
    {
        byte[] positions = new byte[] { textStart, textLen, (byte)(1) };
        if (formatted.length() > orig.length())
        {
            int j = 0;
            int numTextChars = 0;
            while (numTextChars < textStart + textLen && j < formatted.length())
            {
                if (numTextChars < textStart)
                {
                    if (isDialableChar(formatted.charAt(j)))
                        numTextChars++;
                    else
                        positions[0]++;
                }
                else
                {
                    if (isDialableChar(formatted.charAt(j)))
                        numTextChars++;
                    else
                        positions[1]++;
                }
                j++;
            }
        }
        return positions;
    }

    /**
     * An empty string counts as dialable.
     */
    public static boolean isDialable(String number)
    {
        for (int i = 0; i < number.length(); i++)
        {
            if (!isDialableChar(number.charAt(i)))
                return false;
        }
        return true;
    }

    public static String getDefaultCountry()
    {
    	// Always CN, whatever the device settings.
    	return "CN";
    }

    /**
     * Type 0 keeps dialable characters and may return an empty string. Type 1 keeps characters
     * whose lowercase form is searchable but keeps their original case, e.g. "Ab-1" becomes "Ab1",
     * and gives null when nothing remains. Any other type gives null.
     */
    public static String filterChars(String str, int type)
    {
        StringBuffer buf = new StringBuffer();
        switch (type)
        {
        case 0: // dialable chars
            for (int i = 0; i < str.length(); i++)
            {
                if (isDialableChar(str.charAt(i)))
                    buf.append(str.charAt(i));
            }
            return buf.toString();

        case 1: // searchable chars
            for (int i = 0; i < str.length(); i++)
            {
                if (isSearchableChar(Character.toLowerCase(str.charAt(i))))
                    buf.append(str.charAt(i));
            }
            if (buf.length() > 0) return buf.toString();
            break;
        }

        return null;
    }

    /**
     * Unlike filterChars type 1, the test is case-sensitive, so "Ab-1" becomes "b1". null or empty
     * input is returned as is, and the original string is kept if building the result runs out of
     * memory.
     */
    public static String removeUnsearchableChars(String str)
    {
        if (!TextUtils.isEmpty(str))
        {
            int length = str.length();
            char[] strArray = str.toCharArray();
            char[] tempArray = new char[length];

            int count = 0;
            char ch;
            for (int i = 0; i < length; i++)
            {
                ch = strArray[i];
                if (isSearchableChar(ch))
                {
                    tempArray[count++] = ch;
                }
            }
            try
            {
                str = new String(tempArray, 0, count);
            }
            catch (OutOfMemoryError e)
            {
            }
        }
        return str;
    }
    
    /** Remove the '-' and ' ' in the String */
    public static String removeDashesAndSpaces(String str) {
        // Unlike formatPhoneNumber, null or empty input gives null.
        if (TextUtils.isEmpty(str))
        {
            return null;
        }

        StringBuilder sb = new StringBuilder(str);
        char ch;
        for (int i = 0; i < sb.length(); i ++)
        {
            ch = sb.charAt(i);
            if (ch == '-' || ch == ' ')
            {
                sb.deleteCharAt(i);
                i --;
            }
        }
        return sb.toString();
    }

    // The same calls under the names other code uses.

    public static String format(String number, boolean force)
    {
        return formatPhoneNumber(number, force);
    }

    public static String formatNumber(String number)
    {
        // With force false, mobile and service numbers are split only at their full length.
        return formatPhoneNumber(number, false);
    }

    public static String filter(String str, int type)
    {
        return filterChars(str, type);
    }
}
