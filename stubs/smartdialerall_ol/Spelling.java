package smartdialerall_ol;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Stand-in helper of the native dialer engine (libsmartdialerall_ol, see stubs/native): the C
 * side hands the pinyin spelling of Chinese characters on to pinyin4j through this class.
 */
public final class Spelling {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Spelling() {
    }

    /**
     * One entry per char of text: the pinyin readings of a Chinese character, lower case, without
     * tone (u-umlaut as "v"), each once and space separated, or null for any other char.
     */
    public static String[] syllables(String text) {
        String[] result = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x2E80) {
                continue;
            }
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (readings != null && readings.length > 0) {
                    StringBuilder all = new StringBuilder(readings[0]);
                    for (String reading : readings) {
                        if (!(" " + all + " ").contains(" " + reading + " ")) {
                            all.append(' ').append(reading);
                        }
                    }
                    result[i] = all.toString();
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
        }
        return result;
    }
}
