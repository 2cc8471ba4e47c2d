/*
 * Trims a TextView to two lines just before it draws: when the laid-out text spans more than two
 * lines, the text is cut three characters short of the second line's end and "..." appended, so
 * e.g. a line end of 40 keeps 37 characters plus the dots.
 */
package com.daltedex.smartdialer.model.adapter;

import android.text.Layout;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class TextEllipsisListener implements ViewTreeObserver.OnPreDrawListener {

    final TextView textView;
    final SmsListAdapter adapter;

    TextEllipsisListener(SmsListAdapter adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
    public boolean onPreDraw() {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 2) {
                int end = layout.getLineEnd(1);

                if (end > 3) {
                    CharSequence text = textView.getText();
                    CharSequence newText = text.subSequence(0, end - 3) + "...";
                    textView.setText(newText);
                }
            }
        }
        return true;
    }
}
