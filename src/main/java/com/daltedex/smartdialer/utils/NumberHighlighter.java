/*
 * Builds display text for a phone number, with matched parts colored in the skin's highlight
 * color. The number is formatted first, then a byte array of (start, length) pairs, optionally
 * followed by a tag byte, says what to color. With a tag, only the first pair is used; for a
 * number of dialable characters only, it is first remapped from raw to formatted positions by
 * PhoneNumberFormatUtil.adjustHighlightSpans. Without a tag, every pair is applied to the
 * formatted text as given.
 */
package com.daltedex.smartdialer.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

public class NumberHighlighter {
    public static SpannableString highlightNumber(String number, byte[] showingHighlightSpans, byte usedFor)
    {
        if (number == null)
            return null;

        String formatted = PhoneNumberFormatUtil.formatPhoneNumber(number, false);
        // The text comes back uncolored when spans are null, when usedFor is 1 and the array is
        // not three bytes tagged 1, or when a three-byte array's tag differs from usedFor. It is
        // also uncolored when the first pair is negative or runs past the raw number, e.g. start
        // 11, or start 8 with length 4, for "13812345678".
        SpannableString ss = new SpannableString(formatted);

        /* format may delete or change some of the numbers */
        if (showingHighlightSpans == null
            || (usedFor == 1 && (showingHighlightSpans.length != 3 || showingHighlightSpans[2] != usedFor))
            || (showingHighlightSpans.length == 3 && showingHighlightSpans[2] != usedFor)
            || (showingHighlightSpans.length > 1
                && ((showingHighlightSpans[0] >= number.length()
                        || (showingHighlightSpans[0] + showingHighlightSpans[1]) > number.length())
                        || showingHighlightSpans[0] < 0 || showingHighlightSpans[1] < 0)))
            return ss;

        // An odd length means the last byte is a tag.
        if (showingHighlightSpans.length % 2 > 0)
        {
            byte[] temp = new byte[] { showingHighlightSpans[0], showingHighlightSpans[1] };
            // Otherwise the raw positions are used against the formatted text. For example, if
            // "13812345678" is shown as "138-1234-5678", the pair (2, 3) becomes (2, 4), which
            // also covers the inserted dash.
            if (PhoneNumberFormatUtil.isDialable(number)) {
                temp = PhoneNumberFormatUtil.adjustHighlightSpans(number, formatted, showingHighlightSpans[0], 
                        showingHighlightSpans[1]);
            }
            
            try {
                ss.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.text_highlight_color)), temp[0], 
                        temp[0] + temp[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (RuntimeException re) {
                // spans that do not fit the text are skipped
            }
        }
        else
        {
            // Pairs are not remapped, so they must already be positions in the formatted text.
            for (int i = 0; i < showingHighlightSpans.length; i += 2)
            {
                try {
                    ss.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.text_highlight_color)), showingHighlightSpans[i],
                            showingHighlightSpans[i] + showingHighlightSpans[i + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (RuntimeException re) {
                    // spans that do not fit the text are skipped
                }
            }
        }
        return ss;
    }
}
