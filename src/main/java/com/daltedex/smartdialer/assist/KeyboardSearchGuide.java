/*
 * Shows an animated full-screen guide to keyboard search. Hint lines fade in; then, for each
 * letter of source, the matching dial key rings, the letter pops up over it and characters of the
 * last hint line get highlighted; finally a bottom button bounces in. Every animator is started at
 * once with a start delay computed from the delay plus duration of the one before, so the sequence
 * is a fixed timeline rather than a listener chain. The overlay goes in through WindowManager and
 * is closed by the bottom button, the skip view or the back key.
 */
package com.daltedex.smartdialer.assist;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyboardSearchGuide
{
    /**
     * Called by the bottom button's listener after it tries to remove the overlay, whether or not
     * removal succeeded.
     */
    public interface GuideDismissListener
    {
        void onDismiss();
    }

    /**
     * Highlight ranges per source letter: row i holds start and exclusive-end pairs in the last
     * hint line, applied when letter i pops up; e.g. {3, 4} colors char 3 alone. Its four rows
     * cover source letters 0 to 3.
     */
    public static final int[][] LINE_SPAN_RANGES = {
            {3, 4},
            {0, 1, 4, 5},
            {10, 11},
            {7, 8, 11, 12},
    };
    /**
     * String resources for the four hint lines of the contact guide, in display order.
     */
    public static final int[] CONTACT_GUIDE_LINES = {
            R.string.keyboard_contact_search_guide_line_one,
            R.string.keyboard_contact_search_guide_line_two,
            R.string.keyboard_contact_search_guide_line_three,
            R.string.keyboard_contact_search_guide_line_four,
    };
    /**
     * The same four hint lines for the merchant guide.
     */
    public static final int[] MERCHANT_GUIDE_LINES = {
            R.string.keyboard_merchant_search_guide_line_one,
            R.string.keyboard_merchant_search_guide_line_two,
            R.string.keyboard_merchant_search_guide_line_three,
            R.string.keyboard_merchant_search_guide_line_four,
    };
    /**
     * Seven rows, one per source letter; a row with two pairs colors two characters, e.g. {5, 6,
     * 0, 1} colors chars 5 and 0.
     */
    public static final int[][] MERCHANT_SPAN_RANGES = {
            {3, 4},
            {4, 5},
            {5, 6, 0, 1},
            {11, 12},
            {12, 13, 8, 9},
            {18, 19},
            {19, 20, 15, 16},
    };

    /**
     * guideLines must hold at least four ids and source only lowercase a to z; widgetHeight sets
     * the keypad height, which is split evenly over four rows.
     */
    public static void showSearchGuide(Context context, int widgetHeight, String source, int[] guideLines, int[][] spanRanges, final GuideDismissListener dismissListener)
    {
        // Main and alt id of each of the twelve keys, row by row: key k has its ids at 2k and
        // 2k+1.
        int[] keyIds = {
                R.id.number_one, R.id.number_one_alt,
                R.id.number_two, R.id.number_two_alt,
                R.id.number_three, R.id.number_three_alt,
                R.id.number_four, R.id.number_four_alt,
                R.id.number_five, R.id.number_five_alt,
                R.id.number_six, R.id.number_six_alt,
                R.id.number_seven, R.id.number_seven_alt,
                R.id.number_eight, R.id.number_eight_alt,
                R.id.number_nine, R.id.number_nine_alt,
                R.id.star, R.id.star_alt,
                R.id.number_zero, R.id.number_zero_alt,
                R.id.pound, R.id.pound_alt
        };

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Holds the guide and receives its key events; all three close paths remove this same
        // instance.
        final WindowManagerLayout guideLayout = new WindowManagerLayout(context);

        View guideContent = LayoutInflater.from(context).inflate(R.layout.keyboard_search_contact_guide, null);

        View keyboardLayout = guideContent.findViewById(R.id.keyboard);
        keyboardLayout.getLayoutParams().height = widgetHeight;
        // e.g. an 800 px keypad gives 200 px per row.
        int lineHeight = widgetHeight / 4;

        int[] lineIds = {R.id.line_one, R.id.line_two, R.id.line_three, R.id.line_four};
        View[] lines = new View[4];
        // Twelve keys, three per row: every third key starts a new row, whose view and height are
        // set before its keys get the icon typeface.
        for (int i = 0; i < keyIds.length / 2; i++) {
            if (i % 3 == 0) {
                lines[i / 3] = guideContent.findViewById(lineIds[i / 3]);
                lines[i / 3].getLayoutParams().height = lineHeight;
            }
            ((TextView) lines[i / 3].findViewById(keyIds[i * 2])).setTypeface(IconFonts.typeface);
            ((TextView) lines[i / 3].findViewById(keyIds[i * 2 + 1])).setTypeface(IconFonts.typeface);
        }

        // Tracks the animator that ends last, so the next stage starts when it finishes.
        Animator lastAnimator = null;

        View hintContainer = guideContent.findViewById(R.id.hint_container);
        ObjectAnimator hintAnimator = ObjectAnimator.ofFloat(hintContainer, View.ALPHA, 0f, 1f);
        hintAnimator.setDuration(800);
        // Started now, like every later animator, each of which waits out its own start delay.
        hintAnimator.start();

        // the first hint lines follow one another, the last two start together
        Animator chainAnimator = hintAnimator;

        int[] hintIds = {R.id.hint_line_one, R.id.hint_line_two, R.id.hint_line_three, R.id.hint_line_four};
        for (int i = 0; i < hintIds.length; i++) {
            TextView tvHint = (TextView) hintContainer.findViewById(hintIds[i]);
            tvHint.setText(guideLines[i]);

            final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(tvHint, View.ALPHA, 0f, 1f);
            showAnimator.setDuration(800);
            // Delay is the chain animator's delay plus duration, plus 500 ms after the first line:
            // 800, 2100, 3400 and 3400 ms, since chainAnimator stops advancing after line two.
            showAnimator.setStartDelay(chainAnimator.getStartDelay() + chainAnimator.getDuration() + (i > 0 ? 500 : 0));
            showAnimator.addListener(new HintTextShowListener(tvHint));

            showAnimator.start();

            lastAnimator = showAnimator;
            if (i < hintIds.length - 2)
                chainAnimator = showAnimator;
        }

        // Parentheses in the last hint line are dimmed; this SpannableString is shared with each
        // LetterHighlightListener, which adds highlight spans to it.
        TextView tvLastHintLine = (TextView) hintContainer.findViewById(hintIds[hintIds.length - 1]);
        SpannableString spannableString = new SpannableString(tvLastHintLine.getText());
        Matcher matcher = Pattern.compile("[()]").matcher(tvLastHintLine.getText());
        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white_transparency_500)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvLastHintLine.setText(spannableString);

        // Two ring views per key, at (keyNum - 1) * 2 and the next index; only keys 3 to 7 have
        // rings, and zero marks none.
        int[] highlightViwIds = {0, 0, 0, 0, R.id.number_three_circle1, R.id.number_three_circle2, R.id.number_four_circle1, R.id.number_four_circle2,
                R.id.number_five_circle1, R.id.number_five_circle2, R.id.number_six_circle1, R.id.number_six_circle2,
                R.id.number_seven_circle1, R.id.number_seven_circle2, 0, 0, 0, 0};

        // Letter view id per key, indexed by keyNum - 1; keys 2, 8 and 9 have none, so their
        // letters are skipped.
        int[] letterIds = {0, 0, R.id.three_letter, R.id.four_letter, R.id.five_letter, R.id.six_letter, R.id.seven_letter, 0, 0};
        // Phone keypad letter groups indexed by the letter minus 'a', so 'c' gives key 2 and 's'
        // gives key 7.
        int[] keyNumMap = {2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9};

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float density = context.getResources().getDisplayMetrics().density;

        // Side margin that insets a letter over the left or right column; e.g. 1080 px wide at
        // density 3 gives (360 - 300) / 2 = 30 px.
        int letterMargin = (int) ((screenWidth / 3 - 100 * density) / 2);

        for (int i = 0; i < source.length(); i++) {
            int keyNum = keyNumMap[source.charAt(i) - 'a'];
            int letterViewId = letterIds[keyNum - 1];
            // A letter without a letter view adds no animation and no delay to the timeline.
            if (letterViewId == 0) {
                continue;
            }

            TextView letterView = (TextView) guideContent.findViewById(letterViewId);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) letterView.getLayoutParams();
            // Keys 4 and 7 are in the left column and get a left margin, keys 3 and 6 in the right
            // column get a right margin, and key 5 gets neither.
            if (keyNum % 3 == 1) {
                layoutParams.leftMargin = letterMargin;
            } else if (keyNum % 3 == 0) {
                layoutParams.rightMargin = letterMargin;
            }

            // Rings live in the key's row: (keyNum - 1) / 3 gives row 0 for key 3, row 1 for keys
            // 4 to 6 and row 2 for key 7.
            View vHighlight1 = lines[(keyNum - 1) / 3].findViewById(highlightViwIds[(keyNum - 1) * 2]);
            View vHighlight2 = lines[(keyNum - 1) / 3].findViewById(highlightViwIds[(keyNum - 1) * 2 + 1]);

            ObjectAnimator hightlightAnimator = ObjectAnimator.ofPropertyValuesHolder(vHighlight1,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0.1f, 0.3f, 0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 6f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 6f));
            hightlightAnimator.setDuration(800);
            // The first ring starts when the previous stage ends and the second 240 ms later. The
            // letter pops 400 ms after that and fades out 700 ms after its 300 ms pop, so each
            // shown letter adds 1740 ms.
            hightlightAnimator.setStartDelay(lastAnimator.getStartDelay() + lastAnimator.getDuration());

            hightlightAnimator.addListener(new HighlightViewShowListener(vHighlight1));

            ObjectAnimator hightlightAnimator2 = ObjectAnimator.ofPropertyValuesHolder(vHighlight2,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0.1f, 0.3f, 0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 6f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 6f));
            hightlightAnimator2.setDuration(800);
            hightlightAnimator2.setStartDelay((long) (hightlightAnimator.getStartDelay() + hightlightAnimator.getDuration() * 0.3));
            hightlightAnimator2.addListener(new LetterViewShowListener(vHighlight2));

            hightlightAnimator.start();
            hightlightAnimator2.start();

            ObjectAnimator letterAnimator = ObjectAnimator.ofPropertyValuesHolder(letterView,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 30 * density, 0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1));
            letterAnimator.setDuration(300);
            letterAnimator.setStartDelay((long) (hightlightAnimator2.getStartDelay() + hightlightAnimator2.getDuration() * 0.5));
            // Sets the letter's text when the pop starts and applies row i of spanRanges when it
            // ends; i counts skipped letters too.
            letterAnimator.addListener(new LetterHighlightListener(letterView, source, i, spanRanges, spannableString, context, tvLastHintLine));

            ObjectAnimator letterDisappearAnimator = ObjectAnimator.ofFloat(letterView, View.ALPHA, 1f, 0f);
            letterDisappearAnimator.setDuration(100);
            letterDisappearAnimator.setStartDelay(letterAnimator.getStartDelay() + letterAnimator.getDuration() + 700);

            letterAnimator.start();
            letterDisappearAnimator.start();

            // The next letter, or the bottom button, starts when this fade-out ends.
            lastAnimator = letterDisappearAnimator;
        }

        View bottomButton = guideContent.findViewById(R.id.bottom_button);
        // Slides the bottom button up from one tab-bar height below its place, with a bounce, once
        // the last stage ends.
        ObjectAnimator bottomAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomButton,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, DimenUtil.getDimen(R.dimen.tabbar_height), 0f));
        bottomAnimator.setDuration(1000);
        bottomAnimator.setInterpolator(new BounceInterpolator());
        bottomAnimator.setStartDelay(lastAnimator.getStartDelay() + lastAnimator.getDuration());
        bottomAnimator.addListener(new BottomButtonShowListener(bottomButton));
        bottomAnimator.start();

        bottomButton.setOnClickListener(new DismissGuideClickListener(windowManager, guideLayout, dismissListener));

        // Skip closes the overlay without calling dismissListener.
        guideContent.findViewById(R.id.skip).setOnClickListener(new SkipGuideClickListener(windowManager, guideLayout, source));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The translucent format lets transparent areas of the guide show the screen beneath.
        lp.format = PixelFormat.TRANSLUCENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;

        guideLayout.addView(guideContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The back key closes the overlay as well, also without calling dismissListener.
        guideLayout.setOnKeyListener(new KeyboardSearchGuideBackListener(windowManager, guideLayout));
        windowManager.addView(guideLayout, lp);
    }
}
