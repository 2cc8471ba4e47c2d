/*
 * Holds a search keyword with its merchant id list, plus a nested result type that renders a name
 * and alias with colored spans marking matched characters. getDisplayName and getDisplayAlias
 * choose between name, alias and fallbackText, and pass the name-side text through highlight,
 * which turns the matchRanges pairs into spans.
 */
package com.daltedex.smartdialer.supersearch;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.common.R;

import java.util.List;

public class MerchantSearchEntry {
    public MerchantSearchEntry(long id, String keyword, List<String> merchantIds) {
        this.id = id;
        this.keyword = keyword;
        this.merchantIds = merchantIds;
    }
    
    public long id;
    public String keyword;
    public List<String> merchantIds;

    public static class HighlightedText {
        public String name;
        public byte[] matchRanges;

        public String alias;
        public String phone;
        public String merchantId;
        public String category;

        public WebLinkConfig element;

        /**
         * When name equals alias, the highlighted text is returned here and getDisplayAlias
         * supplies fallbackText for the second line; otherwise alias is shown unhighlighted.
         */
        public CharSequence getDisplayName() {
            if (name.equals(alias)) {
                return highlight(alias, 0);
            }
            return alias;
        }
        
        public CharSequence getDisplayAlias() {
            if (name.equals(alias)) {
                return fallbackText;
            }
            // The highlighted text is always name or an alias equal to it, so matchRanges are read
            // as indexes into name.
            return highlight(name, 0);
        }

        public String fallbackText;

        // matchRanges holds (start, length) pairs; ranges that touch are merged into one span
        private CharSequence highlight(String src, int offset) {
            SpannableString result = new SpannableString(src);

            // With fewer than two bytes there is no complete pair, so the text comes back with no
            // spans.
            if (matchRanges.length >= 2) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.text_highlight_color));
                
                byte mergeStart = matchRanges[0];
                int mergeEnd = mergeStart + matchRanges[1];
                
                // Example: {0,2,2,3,7,1} opens 0..2; start 2 equals the end 2, so the span grows
                // to 0..5; start 7 closes 0..5 and opens 7..8, which is set after the loop. Only a
                // start exactly equal to the current end merges, and a trailing start with no
                // length counts as length 1.
                for (int i = 2; i < matchRanges.length; i += 2) {
                    if (matchRanges[i] == mergeEnd) {
                        mergeEnd = matchRanges[i] + (i + 1 < matchRanges.length ? matchRanges[i + 1] : 1);
                    } else {
                        result.setSpan(colorSpan, mergeStart + offset, mergeEnd + offset, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // A span object can sit in only one place, and setting it again would move
                        // it, so each closed range gets a fresh span of the same color.
                        colorSpan = new ForegroundColorSpan(colorSpan.getForegroundColor());
                        mergeStart = matchRanges[i];
                        mergeEnd = mergeStart + (i + 1 < matchRanges.length ? matchRanges[i + 1] : 1);
                    }
                }

                result.setSpan(colorSpan, mergeStart + offset, mergeEnd + offset, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return result;
        }
    }

}
