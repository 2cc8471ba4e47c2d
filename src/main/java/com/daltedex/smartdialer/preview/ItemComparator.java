/*
 * Orders DialerItemTextViewPreview.Span objects by ascending start offset, so sorting spans puts
 * them in text order. The raw compare casts both arguments to Span.
 */
package com.daltedex.smartdialer.preview;

import java.util.Comparator;

class ItemComparator implements Comparator {
    final DialerItemTextViewPreview preview;

    ItemComparator(DialerItemTextViewPreview preview) {
        this.preview = preview;
    }

    @Override
    public int compare(Object span1, Object span2) {
        return this.compareItems((DialerItemTextViewPreview.Span) span1, (DialerItemTextViewPreview.Span) span2);
    }

    public int compareItems(DialerItemTextViewPreview.Span span1, DialerItemTextViewPreview.Span span2) {
        // Compares the starts directly rather than subtracting them, so starts 3 and 7 give -1, 7
        // and 3 give 1, and equal starts tie at 0.
        return (span1.start < span2.start) ? -1 : ((span1.start > span2.start) ? 1 : 0);
    }
}
