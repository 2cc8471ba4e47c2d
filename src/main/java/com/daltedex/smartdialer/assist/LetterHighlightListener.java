package com.daltedex.smartdialer.assist;

import android.animation.Animator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.utils.AnimationUtil;
import com.daltedex.common.R;

import java.util.Locale;

/**
 * Per-letter listener. It shows the letter of source at letterIndex when the pop-in starts and
 * colors hint text when it ends.
 */
final class LetterHighlightListener extends AnimationUtil.SimpleAnimatorListener
{
    final TextView letterView;
    final String source;
    final int letterIndex;
    final int[][] spanRanges;
    final SpannableString spannableString;
    final Context context;
    final TextView tvLastHintLine;

    LetterHighlightListener(
            TextView letterView,
            String source,
            int letterIndex,
            int[][] spanRanges,
            SpannableString spannableString,
            Context context,
            TextView tvLastHintLine)
    {
        this.letterView = letterView;
        this.source = source;
        this.letterIndex = letterIndex;
        this.spanRanges = spanRanges;
        this.spannableString = spannableString;
        this.context = context;
        this.tvLastHintLine = tvLastHintLine;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        // Locale.US keeps upper-casing independent of device locale rules such as Turkish dotted
        // i.
        letterView.setText(source.substring(letterIndex, letterIndex + 1).toUpperCase(Locale.US));
        letterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // spanRanges needs a row at letterIndex, and a null row adds no highlight. Pairs are start and
        // exclusive end, e.g. {0, 1, 4, 5} colors chars 0 and 4. An odd trailing value is ignored.
        int[] charRangeToHighlight = spanRanges[letterIndex];
        if (charRangeToHighlight != null) {
            for (int j = 0; j < charRangeToHighlight.length / 2; j++) {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.highlight_color)),
                        charRangeToHighlight[j * 2],
                        charRangeToHighlight[j * 2 + 1],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Spans from earlier letters stay on the shared spannableString, so each set shows every
        // highlight so far.
        tvLastHintLine.setText(spannableString);
    }
}
