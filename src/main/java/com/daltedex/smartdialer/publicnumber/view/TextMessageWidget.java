package com.daltedex.smartdialer.publicnumber.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.daltedex.smartdialer.publicnumber.model.ArticleItem;
import com.daltedex.smartdialer.publicnumber.model.ColorText;
import com.daltedex.smartdialer.publicnumber.util.NotificationHelper;

import java.util.Map;

/**
 * A template message: its title, description, key notes ("key: value" lines) and remark, each
 * in the colour the message gives.
 */
public class TextMessageWidget extends BaseMessageWidget {

    public TextMessageWidget(Context context) {
        super(context);
    }

    public void setFuWuHaoItem(ArticleItem item) {
        dateView.setText(NotificationHelper.formatDateTime(item.getRecordTime() * 1000));
        body.removeAllViews();
        line(item.getTitle(), null, 16);
        line(null, item.getDescription(), 14);
        Map<String, ColorText> keynotes = item.getKeynotes();
        for (Map.Entry<String, ColorText> note : keynotes.entrySet()) {
            ColorText value = note.getValue();
            line(note.getKey() + ": " + (value == null ? "" : value.getValue()), value, 14);
        }
        line(null, item.getRemark(), 13);
    }

    private void line(String text, ColorText colorText, int sp) {
        if (text == null && (colorText == null || colorText.getValue() == null)) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setText(text != null ? text : colorText.getValue());
        int color = 0xff333333;
        if (colorText != null && colorText.getColor() != null) {
            try {
                color = Color.parseColor(colorText.getColor());
            } catch (IllegalArgumentException e) {
                // keeps the default colour
            }
        }
        view.setTextColor(color);
        body.addView(view);
    }
}
