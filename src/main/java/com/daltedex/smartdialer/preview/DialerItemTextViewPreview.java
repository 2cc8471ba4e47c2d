/*
 * Draws one dialer list row as a custom View: a main line at the top, a sub line at the bottom,
 * time and date or an icon at the right edge, an optional missed-call duration at bottom-left and
 * an optional "(n)" count after the main text. The setters store state and call invalidate, so
 * each onDraw rebuilds the whole row from the fields. setContent turns a TextLayoutInfo into
 * coloured segments over the main or sub text, and onDraw draws that line piece by piece. onDraw
 * cuts either line and adds "..." when it is too wide. onTouchEvent sends taps on the icon strip
 * at the right edge to an IconClickListener and passes every other touch to View.
 */
package com.daltedex.smartdialer.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialerItemTextViewPreview extends View {

    private Drawable yellowPageIcon;

    private boolean showIcon;
    /**
     * Starts at -2 in initPaints; the only value the drawing code checks for is 3.
     */
    private int callState;
    /**
     * Kept at 0 unless callState is 3, so the missed-call text is drawn only in that state.
     */
    private int missedCallSeconds;
    private Drawable detailIcon;
    /**
     * A value above 1 makes onDraw reserve room for the "(n)" suffix and draw it after the main
     * text.
     */
    private int calllogCount;
    /**
     * These margins are dp amounts turned into pixels by the display density in initPaints.
     */
    private float topMargin;
    private float bottomMargin;
    private float smallMargin;
    private float spacing;
    private float rightPadding;
    private float textEndPadding;
    private String mainText;
    private String subText;
    private String timeText;
    private String dateText;
    private Paint.FontMetrics fontMetrics;
    /**
     * setContent sets this to -1 when the layout info is missing or out of range, and onDraw then
     * draws both lines without highlights.
     */
    private int mode; // 0 highlights the main text, 1 highlights the sub text
    private int highlightColor;
    private int mainColor;
    private int altColor;
    private int timeColor;
    /**
     * Holds the colour passed as extra to setContent, or mainColor when that argument is -1; when
     * not pressed it colours both the main paint and the extra paint.
     */
    private int extraColor;
    private int whiteColor;
    private String placeholderText;
    /**
     * Rebuilt by every setContent call; each entry covers a half-open character range of the
     * highlighted line's text and gives its colour.
     */
    private ArrayList<Segment> segments;
    private Comparator<Span> segmentComparator;

    private TextPaint mainPaint;
    private TextPaint altPaint;
    private TextPaint timePaint;
    private TextPaint datePaint;
    private TextPaint dualSimPaint;
    /**
     * When true, updateColors and the segment loop in onDraw draw all text in whiteColor.
     */
    private boolean pressed;
    /**
     * Set on ACTION_DOWN inside the icon strip; the icon callback fires only if it is still set
     * when ACTION_UP also lands in that strip.
     */
    private boolean iconPressed;
    /**
     * Copied from mainPaint and altPaint in initPaints; onDraw sets their colour again for each
     * segment.
     */
    private TextPaint mainHighlightPaint;
    private TextPaint altHighlightPaint;
    private TextPaint extraPaint;
    private IconClickListener iconClickListener;

    /**
     * Describes which line to highlight and where. type 0 means main and 1 means sub. widths holds
     * signed byte pairs of start and length, with offset added to each start. A length of 3 is
     * valid only when the third byte equals tag.
     */
    public static class TextLayoutInfo {
        public final byte[] widths;
        public final int type;
        public final byte tag;
        public final int offset;

        public TextLayoutInfo(byte[] widths, int type, byte tag, int offset) {
            this.widths = widths;
            this.type = type;
            this.tag = tag;
            this.offset = offset;
        }
    }

    public DialerItemTextViewPreview(Context context) {
        super(context);
        initPaints(context);
    }

    public DialerItemTextViewPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DialerItemTextViewPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    /**
     * Builds one paint per text role with sizes from dimension resources and colours from
     * SkinManager. Time and date text is centred on its x, while the dual-SIM paint is
     * right-aligned and stroked.
     */
    private void initPaints(Context context) {
        fontMetrics = new Paint.FontMetrics();
        placeholderText = "";
        segments = new ArrayList<Segment>();
        // The comparator orders spans in setContent before the walk; setOnIconClickListener
        // replaces the default listener set below.
        segmentComparator = new ItemComparator(this);
        iconClickListener = new IconClickHandler(this);
        topMargin = 8f * context.getResources().getDisplayMetrics().density;
        bottomMargin = 8f * context.getResources().getDisplayMetrics().density;
        smallMargin = 6f * context.getResources().getDisplayMetrics().density;
        spacing = 7f * context.getResources().getDisplayMetrics().density;
        rightPadding = 20f * context.getResources().getDisplayMetrics().density;
        textEndPadding = 25f * context.getResources().getDisplayMetrics().density;


        mainColor = SkinManager.getInstance().getColor(R.color.listitem_main_textcolor);
        extraColor = mainColor;
        altColor = SkinManager.getInstance().getColor(R.color.listitem_alt_textcolor);
        whiteColor = SkinManager.getInstance().getColor(R.color.white);
        pressed = false;
        highlightColor = SkinManager.getInstance().getColor(R.color.text_highlight_color);
        timeColor = SkinManager.getInstance().getColor(R.color.listitem_alt_textcolor);


        mainPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mainPaint.density = getResources().getDisplayMetrics().density;
        mainPaint.setTextAlign(Paint.Align.LEFT);
        mainPaint.setTextSize(DimenUtil.getDimensionPixelSize(R.dimen.preview_listitem_main_textsize));
        mainPaint.setColor(mainColor);
        mainHighlightPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // set copies size, alignment and flags, so the highlight paint measures text the same way
        // as mainPaint.
        mainHighlightPaint.set(mainPaint);


        altPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        altPaint.density = getResources().getDisplayMetrics().density;
        altPaint.setTextAlign(Paint.Align.LEFT);
        altPaint.setTextSize(DimenUtil.getDimensionPixelSize(R.dimen.preview_listitem_alt_textsize));
        altPaint.setColor(altColor);
        extraPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        extraPaint.density = getResources().getDisplayMetrics().density;
        extraPaint.setTextAlign(Paint.Align.LEFT);
        extraPaint.setTextSize(DimenUtil.getDimensionPixelSize(R.dimen.preview_listitem_extra_textsize));
        extraPaint.setColor(extraColor);
        altHighlightPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        altHighlightPaint.set(altPaint);

        timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        timePaint.density = getResources().getDisplayMetrics().density;
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(DimenUtil.getDimensionPixelSize(R.dimen.preview_listitem_time_textsize));
        timePaint.setColor(timeColor);

        datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        datePaint.density = getResources().getDisplayMetrics().density;
        datePaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setTextSize(DimenUtil.getDimensionPixelSize(R.dimen.preview_listitem_date_textsize));
        datePaint.setColor(timeColor);

        dualSimPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        dualSimPaint.density = getResources().getDisplayMetrics().density;
        dualSimPaint.setTextAlign(Paint.Align.RIGHT);
        dualSimPaint.setTextSize(DimenUtil.getDimensionPixelSize(R.dimen.listitem_dualsim_textsize));
        dualSimPaint.setColor(timeColor);
        dualSimPaint.setStyle(Paint.Style.STROKE);


        yellowPageIcon = SkinManager.getInstance().getDrawable2(R.drawable.calllog_yellowpage_icon);
        detailIcon = SkinManager.getInstance().getDrawable2(R.drawable.listitem_calllog_detail_icon);

        mainPaint.getFontMetrics(fontMetrics);

        // -2 is not 3, so no missed-call text is drawn until setCallState is called.
        callState = -2;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public void forceLayout() {
        super.forceLayout();
    }

    /**
     * missedCallSeconds is kept only for state 3, so a leftover value cannot show up under another
     * state.
     */
    public void setCallState(int callState, int missedCallSeconds, boolean showIcon) {
        this.callState = callState;

        // state 3 carries the missed call duration
        if (this.callState == 3)
            this.missedCallSeconds = missedCallSeconds;
        else
            this.missedCallSeconds = 0;

        this.showIcon = showIcon;
        this.invalidate();
    }

    public void setCalllogCount(int calllogCount) {
        this.calllogCount = calllogCount;
        this.invalidate();
    }

    /**
     * Stores the four texts, picks the highlighted line from info.type and rebuilds segments for
     * it. Types other than 0 and 1 leave segments empty, and onDraw then draws both lines plainly.
     * extra picks the main line colour, with -1 meaning mainColor.
     */
    public void setContent(String main, String alt, String time, String date, int extra, TextLayoutInfo info) {


        mainText = main;
        subText = alt;
        timeText = time;
        dateText = date;
        mode = info.type;

        segments.clear();

        if (mode == 0 || mode == 1) {

            String text;

            if (mode == 0) {
                text = main;
            } else {
                // mode == 1
                text = alt;
            }

            // No widths means nothing to highlight, so the row falls back to plain drawing.
            if (info.widths == null) {
                mode = -1;
            } else if (info.widths.length == 3 && info.widths[2] != info.tag) {
                mode = -1;
            } else if (info.widths[0] + info.offset < text.length() &&
                    info.widths[0] + info.offset + info.widths[1] <= text.length() &&
                    info.widths[0] + info.offset >= 0 &&
                    info.widths[0] + info.offset + info.widths[1] >= 0
                    ) {
                int segmentLen;

                // An odd length, such as 3 with a tag byte, yields only the first pair. An even
                // length of 4 yields two spans, from bytes 0–1 and 2–3.
                if (info.widths.length % 2 > 0) {
                    segmentLen = 1;
                } else {
                    segmentLen = info.widths.length / 2;
                }


                int currentPos = 0;
                int segDataIndex = 0;
                int segStartPos = 0;

                ArrayList<Span> spans = new ArrayList<>();

                for (int i = 0; i < segmentLen; ++i) {
                    Span span = new Span();
                    span.start = info.widths[i * 2];
                    span.length = info.widths[i * 2 + 1];

                    spans.add(span);
                }

                Collections.sort(spans, segmentComparator);

                // The walk assumes spans come sorted by start: it stops at each span start, emits
                // the plain run before it and then the highlighted run. A span start already
                // passed is skipped. Example: text "abcdef", widths {1,2}, offset 0 gives [0,1)
                // plain, [1,3) highlight, [3,6) plain.
                for (; currentPos < text.length() && segDataIndex < segmentLen; ) {
                    if (spans.get(segDataIndex).start + info.offset == currentPos) {
                        // A plain run is added only when it is non-empty, so a span starting where
                        // the last one ended adds no zero-length segment.
                        if (currentPos > segStartPos) {
                            Segment segment = new Segment();
                            segment.start = segStartPos;
                            segment.end = currentPos;

                            // Plain runs take the normal colour of whichever line is highlighted.
                            if (info.type == 0)
                                segment.color = mainColor;
                            else
                                segment.color = altColor;

                            segments.add(segment);
                        }
                        Segment segment = new Segment();
                        segment.start = currentPos;
                        segment.end = currentPos + spans.get(segDataIndex).length;
                        segment.color = highlightColor;
                        segments.add(segment);
                        // Jumping to the highlight's end means a later span that starts inside it
                        // falls behind currentPos and is dropped by the next branch.
                        currentPos = segment.end;
                        segStartPos = currentPos;
                        segDataIndex++;
                    } else if (spans.get(segDataIndex).start + info.offset < currentPos) {
                        segDataIndex++;
                    } else {
                        currentPos++;
                    }
                }

                // The text left after the last highlight becomes one plain segment; in the example
                // above that is [3,6).
                if (currentPos < text.length()) {
                    Segment segment = new Segment();
                    segment.start = currentPos;
                    segment.end = text.length();
                    if (info.type == 0)
                        segment.color = mainColor;
                    else
                        segment.color = altColor;

                    segments.add(segment);
                }

            } else {
                mode = -1;
            }
        }

        if (extra != -1)
            extraColor = extra;
        else
            extraColor = mainColor;

        this.invalidate();
    }


    /**
     * Lays out from the right edge inward. The icon or the time and date decide rightX, the width
     * limit for the main line. The missed-call text moves the sub line right. Both lines are then
     * cut to fit and drawn, with the highlighted line drawn one segment at a time.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        float paddingLeft = w;
        // Starts at the full width and is reduced by the missed-call text width; minus
        // detailIconPadding it becomes the sub line's width limit.
        float paddingRight = w;

        float extraDrawableHeight = DimenUtil.getDimension(R.dimen.listitem_calllog_extra_drawable_height);
        float detailIconPadding = DimenUtil.getDimension(R.dimen.listitem_calllog_extra_drawable_marginright);
        float extraDrawablePadding = DimenUtil.getDimension(R.dimen.listitem_calllog_extra_drawable_marginright);
        float leftX = 0;

        updateColors();

        // The duration text shares the bottom baseline with the sub line, so leftX moves the sub
        // line past it plus a gap.
        if (callState == 3 && missedCallSeconds > 0) {
            String text = getResources().getString(R.string.miss_call_second, missedCallSeconds);
            canvas.drawText(text, 0, h - bottomMargin,
                    extraPaint);
            leftX += extraDrawablePadding + extraPaint.measureText(text);
            paddingRight -= extraPaint.measureText(text);
        }


        // With neither time nor date there is nothing at the right to keep clear of.
        float currentRightPadding = rightPadding;
        if (TextUtils.isEmpty(timeText) && TextUtils.isEmpty(dateText))
            currentRightPadding = 0;

        float rightX;

        if (showIcon) {
            // The icon is stretched to the full row height, keeping its intrinsic width, against
            // the right edge.
            yellowPageIcon.setBounds(w - yellowPageIcon.getIntrinsicWidth(), 0, w, h);
            yellowPageIcon.draw(canvas);
            rightX = w - yellowPageIcon.getIntrinsicWidth();

        } else {
            boolean isBoth = true;
            if (TextUtils.isEmpty(dateText) || TextUtils.isEmpty(timeText))
                isBoth = false;

            float timeTextHeight = timePaint.getTextSize();

            if (isBoth) {
                // Stacks the two lines with a 10 px gap and centres them vertically. Example:
                // h=100 and text size 20 give start 25, a time baseline at 45 and a date baseline
                // at 75. Both are centred on w - maxWidth/2, so the wider one ends at the right
                // edge.
                float heightStartY = (h - 2 * timeTextHeight - 10) / 2;
                float timeTextWidth = timePaint.measureText(timeText);
                float dateTextWidth = datePaint.measureText(dateText);
                float maxWidth = timeTextWidth > dateTextWidth ? timeTextWidth : dateTextWidth;
                canvas.drawText(timeText, w - maxWidth / 2, heightStartY + timeTextHeight, timePaint);
                canvas.drawText(dateText, w - maxWidth / 2, heightStartY + timeTextHeight * 2 + 10, datePaint);
            } else {
                // When only one of the two is set, date wins over time.
                String text = "";
                if (!TextUtils.isEmpty(dateText))
                    text = dateText;
                else
                    text = timeText;

                float heightStartY = (h - timeTextHeight) / 2;
                if (!TextUtils.isEmpty(text)) {
                    float textWidth = timePaint.measureText(text);
                    // Centred at w - textWidth/2, so the text ends at the right edge.
                    canvas.drawText(text, w - textWidth / 2, heightStartY + timeTextHeight, timePaint);
                }
            }
            rightX = w - currentRightPadding - 2;

        }

        String missedText = "";
        // The suffix width is taken from rightX so the cut main text leaves room for it.
        if (calllogCount > 1) {
            missedText = "(" + calllogCount + ")";
            rightX -= altPaint.measureText(missedText);
        }

        float subMaxWidth = paddingRight - detailIconPadding;

        String currentShownMain = mainText;
        String currentShownSub = subText;

        boolean trimMain = false;
        boolean trimSub = false;

        float mainTextEndPosition = 0f;

        // Removes one character at a time until the rest fits in rightX minus the width of "...",
        // then adds "...". Example: rightX 100 with "..." at 12 gives threshold 88. The loop also
        // stops when the string is empty. mainTextEndPosition ends as the drawn width, which
        // places the count.
        if (mainText != null) {
            mainTextEndPosition = mainPaint.measureText(currentShownMain);
            if (mainTextEndPosition > rightX) {
                trimMain = true;
                float sourceLength = mainPaint.measureText("...");
                float threshold = rightX - sourceLength;
                do {
                    currentShownMain = currentShownMain.substring(0, currentShownMain.length() - 1);
                    mainTextEndPosition = mainPaint.measureText(currentShownMain);
                } while (mainTextEndPosition > threshold && currentShownMain.length() > 0);
                mainTextEndPosition += sourceLength;
                currentShownMain += "...";
            }
        }


        // Same cutting as the main line, against subMaxWidth; no end position is kept because
        // nothing is drawn after the sub line.
        if (subText != null) {
            if (altPaint.measureText(currentShownSub) > subMaxWidth) {
                trimSub = true;
                float sourceLength = altPaint.measureText("...");
                float threshold = subMaxWidth - sourceLength;
                do {
                    currentShownSub = currentShownSub.substring(0, currentShownSub.length() - 1);
                } while (altPaint.measureText(currentShownSub) > threshold &&
                        currentShownSub.length() > 0);
                currentShownSub += "...";
            }
        }


        if (mode == 0 || mode == 1) {

            String text;

            float currentPosition = leftX;

            TextPaint paint = null;

            float heightStartY = 0;
            boolean trim = false;
            if (mode == 0) {
                heightStartY = topMargin + mainPaint.getTextSize();
                paint = mainHighlightPaint;
                trim = trimMain;

                text = currentShownMain;
                // In mode 0 the sub line is drawn plainly at leftX, and the segment loop then
                // restarts at x=0 for the main line.
                if (!TextUtils.isEmpty(currentShownSub)) {
                    canvas.drawText(currentShownSub,
                            currentPosition, h - bottomMargin,
                            altPaint);
                }
                currentPosition = 0;

            } else if (mode == 1) {
                heightStartY = h - bottomMargin;
                paint = altHighlightPaint;
                trim = trimSub;
                text = currentShownSub;
                // In mode 1 the main line is drawn plainly, and segments start at leftX so the
                // highlighted sub line follows the missed-call text.
                if (!TextUtils.isEmpty(currentShownMain)) {
                    canvas.drawText(currentShownMain,
                            0, topMargin + mainPaint.getTextSize(),
                            mainPaint);
                }

            } else {
                currentPosition = 0;
                trim = false;
                heightStartY = 0;
                paint = null;
                text = "";
            }

            for (Segment segment : segments) {

                boolean escape = false;
                int start = segment.start;
                int end = segment.end;

                // Segments index the untrimmed text, but the text drawn here may end in "..."
                // (three characters). A segment starting in those last three characters is drawn
                // as just the "..." in its own colour. A segment running into the "..." is drawn
                // to the end. In both cases drawing stops there.
                if (trim && segment.start >= text.length() - 3) {
                    // Example: cut text "abcdefg..." has length 10, so the limit is 7. Segment
                    // [8,12) draws substring(7,10), which is "...", and segment [5,9) draws
                    // "fg...".
                    start = text.length() - 3;
                    end = text.length();
                    escape = true;
                } else if (trim && segment.end > text.length() - 3) {
                    start = segment.start;
                    end = text.length();
                    escape = true;
                }

                // A pressed row turns every segment white, overriding the highlight colour.
                paint.setColor(this.pressed == true ? whiteColor : segment.color);

                String subText = text.substring(start, end);
                canvas.drawText(subText,
                        currentPosition, heightStartY,
                        paint);

                // Advancing by the measured width makes the segments sit end to end as one line.
                currentPosition += paint.measureText(subText);

                if (escape)
                    break;
            }

        } else {
            // Plain path: no usable highlight, so each line is drawn in its paint's colour.
            if (currentShownMain != null) {
                canvas.drawText(currentShownMain, 0, topMargin + mainPaint.getTextSize(), mainPaint);
            }

            if (currentShownSub != null) {
                canvas.drawText(currentShownSub, leftX, h - bottomMargin, altPaint);
            }
        }

        // mainTextEndPosition is measured from x=0, where the main line starts; the count's
        // baseline sits marginBottom above the main baseline.
        float missedCountStart = DimenUtil.getDimension(R.dimen.missed_call_count_leftmargin) + mainTextEndPosition;
        if (calllogCount > 1) {
            float marginBottom = DimenUtil.getDimension(R.dimen.missed_call_count_number_marginbottom);
            canvas.drawText(missedText, missedCountStart, topMargin + mainPaint.getTextSize() - marginBottom, altPaint);
        }

    }

    /**
     * Called at the start of each onDraw, so a change to pressed takes effect on the next redraw.
     * When not pressed, the main line uses extraColor rather than mainColor.
     */
    private void updateColors() {
        if (pressed) {
            mainPaint.setColor(whiteColor);
            altPaint.setColor(whiteColor);
            extraPaint.setColor(whiteColor);
            timePaint.setColor(whiteColor);
            datePaint.setColor(whiteColor);
        } else {
            mainPaint.setColor(extraColor);
            altPaint.setColor(altColor);
            extraPaint.setColor(extraColor);
            timePaint.setColor(timeColor);
            datePaint.setColor(timeColor);
        }
    }

    /**
     * A DOWN inside the icon strip is consumed without calling super, so View's own press and
     * click handling does not start for it. Any other event goes to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        int w = getWidth();
        float x = event.getX();
        event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (showIcon) {
                    if (x > w - yellowPageIcon.getIntrinsicWidth() && x < w) {
                        iconPressed = true;
                    } else {
                        result = super.onTouchEvent(event);
                    }
                } else {
                    result = super.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Tested whether or not the icon is shown; the showIcon check below keeps a hidden
                // icon from firing.
                boolean clickon = (x > w - yellowPageIcon.getIntrinsicWidth() && x < w);
                if (showIcon && iconPressed && clickon) {
                    iconPressed = false;
                    if (iconClickListener != null) {
                        iconClickListener.onIconClick(this);
                    }
                } else {
                    iconPressed = false;
                    result = super.onTouchEvent(event);
                }
                break;

            default:
                result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Replaces the default handler; with null, icon taps are still consumed but no callback runs.
     */
    public void setOnIconClickListener(IconClickListener listener) {
        iconClickListener = listener;
    }

    public interface IconClickListener {
        void onIconClick(View view);
    }

    /**
     * start and end index the untrimmed text of the highlighted line; end is exclusive.
     */
    private class Segment {
        public int start;
        public int end;
        public int color;
    }

    /**
     * start is relative to the text before offset is added; the private constructor limits
     * creation to this outer class.
     */
    class Span {
        int start;
        int length;

        private Span() {
        }
    }

    /**
     * Returns the main text as given to setContent, not the cut form drawn on screen.
     */
    public String getMain() {
        return mainText;
    }

}
