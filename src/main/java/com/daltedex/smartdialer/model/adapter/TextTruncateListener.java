/*
 * Pre-draw hook on an SMS body view that cuts the text to roughly two lines with a trailing "..."
 * unless the row is checked.
 */
package com.daltedex.smartdialer.model.adapter;

import android.text.Layout;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class TextTruncateListener implements ViewTreeObserver.OnPreDrawListener {
    final TextView textView;
    final SpamReportAdapter adapter;

    TextTruncateListener(SpamReportAdapter adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
	public boolean onPreDraw() {
        // If lines > 2, trim lines.
        Layout layout = this.textView.getLayout();
        // The tag must be the Boolean set by SpamReportAdapter.getView; a null tag would fail when
        // unboxed.
        boolean isChecked = ((Boolean) textView.getTag()).booleanValue();

        if(layout != null && layout.getLineCount() > 2 && !isChecked) {
    		// Example: if the second line ends at offset 80, the first 77 characters are kept and
    		// "..." is appended, so the result fits the same space. Offsets of 3 or less are left
    		// alone, so the end index is never negative.
    		int offset = layout.getLineEnd(1);
    		if(offset > 3) {
    			CharSequence source = this.textView.getText();
    			CharSequence subSequence = source.subSequence(0, offset - 3);
    			CharSequence sb = new StringBuilder(subSequence).append("...");
    			this.textView.setText(sb);
    		}
        }

        // Returning true lets the current frame draw; setText has already scheduled a new layout
        // with the shorter text.
        return true;
    }
}
