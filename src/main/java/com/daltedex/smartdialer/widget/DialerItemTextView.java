/*
 * Draws one dialer list row by hand on a Canvas: a main line at the top left, and a secondary line
 * at the bottom left preceded by an optional type code and call-block text. Time and date, or a
 * right-hand icon, sit at the right; a "(n)" count follows the main text and a divided extra label
 * follows the secondary text. The setters store values and call invalidate, and setContactInfo
 * also turns a CallerSpanInfo into colored TextSegments that onDraw later draws piece by piece.
 * onDraw works out the right-hand limits first, then truncates both lines with "..." to fit. The
 * checked state repaints the main, secondary, time and date text in one color, and while showIcon
 * is set, touches on the right strip go to an OnIconClickListener.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialerItemTextView extends View implements Checkable {

    public static interface OnIconClickListener {
        public void onIconClick(View v);
    }

    /**
     * Describes a match to highlight: offsets holds start/length pairs, mode picks the line (0
     * main, 1 secondary, anything else none), and offset is added to every start before use.
     */
    public static class CallerSpanInfo {

        public final byte[] offsets;
        public final int mode;
        /**
         * When offsets has exactly three entries, the third must equal this value or no highlight
         * is drawn.
         */
        public final byte marker;
        public final int  offset;

        public CallerSpanInfo(byte[] offsets, int matchType, byte marker,
                              int offset) {
            this.offsets = offsets;
            this.mode = matchType;
            this.marker = marker;
            this.offset = offset;
        }
    }

    private int calllogCount;
    private String mainText;
    private String altText;
    private String timeText;
    private String dateText;
    private String typeCode;

    /**
     * mainMarginTop plus the main text size gives the main baseline; altMarginBottom is how far
     * the secondary baseline sits above the bottom edge.
     */
    private float mainMarginTop;
    private float altMarginBottom;
    private float timeMarginTop;
    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    // -1: no highlighted match, 0: match in the main text, 1: match in the alt text
    private int matchMode;

    private TextPaint mainPaint;
    private TextPaint altPaint;
    private TextPaint timePaint;
    private TextPaint datePaint;
    private TextPaint primaryLinePaint;
    private TextPaint secondaryLinePaint;
    private TextPaint typePaint;

    // Drawable for yellow page view at the right.
    private Drawable yellowPageIcon;
    /**
     * While true, the right strip shows yellowPageIcon instead of time and date, and touches in it
     * go to iconClickListener; set by setVipInfo.
     */
    private boolean showIcon = false;

    private int highlightColor;
    private int mainColor;
    private int altColor;
    private int timeColor;
    private int checkedTextColor;
    /**
     * Main text color used when unchecked: mainColor, or the color passed to setContactInfo when
     * that is not -1.
     */
    private int currentMainColor;
    private int verifiedColor;
    private int vipColor;

    private boolean checked = false;
    /**
     * Set by a down event inside the icon strip and cleared by the next up event, so an icon click
     * needs both events in the strip.
     */
    private boolean iconPressed = false;

    private Paint dividerPaint;

    // Optional drawable drawn at the left of the main text.
    private Drawable leftDrawable = null;

    private TextPaint extraTextPaint;
    private boolean vip;
    private boolean isVerified;
    private boolean isVip;
    private String extraText = "";
    private int callerIdColor;
    private String callBlockInfo = "";

    /**
     * Half-open colored ranges covering the matched line, rebuilt by each setContactInfo and read
     * only while matchMode is 0 or 1.
     */
    private ArrayList<TextSegment> textSegments = new ArrayList<TextSegment>();

    /**
     * For mainTextSize and altTextSize, -1 means not set yet; initFromAttributes replaces it with
     * the styled value or the default dimension.
     */
    private int mainTextSize = -1;
    private int altTextSize = -1;
    private int typeTextSize = -1;

    public DialerItemTextView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public DialerItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public DialerItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    /**
     * Reads optional text sizes from the list_item styleable, then builds every paint and reads
     * the skin colors once. Each constructor calls it right after super, so the paints exist
     * before any setter or draw.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributesArray = context.obtainStyledAttributes(attrs,
                    R.styleable.list_item);
            // Index 0 holds the main text size and index 1 the secondary size, each a dimension
            // resource id, with -1 when absent.
            int mainTextSizeResID = attributesArray.getResourceId(0, -1);
            int altTextSizeResID = attributesArray.getResourceId(1, -1);

            if (mainTextSizeResID != -1) {
                mainTextSize = DimenUtil.getTextSize(mainTextSizeResID);
            }
            if (altTextSizeResID != -1) {
                altTextSize = DimenUtil.getTextSize(altTextSizeResID);
            }

            attributesArray.recycle();
        }

        // Covers both a null AttributeSet and an attribute that was not given.
        if (mainTextSize == -1) {
            mainTextSize = DimenUtil.getTextSize(R.dimen.listitem_main_textsize);
        }
        if (altTextSize == -1) {
            altTextSize = DimenUtil.getTextSize(R.dimen.listitem_alt_textsize);
        }
        typeTextSize = DimenUtil.getTextSize(R.dimen.basic_text_size_5_5);

        mainMarginTop = DimenUtil.getDimen(R.dimen.listitem_main_margintop);
        altMarginBottom = DimenUtil.getDimen(R.dimen.listitem_dialer_alt_marginbottom);
        timeMarginTop = DimenUtil.getDimen(R.dimen.listitem_dialer_time_margintop);

        mainColor = SkinManager.getInstance().getColor(
                R.color.listitem_main_textcolor1);
        currentMainColor = mainColor;
        altColor = SkinManager.getInstance().getColor(
                R.color.listitem_alt_textcolor2);
        checkedTextColor = SkinManager.getInstance().getColor(
                R.color.white);
        checked = false;
        highlightColor = SkinManager.getInstance().getColor(
                R.color.text_highlight_color);
        timeColor = SkinManager.getInstance().getColor(
                R.color.listitem_alt_textcolor2);
        mainPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mainPaint.density = getResources().getDisplayMetrics().density;
        mainPaint.setTextAlign(Paint.Align.LEFT);
        mainPaint.setTextSize(mainTextSize);
        mainPaint.setColor(mainColor);

        primaryLinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The segment paints copy size, alignment and antialiasing from the plain paints; onDraw
        // sets their color per segment.
        primaryLinePaint.set(mainPaint);

        altPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        altPaint.density = getResources().getDisplayMetrics().density;
        altPaint.setTextAlign(Paint.Align.LEFT);
        altPaint.setTextSize(altTextSize);
        altPaint.setColor(altColor);

        extraTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        extraTextPaint.density = getResources().getDisplayMetrics().density;
        extraTextPaint.setTextAlign(Paint.Align.LEFT);
        extraTextPaint.setTextSize(altTextSize);
        // Starts white, but onDraw sets it to callerIdColor before drawing the extra text.
        extraTextPaint.setColor(getResources().getColor(R.color.white));


        secondaryLinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        secondaryLinePaint.set(altPaint);

        timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        timePaint.density = getResources().getDisplayMetrics().density;
        timePaint.setTextAlign(Paint.Align.RIGHT);
        timePaint.setTextSize(DimenUtil
                .getTextSize(R.dimen.listitem_time_textsize));
        timePaint.setColor(timeColor);

        datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        datePaint.density = getResources().getDisplayMetrics().density;
        datePaint.setTextAlign(Paint.Align.RIGHT);
        datePaint.setTextSize(DimenUtil
                .getTextSize(R.dimen.listitem_date_textsize));
        datePaint.setColor(timeColor);

        yellowPageIcon = SkinManager.getInstance().getDrawable2(R.drawable.calllog_yellowpage_icon);
        callerIdColor = SkinManager.getInstance().getColor(R.color.call_toast_callerid_blue);
        vipColor = SkinManager.getInstance().getColor(R.color.dialer_item_callerid_calllog_vip_color);
        verifiedColor = SkinManager.getInstance().getColor(R.color.dialer_item_callerid_calllog_verified_color);

        dividerPaint = new Paint();
        dividerPaint.setColor(SkinManager.getInstance().getColor(R.color.calllog_alt_divider_color));

        mainPaint.getFontMetrics(fontMetrics);

        typePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        typePaint.density = getResources().getDisplayMetrics().density;
        typePaint.setTextAlign(Paint.Align.LEFT);
        typePaint.setTextSize(typeTextSize);
        typePaint.setColor(altColor);
    }

    /**
     * Sets the color the extra text is drawn in; nothing here invalidates, so it shows on the next
     * draw.
     */
    public void setCallerIdBg(int color) {
        callerIdColor = color;
    }

    /**
     * Covers [start, end) of the matched line in one color; consecutive segments abut, so drawing
     * them in order rebuilds the line.
     */
    private class TextSegment {

        public int color;
        public int start;
        public int end;
    }

    /**
     * One start/length pair copied from CallerSpanInfo.offsets so the pairs can be sorted with
     * spanComparator.
     */
    class SpanOffset {
        int start, length;

        private SpanOffset() {
        }
    }

    private Comparator<SpanOffset> spanComparator = new DialerItemComparator(this);
    private OnIconClickListener iconClickListener = new DialerItemIconClickListener(this);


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
     * Builds extraText as the given text padded with one space on each side, then replaces it with
     * the VIP string when vip is set, or else with the verified string when isVerified is set.
     * With neither flag and a null _extra, extraText stays null and onDraw skips the label.
     * vipEnabled alone controls showIcon.
     */
    public void setVipInfo(boolean vip, boolean isVerified, boolean vipEnabled, boolean isVip, String _extra) {
        extraText = _extra == null ? null : String.format(" %s ", _extra);
        this.isVip = isVip;
        showIcon = vipEnabled;
        this.vip = vip;
        this.isVerified = isVerified;
        if (vip) {
            extraText = String.format(" %s ", getResources().getString(R.string.yp_callerid_calllog_vip));
        } else if (isVerified) {
            extraText = String.format(" %s ", getResources().getString(R.string.yp_callerid_calllog_verified));
        }
        invalidate();
    }

    public void setCalllogCount(int count) {
        calllogCount = count;
        invalidate();
    }

    /**
     * Stores the row texts and typeCode, picks the type typeface and precomputes highlight
     * segments. spanInfo must not be null, and when offsets is set, the line that mode points at
     * must not be null.
     */
    public void setContactInfo(String mainText, String altText,
                               String timeText, String dateText, int color, CallerSpanInfo spanInfo, String typeCode) {
        this.mainText = mainText;
        this.altText = altText;
        this.timeText = timeText;
        this.dateText = dateText;
        this.typeCode = typeCode;
        // Each listed code selects one IconFonts typeface and a color; any other code keeps
        // whatever typeface and color an earlier call left on typePaint.
        if ("S".equals(typeCode) || "T".equals(typeCode)) {
            typePaint.setTypeface(IconFonts.typefaceDefault);
            typePaint.setColor(altColor);
        } else if ("8".equals(typeCode) || "9".equals(typeCode)) {
            typePaint.setTypeface(IconFonts.typefaceAlt);
            typePaint.setColor(altColor);
        } else if ("5".equals(typeCode)) {
            typePaint.setTypeface(IconFonts.typefaceMark);
            typePaint.setColor(altColor);
        } else if ("6".equals(typeCode)) {
            typePaint.setTypeface(IconFonts.typefaceMark);
            typePaint.setColor(AppContext2.getContext().getResources().getColor(R.color.green_500));
        }
        matchMode = spanInfo.mode;
        // Cleared on every call, so a row that stops matching draws no leftover highlight.
        textSegments.clear();

        if (spanInfo.mode == 0 || spanInfo.mode == 1) {
            String offsetMatchText = spanInfo.mode == 0 ? mainText : altText;
            // Any failed check sets matchMode to -1 and the row draws plainly. The bounds test
            // uses the first pair: the shifted start must lie in [0, length) and the shifted end
            // in [0, length]. Example: text length 6, offset 0, pair (4, 3) gives end 7 and is
            // rejected.
            if (spanInfo.offsets == null) {
                matchMode = -1;
            } else if (spanInfo.offsets.length == 3
                    && spanInfo.offsets[2] != spanInfo.marker) {
                matchMode = -1;
            } else if (spanInfo.offsets[0] + spanInfo.offset >= offsetMatchText.length()
                    || spanInfo.offsets[0] + spanInfo.offset + spanInfo.offsets[1] > offsetMatchText
                    .length() || spanInfo.offsets[0] + spanInfo.offset < 0 || spanInfo.offsets[0] + spanInfo.offset + spanInfo.offsets[1] < 0) {
                matchMode = -1;
            } else {

                int spans = 0;
                // Odd-length arrays, including the three-entry form, yield one span from the first
                // pair; even lengths yield one span per pair, e.g. 4 entries give 2 spans.
                if (spanInfo.offsets.length % 2 > 0) {
                    spans = 1;
                } else {
                    spans = spanInfo.offsets.length / 2;
                }

                int tn = 0;
                ArrayList<SpanOffset> offsets = new ArrayList<SpanOffset>();
                for (int i = 0; i < spans; i++) {
                    SpanOffset spanOffset = new SpanOffset();
                    spanOffset.start = spanInfo.offsets[i * 2];
                    spanOffset.length = spanInfo.offsets[i * 2 + 1];
                    offsets.add(spanOffset);
                }
                Collections.sort(offsets, spanComparator);

                // Walks i through the text; when i reaches the current span's shifted start, it
                // emits a plain segment for any gap and then a highlight segment, and jumps i to
                // the highlight end. Example: text "abcdef", offset 0, pair (1, 2): i climbs to 1,
                // emits [0,1) plain and [1,3) highlighted, jumps to 3, and the tail step adds
                // [3,6) plain.
                int start = 0;
                int i = 0;
                do {
                    if (offsets.get(tn).start + spanInfo.offset == i) {

                        if (i > start) {

                            TextSegment textSegment = new TextSegment();
                            textSegment.start = start;
                            textSegment.end = i;
                            textSegment.color = spanInfo.mode == 0 ? mainColor : altColor;
                            textSegments.add(textSegment);
                        }

                        TextSegment textSegment = new TextSegment();
                        textSegment.start = i;
                        textSegment.end = offsets.get(tn).length + i;
                        textSegment.color = highlightColor;

                        textSegments.add(textSegment);

                        start = textSegment.end;
                        i = start;
                        tn++;
                    } else if (offsets.get(tn).start + spanInfo.offset < i) {
                        // A span whose shifted start is already behind i, such as one overlapping
                        // the previous highlight, is skipped.
                        tn++;
                    } else {
                        i++;
                    }
                } while (i < offsetMatchText.length() && tn < spans);

                // Whatever follows the last highlight becomes one plain segment in the line's
                // normal color.
                if (i < offsetMatchText.length()) {

                    TextSegment textSegment = new TextSegment();
                    textSegment.start = i;
                    textSegment.end = offsetMatchText.length();
                    textSegment.color = spanInfo.mode == 0 ? mainColor : altColor;
                    textSegments.add(textSegment);
                }

            }

        }

        // -1 selects the default main color; any other value is used as it is for the unchecked
        // main text.
        if (color != -1) {
            currentMainColor = color;
        } else {
            currentMainColor = mainColor;
        }
        invalidate();
    }

    /**
     * Text drawn on the secondary line after the type code and before the secondary text; null or
     * empty skips it.
     */
    public void setCallBlockInfo(String info) {
        callBlockInfo = info;
        invalidate();
    }

    /**
     * Lays out from the right first: the icon or the time/date column fixes the right limit of
     * both lines, then the count and the left drawable shrink the main line's room. Each line is
     * then truncated and drawn, plainly or as segments, and the count and extra label are placed
     * after the drawn text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        // Right limit for the main line before the count is subtracted; replaced below by the
        // icon's left edge or by the left edge of the time/date column.
        float yellowDot = width - getPaddingRight();

        float mainMarginRight = width - getPaddingRight();

        float extraMarginRight = DimenUtil.getDimen(R.dimen.listitem_calllog_extra_drawable_height);
        float marginRight = DimenUtil.getDimen(R.dimen.listitem_calllog_extra_drawable_marginright);
        float callBlockMarginTop = DimenUtil.getDimen(R.dimen.listitem_calllog_extra_drawable_marginright);

        float altMarginLeft = getPaddingLeft();
        if (isVip) {
            Paint.FontMetrics fontMetrics = extraTextPaint.getFontMetrics();
            float extraSpace = fontMetrics.descent;
            int extraColor = callerIdColor;
        }
        updateTextColors();
        // The type code sits at the far left of the secondary line with its baseline one pixel
        // above the secondary baseline, and pushes altMarginLeft right by its width.
        if (!TextUtils.isEmpty(typeCode)) {
            canvas.drawText(typeCode, altMarginLeft,
                    height - altMarginBottom - 1, typePaint);
            altMarginLeft += typePaint.measureText(typeCode);
        }
        // Drawn with altPaint at the secondary baseline; altMarginLeft then moves past it plus a
        // gap read from the marginright dimension.
        if (!TextUtils.isEmpty(callBlockInfo)) {
            canvas.drawText(callBlockInfo, altMarginLeft,
                    height - altMarginBottom, altPaint);
            altMarginLeft = altMarginLeft + callBlockMarginTop + altPaint.measureText(callBlockInfo);
        }

        float timeWidth = TextUtils.isEmpty(timeText) ? 0 : timePaint
                .measureText(timeText);
        float dateWidth = TextUtils.isEmpty(dateText) ? 0 : datePaint
                .measureText(dateText);

        updateTextColors();

        // The icon spans the full height of a strip at the right edge as wide as its intrinsic
        // width, and time and date are not drawn.
        if (showIcon) {
            yellowPageIcon.setBounds(width - yellowPageIcon.getIntrinsicWidth(), 0, width, height);
            yellowPageIcon.draw(canvas);
            yellowDot = width - yellowPageIcon.getIntrinsicWidth();
            mainMarginRight = width - yellowPageIcon.getIntrinsicWidth();
        } else {
            // If either text is empty, the other one (date first) is drawn alone with timePaint;
            // if both are empty, nothing is drawn.
            boolean singleLine = TextUtils.isEmpty(dateText)
                    || TextUtils.isEmpty(timeText);
            float textSize = timePaint.getTextSize();
            String tempText = null;
            if (singleLine) {
                tempText = TextUtils.isEmpty(dateText) ? timeText : dateText;
                // Baseline = (height - textSize) / 2 + textSize; e.g. height 100 and size 20 give
                // 60.
                float marginTop = (height - textSize) / 2;
                if (!TextUtils.isEmpty(tempText)) {
                    timeWidth = timePaint.measureText(tempText);
                    canvas.drawText(tempText,
                            width - getPaddingRight(), marginTop
                                    + textSize, timePaint);
                }
            } else {
                float space = 10;
                // Two rows with a gap of 10, centred as a block: height 100 and size 20 give
                // extent 25, a time baseline at 45 and a date baseline at 75.
                float extent = (height - textSize * 2 - space) / 2;
                timeWidth = timePaint.measureText(timeText);
                dateWidth = datePaint.measureText(dateText);
                canvas.drawText(timeText, width - getPaddingRight(),
                        extent + textSize, timePaint);
                canvas.drawText(dateText, width - getPaddingRight(),
                        extent + textSize * 2 + space, datePaint);
            }
            // Both texts are right-aligned to the same x, so the wider one sets the column width.
            if (dateWidth > timeWidth) {
                timeWidth = dateWidth;
            }
            // Both lines stop 2 pixels left of the time/date column.
            yellowDot = width - getPaddingRight() - timeWidth - 2;
            mainMarginRight = width - getPaddingRight() - timeWidth - 2;
        }

        float primaryLineMaxWidth;
        String countTextStr;
        // A count of 1 or less shows nothing; otherwise its width, measured with altPaint, is
        // taken from the main line's room.
        if (calllogCount > 1) {
            countTextStr = "(" + calllogCount + ")";
            float countWidth = altPaint.measureText(countTextStr);
            primaryLineMaxWidth = yellowDot - countWidth;
        } else {
            countTextStr = "";
            primaryLineMaxWidth = yellowDot;
        }

        int primaryWidth = getPaddingLeft();
        // Gap between the left drawable and the main text: 2dp converted to pixels with the
        // display density.
        final int leftImageMarginRight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources()
                        .getDisplayMetrics());
        final int adjustment = getResources().getDimensionPixelOffset(R.dimen.dialer_vip_logo_margin_add);
        // Top edge of the left drawable: mainMarginTop plus an extra dimension offset.
        int left = adjustment + (int) mainMarginTop;
        float mainTextWidth = 0;
        // draw the optional left drawable before the main text
        if (leftDrawable != null) {
            // Drawn from x = 0, ignoring left padding; the main text then starts after the
            // drawable width plus the 2dp gap, and the main line's room shrinks by the same
            // amount.
            leftDrawable.setBounds(0, left, leftDrawable.getIntrinsicWidth(), left + leftDrawable.getIntrinsicHeight());
            leftDrawable.draw(canvas);
            primaryWidth = leftDrawable.getIntrinsicWidth() + leftImageMarginRight;
            primaryLineMaxWidth -= primaryWidth;
        }

        // The secondary room runs to the same right limit as the main line, less marginRight, and
        // is compared with the whole secondary text width.
        float secondaryLineAvailableWidth = mainMarginRight - marginRight;
        String mainRenderText = mainText;
        String altRenderText = altText;
        boolean added = false;
        if (mainText != null) {
            String charSequence = mainText;
            mainTextWidth = mainPaint.measureText(charSequence);
            // Drops one character at a time until the rest plus "..." fits, or nothing is left.
            // Example: room 100 and "..." 15 wide: characters go until the remaining width is 85
            // or less.
            if (mainTextWidth > primaryLineMaxWidth) {
                final float ellipsesWidth = mainPaint.measureText("...");
                final float mainTextMaxWidth = primaryLineMaxWidth - ellipsesWidth;
                do {
                    charSequence = charSequence.substring(0, charSequence.length() - 1);
                    mainTextWidth = mainPaint.measureText(charSequence);
                }
                while (mainTextWidth > mainTextMaxWidth && charSequence.length() > 0);
                mainRenderText = charSequence + "...";
                // mainTextWidth now includes the ellipsis, so the count lands after the drawn
                // text.
                mainTextWidth += ellipsesWidth;
                added = true;
            }
        }

        boolean alterAdded = false;
        if (altText != null) {
            String charSequence = altText;
            float secondaryTextWidth = altPaint.measureText(charSequence);
            // Same trimming for the secondary line; alterAdded records that the text now ends in
            // "...".
            if (secondaryTextWidth > secondaryLineAvailableWidth) {
                final float ellipsesWidth = altPaint.measureText("...");
                final float secondaryTextMaxWidth = secondaryLineAvailableWidth - ellipsesWidth;
                do {
                    charSequence = charSequence.substring(0, charSequence.length() - 1);
                } while (altPaint.measureText(charSequence) > secondaryTextMaxWidth && charSequence.length() > 0);
                altRenderText = charSequence + "...";
                alterAdded = true;
            }
        }
        final String str;
        boolean fontCompleteOnPrimary;
        TextPaint lastPaint;
        float leftOffset = 0;

        final float primaryTextMarginBottom;
        // The highlighted line is drawn segment by segment and the other line plainly. A main-line
        // highlight starts where the plain main text would start.
        if (matchMode == 0 || matchMode == 1) {

            // The main line is drawn as segments from primaryWidth at the main baseline, and the
            // secondary line is drawn plainly here.
            if (matchMode == 0) {
                str = mainRenderText;
                primaryTextMarginBottom = mainMarginTop + mainPaint.getTextSize();
                lastPaint = primaryLinePaint;

                leftOffset = primaryWidth;

                fontCompleteOnPrimary = added;

                if (!TextUtils.isEmpty(altRenderText)) {
                    canvas.drawText(altRenderText, altMarginLeft, height
                            - altMarginBottom, altPaint);
                }
            } else {
                // The secondary line is drawn as segments from altMarginLeft at the secondary
                // baseline, and the main line is drawn plainly.
                str = altRenderText;
                primaryTextMarginBottom = height - altMarginBottom;
                lastPaint = secondaryLinePaint;

                fontCompleteOnPrimary = alterAdded;

                leftOffset = altMarginLeft;

                if (!TextUtils.isEmpty(mainRenderText)) {
                    canvas.drawText(mainRenderText, primaryWidth,
                            mainMarginTop + mainPaint.getTextSize(), mainPaint);
                }
            }

            for (TextSegment span : textSegments) {
                boolean isLast = false;
                int spanStart = span.start;
                int spanEnd = span.end;

                // A truncated str ends in "...". A segment starting inside those last three
                // characters draws just the ellipsis in its own color, and a segment running into
                // the ellipsis is drawn to the end; either one ends the loop. Example: str
                // "abcd..." (length 7) with a segment starting at 5 draws [4,7), which is "...".
                if (fontCompleteOnPrimary
                        && span.start >= str.length() - 3) {
                    spanStart = str.length() - 3;
                    spanEnd = str.length();
                    isLast = true;
                } else if (fontCompleteOnPrimary
                        && span.end > str.length() - 3) {
                    spanStart = span.start;
                    spanEnd = str.length();
                    isLast = true;
                }

                // Checked rows draw every segment in the checked color, so the highlight does not
                // show.
                if (checked) {
                    lastPaint.setColor(checkedTextColor);
                } else {
                    lastPaint.setColor(span.color);
                }

                String subString = str.substring(spanStart, spanEnd);
                canvas.drawText(subString, leftOffset, primaryTextMarginBottom,
                        lastPaint);

                // Each segment starts where the previous one's measured width ended, so the pieces
                // join into one line.
                leftOffset += lastPaint.measureText(subString);
                if (isLast) {
                    break;
                }
            }

        } else {
            // no matches, just draw the plain text

            if (mainRenderText != null) {
                canvas.drawText(mainRenderText, primaryWidth,
                        mainMarginTop + mainPaint.getTextSize(), mainPaint);
            }

            // Only this branch moves altMarginLeft past the secondary text and marginRight, which
            // sets where the divider and extra label go.
            if (altRenderText != null) {
                canvas.drawText(altRenderText, altMarginLeft, height
                        - altMarginBottom, altPaint);

                altMarginLeft += altPaint.measureText(altRenderText)
                        + marginRight;
            }
        }

        // The count follows the drawn main text by a fixed margin, with its baseline raised by
        // countMarginBottom above the main baseline.
        float countStartX = primaryWidth + mainTextWidth
                + DimenUtil.getDimen(R.dimen.missed_call_count_leftmargin);
        if (calllogCount > 1) {
            final float countMarginBottom = DimenUtil.getDimen(R.dimen.missed_call_count_number_marginbottom);
            canvas.drawText(countTextStr, countStartX, mainMarginTop
                    + mainPaint.getTextSize() - countMarginBottom, altPaint);
        }

        int dividerLineHeight = DimenUtil.getDimen(R.dimen.calllog_alt_divider_height);

        // A null, empty or blank extraText draws nothing. Otherwise a vertical divider of height
        // dividerLineHeight ends at y, and the label starts marginRight after it on the secondary
        // baseline.
        if (extraText != null && !TextUtils.isEmpty(extraText.trim())) {
            Paint.FontMetrics fontMetrics = extraTextPaint.getFontMetrics();
            // y is the secondary baseline plus extraTextPaint's descent, so the divider ends level
            // with the label's descenders.
            int y = (int) (height - altMarginBottom + fontMetrics.descent);
            canvas.drawLine(altMarginLeft, y - dividerLineHeight, altMarginLeft, y,
                    dividerPaint);

            extraTextPaint.setColor(callerIdColor);
            canvas.drawText(extraText, altMarginLeft
                    + marginRight, height - altMarginBottom, extraTextPaint);
        }

    }

    /**
     * Called before drawing, so a change to checked or currentMainColor reaches the four plain
     * paints; typePaint and extraTextPaint are not recolored here.
     */
    private void updateTextColors() {
        if (this.checked) {
            mainPaint.setColor(checkedTextColor);
            altPaint.setColor(checkedTextColor);
            timePaint.setColor(checkedTextColor);
            datePaint.setColor(checkedTextColor);
        } else {
            mainPaint.setColor(currentMainColor);
            altPaint.setColor(altColor);
            timePaint.setColor(timeColor);
            datePaint.setColor(timeColor);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
        invalidate();
    }

    /**
     * A down event inside the right strip (strictly between width minus the icon's intrinsic width
     * and width) while showIcon is set is kept from View.onTouchEvent. Returning true still
     * delivers the up event, which fires the listener only if it also lands in the strip. All
     * other events go to View.onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        int awidth = getWidth();
        final float eventX = event.getX();
        final float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                boolean between = eventX > (awidth - yellowPageIcon.getIntrinsicWidth()) && eventX < awidth;
                if (showIcon && iconPressed && between) {
                    iconPressed = false;
                    if (iconClickListener != null) {
                        iconClickListener.onIconClick(this);
                    }
                } else {
                    iconPressed = false;
                    result = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (showIcon && eventX > (awidth - yellowPageIcon.getIntrinsicWidth())
                        && eventX < awidth) {
                    iconPressed = true;
                } else {
                    result = super.onTouchEvent(event);
                }
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }

    /**
     * Replaces the default listener set in the field initializer; with null, icon touches are
     * still consumed but do nothing.
     */
    public void setOnIconClickListener(OnIconClickListener listener) {
        iconClickListener = listener;
    }

    public String getMain() {
        return mainText;
    }

    public String getExtraTest() {
        return extraText;
    }

    /**
     * 0 clears the drawable; any other value is a drawable resource id loaded through SkinManager.
     * Nothing is invalidated, so the change shows on the next draw.
     */
    public void setLeftDrawable(int leftDrawable) {
        if (leftDrawable == 0) {
            this.leftDrawable = null;
        } else {
            this.leftDrawable = SkinManager.getInstance().getDrawable2(leftDrawable);
        }
    }
}
