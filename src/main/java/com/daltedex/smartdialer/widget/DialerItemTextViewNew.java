/*
 * Draws one row of a dialer or call-log list as a custom checkable View: a main line at the top,
 * an alternate line along the bottom, time and date text at the right edge, and optional icons, a
 * tag button and count labels. Callers set row state through the setters, then call bindItem or
 * bindItemWithSegments, which stores the texts and turns a MatchInfo's hit ranges into colored
 * spans over the main or alternate text. onDraw lays the row out left to right from those fields,
 * shortening texts with "..." and painting the spans. Colors, sizes and drawables are static skin
 * values that initPaints copies into each instance's paints.
 */
package com.daltedex.smartdialer.widget;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.daltedex.smartdialer.analytics.AnalyticsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialerItemTextViewNew extends android.view.View implements android.widget.Checkable
{
	/**
	 * One hit range read from MatchInfo.hits: a start index, before the offset is added, and a
	 * character count.
	 */
	class SortedRange {
		int start;
		int length;

		private SortedRange() {}
	}

	/**
	 * A half-open character interval [start, end) of the matched text and the color to draw it in.
	 * bindItemWithSegments fills these and onDraw reads them.
	 */
	private class Span {

		public int start;
		public int end;
		public int color;

	}

	/**
	 * hits holds (start, length) byte pairs. type 0 highlights the main text, 1 the alternate
	 * text, and any other value draws no highlight. When hits has exactly three bytes, the third
	 * must equal hitTag or highlighting is dropped. offset is added to every start.
	 */
	public static class MatchInfo {
		public final byte[] hits;
		public final int type;
		public final byte hitTag;
		public final int offset;

		public MatchInfo(byte[] hits, int type, byte hitTag, int offset) {
			this.hits = hits;
			this.type = type;
			this.hitTag = hitTag;
			this.offset = offset;
		}
	}

	/**
	 * Static, so the analytics event in onDraw is recorded by the first row drawn after the class
	 * loads, not once per row.
	 */
	private static boolean calllogReported = false;
	/**
	 * Read once when the class is initialized. refreshColors reloads them, but each view keeps the
	 * copies initPaints made when it was built.
	 */
	private static int mainTextColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.listitem_main_textcolor);
	private static int altTextColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.listitem_alt_textcolor);
	private static int whiteColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.white);
	private static int highlightColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.text_highlight_color);
	private static int timeDateColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.listitem_calllog_time_date_color);
	private static int tagColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.text_tag_color);

	private static int dividerColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.calllog_alt_divider_color);

	private static int mainTextSize = com.daltedex.smartdialer.utils.DimenUtil.getDimenSize(R.dimen.listitem_main_textsize);
	private static int altTextSize = com.daltedex.smartdialer.utils.DimenUtil.getDimenSize(R.dimen.listitem_alt_textsize);
	private static int extraTextSize = com.daltedex.smartdialer.utils.DimenUtil.getDimenSize(R.dimen.listitem_extra_textsize);
	private static int timeTextSize = com.daltedex.smartdialer.utils.DimenUtil.getDimenSize(R.dimen.listitem_time_textsize);
	private static int basicTextSize5 = com.daltedex.smartdialer.utils.DimenUtil.getDimenSize(R.dimen.basic_text_size_5);
	private static int basicTextSize6 = com.daltedex.smartdialer.utils.DimenUtil.getDimenSize(R.dimen.basic_text_size_6);
	private static int dividerHeight = com.daltedex.smartdialer.utils.DimenUtil.getDimenPx(R.dimen.calllog_alt_divider_height);

	private static Drawable yellowPageIcon = com.daltedex.smartdialer.attached.SkinManager.getInstance().getDrawable2(R.drawable.calllog_yellowpage_icon);
	private static Drawable detailIcon = com.daltedex.smartdialer.attached.SkinManager.getInstance()
			.getDrawable2(R.drawable.listitem_calllog_detail_icon);

	/**
	 * Large-character mode is on when the "character_size" preference is 2. The top and bottom
	 * margins are then reduced by 2, for example 10 becomes 8.
	 */
	private static boolean largeCharacterMode = PrefUtil.getKeyInt("character_size", 0) == 2;
	private static int mainMarginTop = com.daltedex.smartdialer.utils.DimenUtil.getDimenSize(R.dimen.listitem_main_margintop);
	private static int altMarginBottom = com.daltedex.smartdialer.utils.DimenUtil.getDimenSize(R.dimen.listitem_dialer_alt_marginbottom);
	private static int mainMarginTopAdjusted = largeCharacterMode ? mainMarginTop - 2 : mainMarginTop;
	private static int altMarginBottomAdjusted = largeCharacterMode ? altMarginBottom - 2 : altMarginBottom;

	private int tagTextColor;
	private boolean isHighlighted;
	private boolean isMarked;
	private Drawable tagIcon;

	private Drawable detailIconDrawable;
	private Drawable rightDrawable;
	private int dividerHeightPx;
	private Paint dividerPaint;

	private boolean showTag;
	/**
	 * -2 means no call-log type icon; initPaints sets it. Level 3 also enables the missed-call
	 * seconds text in onDraw.
	 */
	private int iconLevel;

	private boolean showCallLogTypeIcon;

	private int missCallSeconds;

	/**
	 * Starts empty, but setExtraInfo may set it to null. onDraw tests it with TextUtils.isEmpty,
	 * which covers both.
	 */
	private String countLabel = "";

	private ArrayList<Span> spans = new ArrayList<Span>();

	/**
	 * Reloads the static colors and the two static drawables, but not the sizes or margins. Only
	 * views built after the call pick up the new values, because initPaints copies them into
	 * instance fields.
	 */
	public static void refreshColors()
	{
		mainTextColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.listitem_main_textcolor);
		altTextColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.listitem_alt_textcolor);
		whiteColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.white);
		highlightColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.text_highlight_color);
		timeDateColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.listitem_calllog_time_date_color);
		tagColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.text_tag_color);
		dividerColor = com.daltedex.smartdialer.attached.SkinManager.getInstance().getColor(R.color.calllog_alt_divider_color);
		yellowPageIcon = com.daltedex.smartdialer.attached.SkinManager.getInstance().getDrawable2(R.drawable.calllog_yellowpage_icon);

		detailIcon = com.daltedex.smartdialer.attached.SkinManager.getInstance().getDrawable2(R.drawable.listitem_calllog_detail_icon);

	}

	public static interface OnIconClickListener
	{
		public void onClick(android.view.View view);
	};

	private boolean checked;
	private int altColor;
	private int checkedColor;
	private int normalColor;

	private int timeColor;

	private int countColor;
	private String mainText;
	private String altText;
	private String timeText;
	private String extraText;
	private android.text.TextPaint mainPaint;
	private android.text.TextPaint altPaint;
	private android.text.TextPaint timePaint;
	private android.text.TextPaint typePaint;
	private android.text.TextPaint typeAltPaint;

	private android.text.TextPaint extraPaint;
	private android.text.TextPaint altPaintHighlight;
	private android.text.TextPaint tagPaint;

	private TextPaint typeLabelPaint;

	private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
	private int callLogCount;

	private float mainMarginTopValue;
	private float altMarginBottomValue;
	/**
	 * The span loop in bindItemWithSegments only moves forward. A range whose start lies before
	 * the current position after this sort is skipped, not drawn.
	 */
	private Comparator<SortedRange> spanComparator = new DialerItemNewComparator(this);

	private int segmentMode;
	private int highlightColorValue;
	private int mainColor;
	private String typeCode;
	/**
	 * Replaced by setOnIconClickListener. onTouchEvent checks it for null before calling it.
	 */
	private OnIconClickListener iconClickListener = new DialerItemNewIconClickListener(this);
	/**
	 * Matches a time string made entirely of four digits, a dash, two digits, a dash and two
	 * digits. bindItemWithSegments then splits such a string into two display lines.
	 */
	final private Pattern datePattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");;

	public DialerItemTextViewNew(android.content.Context context)
	{
		super(context);
		initPaints(context);
	}

	public DialerItemTextViewNew(android.content.Context context, android.util.AttributeSet attrs)
	{
		super(context, attrs);
		initPaints(context);
	}

	public DialerItemTextViewNew(android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaints(context);
	}

	private boolean tagPressed;

	/**
	 * Called by every constructor. It copies the static skin values into instance fields and
	 * builds one paint per text role, so changing one paint's color does not affect the others.
	 */
	private void initPaints(android.content.Context context)
	{
		mainMarginTopValue = mainMarginTopAdjusted;
		altMarginBottomValue = altMarginBottomAdjusted;
		mainColor = mainTextColor;
		normalColor = mainColor;
		altColor = altTextColor;
		checkedColor = whiteColor;
		checked = false;
		highlightColorValue = highlightColor;
		timeColor = timeDateColor;
		tagTextColor = tagColor;
		mainPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
		mainPaint.density = getResources().getDisplayMetrics().density;
		mainPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
		mainPaint.setTextSize(mainTextSize);
		mainPaint.setColor(mainColor);

		typePaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
		// set() copies mainPaint's current size, alignment and color, so it has to come after
		// mainPaint is configured. The span loop later recolors typePaint freely without touching
		// mainPaint.
		typePaint.set(mainPaint);

		altPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
		altPaint.density = getResources().getDisplayMetrics().density;
		altPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
		altPaint.setTextSize(altTextSize);
		altPaint.setColor(altColor);

		extraPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
		extraPaint.density = getResources().getDisplayMetrics().density;
		extraPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
		extraPaint.setTextSize(extraTextSize);
		extraPaint.setColor(normalColor);

		altPaintHighlight = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
		altPaintHighlight.density = getResources().getDisplayMetrics().density;
		altPaintHighlight.setTextAlign(android.graphics.Paint.Align.LEFT);
		altPaintHighlight.setTextSize(altTextSize);
		altPaintHighlight.setColor(normalColor);

		typeAltPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
		typeAltPaint.set(altPaint);

		timePaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
		timePaint.density = getResources().getDisplayMetrics().density;
		// With CENTER alignment the x passed to drawText is the middle of the text. onDraw passes
		// width - w/2 so the widest time line ends exactly at the right edge.
		timePaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		timePaint.setTextSize(timeTextSize);
		timePaint.setColor(timeColor);

		tagPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
		tagPaint.density = getResources().getDisplayMetrics().density;
		tagPaint.setTextSize(basicTextSize5);
		tagPaint.setColor(tagTextColor);

		typeLabelPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
		typeLabelPaint.density = getResources().getDisplayMetrics().density;
		typeLabelPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
		typeLabelPaint.setTextSize(basicTextSize6);
		typeLabelPaint.setColor(altColor);

		tagIcon = yellowPageIcon;
		detailIconDrawable = detailIcon;
		dividerHeightPx = dividerHeight;
		dividerPaint = new Paint();
		dividerPaint.setColor(dividerColor);
		mainPaint.getFontMetrics(fontMetrics);
		iconLevel = -2;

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
	 * Missed-call seconds are kept only at icon level 3 and zeroed otherwise, so onDraw shows the
	 * seconds text only for that level.
	 */
	public void setCallLogState(int iconLevel, int missCallSeconds, boolean showTag)
	{
		this.iconLevel = iconLevel;
		if(this.iconLevel == 3){
			this.missCallSeconds = missCallSeconds;
		}else{
			this.missCallSeconds = 0;
		}
		this.showTag = showTag;
	}

	public void setShowCallLogTypeIcon(boolean show)
	{
		this.showCallLogTypeIcon = show;
	}

	/**
	 * A non-null label gets a trailing space, so "3" becomes "3 ". null stays null, and onDraw
	 * then skips the label.
	 */
	public void setExtraInfo(boolean isHighlighted, boolean isMarked, String countLabel, int countColor)
	{
		this.countLabel = countLabel == null ? null : String.format("%s ", countLabel);
		this.countColor = countColor;
		this.isHighlighted = isHighlighted;
		this.isMarked = isMarked;
	}

	public void setCalllogCount(int count)
	{
		this.callLogCount = count;
	}

	/**
	 * Passes icon 0, so no drawable is shown before the name.
	 */
	public void bindItem(String name, String number, String time, String extra, int textColor, MatchInfo mi, String typeCode)
	{
		bindItemWithSegments(name, number, time, extra, textColor, mi, 0, typeCode);
	}

	/**
	 * Must be called before the row is drawn: onDraw reads every field set here. mi must not be
	 * null, because mi.type is read without a check.
	 */
	public void bindItemWithSegments(String name, String number, String time, String extra, int textColor, MatchInfo mi, int icon, String typeCode)
	{
		mainText = name;
		altText = number;
		timeText = time;
		extraText = extra;
		this.typeCode = typeCode;
		// Only these codes change the typeface. Any other code leaves typeLabelPaint with whatever
		// typeface an earlier bind set on this reused view.
		if ("S".equals(this.typeCode) || "T".equals(this.typeCode))
		{
			typeLabelPaint.setTypeface(com.daltedex.smartdialer.attached.IconFonts.TYPEFACE_S_T);
		}else if("8".equals(this.typeCode) || "9".equals(this.typeCode)){
			typeLabelPaint.setTypeface(com.daltedex.smartdialer.attached.IconFonts.TYPEFACE_8_9);
		}else if("5".equals(this.typeCode)){
			typeLabelPaint.setTypeface(com.daltedex.smartdialer.attached.IconFonts.TYPEFACE_5);
		}
		if(!TextUtils.isEmpty(this.timeText)){
			final Matcher m = datePattern.matcher(this.timeText);
			// For such a string, characters 2 and 3 followed by the year string replace the extra
			// text passed in, and the part from index 5 on, "NN-NN", becomes the time text.
			if (m.matches()) {
				this.extraText = this.timeText.substring(2, 4) + AppContext2.getContext().getString(R.string.year);
				this.timeText = this.timeText.substring(5);
			}
		}

		// Begins as the match type and drops to -1 below when the hits can't be used. onDraw draws
		// spans only when this is 0 or 1.
		segmentMode = mi.type;
		spans.clear();

		// type 0 highlights the main text, type 1 the alternative text
		if (mi.type == 0 || mi.type == 1)
		{
			String name2match = null;

			if (mi.type != 0)
				name2match = altText;
			else
				name2match = mainText;

			// Only the first range, hits[0] and hits[1] with the offset added, is checked against
			// the text. For a 6-character text with offset 1, start 2 and length 3 gives 3 < 6 and
			// 6 <= 6, so it passes. Length 4 gives an end of 7, so the result is -1.
			if (mi.hits == null)
				segmentMode = -1;
			else if (mi.hits.length == 3 && mi.hits[2] != mi.hitTag)
				segmentMode = -1;
			else if (mi.hits[0] + mi.offset >= name2match.length() || mi.hits[0] + mi.offset
					+ mi.hits[1] > name2match.length() || mi.hits[0] + mi.offset < 0
					|| mi.hits[0] + mi.offset + mi.hits[1] < 0)
				segmentMode = -1;
			else
			{
				// An odd-length array, such as the three-byte tagged form, yields only the first
				// pair. An even length yields length/2 pairs, so four bytes give two ranges.
				int size = mi.hits.length % 2 > 0 ? 1 : mi.hits.length / 2;

				java.util.ArrayList<SortedRange> ranges = new java.util.ArrayList<SortedRange>();
				for (int i = 0; i < size; i++)
				{
					SortedRange range = new SortedRange();
					// i << 1 is 2*i, the index of pair i's start byte; the next byte holds its
					// length.
					range.start = mi.hits[i << 1];
					range.length = mi.hits[(i << 1) + 1];
					ranges.add(range);
				}
				Collections.sort(ranges, spanComparator);

				// split the matched text into plain and highlighted spans
				int index = 0;
				int colored = 0;
				int seek = 0;
				Span span;

				// Ranges are consumed only in sorted order, and only when their start lands
				// exactly on seek. A range that starts before seek is skipped.
				for (; seek < name2match.length() && index < size;)
				{
					if (ranges.get(index).start + mi.offset == seek)
					{
						if (seek > colored)
						{
							span = new Span();
							span.start = colored;
							span.end = seek;
							span.color = mi.type == 0 ? mainColor
									: altColor;
							spans.add(span);
						}

						span = new Span();
						span.start = seek;
						span.end = ranges.get(index).length + seek;
						span.color = highlightColorValue;
						spans.add(span);

						colored = seek = span.end;
						index++;
					}
					else if (ranges.get(index).start + mi.offset < seek)
						index++;
					else
						seek++;
				}

				// Whatever follows the last highlight, here [5,6), gets the plain color of the
				// matched line.
				if (seek < name2match.length())
				{
					span = new Span();
					span.start = seek;
					span.end = name2match.length();
					span.color = mi.type == 0 ? mainColor
							: altColor;
					this.spans.add(span);
				}
			}
		}

		// -1 means no override, so the main color is used. This affects the unsegmented main text;
		// span colors were already fixed from mainColor above.
		if (textColor != -1)
			this.normalColor = textColor;
		else
			this.normalColor = mainColor;

		// Resolves the icon drawable; 0 clears it.
		setRightDrawable(icon);
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas)
	{
		super.onDraw(canvas);

		// x advances across the bottom line through the type icon, type label, missed-call text,
		// alternate text and count label. avaWidth tracks the width left for the alternate text,
		// and textRightX limits the main text.
		final int width = this.getWidth();
		final int height = this.getHeight();
		float rightDrawableWidth = 0.0f;

		float textRightX = width;
		float avaWidth = width;
		float longDrawableWidth = com.daltedex.smartdialer.utils.DimenUtil.getDimenPx(R.dimen.listitem_calllog_long_drawable_width);
		float countWidth = 0.0f;
		float calllogTypeIconMarginRight = com.daltedex.smartdialer.utils.DimenUtil.getDimenPx(R.dimen.listitem_calllog_extra_new_drawable_marginright);
		float countMarginRight = com.daltedex.smartdialer.utils.DimenUtil.getDimenPx(R.dimen.listitem_calllog_extra_drawable_marginright);
		float density = AppContext2.getContext().getResources().getDisplayMetrics().density;
		float x = 0.0f;
		if (!android.text.TextUtils.isEmpty(countLabel))
			countWidth = extraPaint.measureText(countLabel);
		// Runs on every draw, so a change in checked state recolors the base paints before
		// anything is drawn.
		updateTextColors();
		if(iconLevel != -2 && showCallLogTypeIcon){
			// The level chooses the image inside the level-aware drawable. Its bottom edge sits on
			// the alternate line's baseline.
			detailIconDrawable.setLevel(iconLevel);
			int calllogIconHeight = detailIconDrawable.getIntrinsicHeight();
			int bottom = (int) (height - altMarginBottomValue);
			detailIconDrawable.setBounds(0, bottom - calllogIconHeight, detailIconDrawable.getIntrinsicWidth(), bottom);
			detailIconDrawable.draw(canvas);
			x += (detailIconDrawable.getIntrinsicWidth() + calllogTypeIconMarginRight);
			avaWidth -= detailIconDrawable.getIntrinsicWidth() + calllogTypeIconMarginRight;

		}
		if(!TextUtils.isEmpty(typeCode)){
			// Drawn 1 px above the alternate baseline, and x moves past it. avaWidth is not
			// reduced for it.
			canvas.drawText(typeCode, x, height - altMarginBottomValue - 1, typeLabelPaint);
			float typeCodeWidth = typeLabelPaint.measureText(typeCode);
			x += typeCodeWidth;
		}

		if(iconLevel == 3){
			if(missCallSeconds > 0){
				String str =getResources().getString(R.string.miss_call_second, missCallSeconds);
				canvas.drawText(str, x, height - altMarginBottomValue, altPaintHighlight);
				x += countMarginRight;
				x += altPaintHighlight.measureText(str);
				avaWidth -= altPaintHighlight.measureText(str);
			}
		}

		// Two time lines are stacked only when both the time and the extra text exist; otherwise
		// at most one of them is centered.
		boolean hasTimeAndDate = true;
		if(TextUtils.isEmpty(timeText) || TextUtils.isEmpty(extraText)){
			hasTimeAndDate =  false;
		}
		// The tag button appears only for a valid phone-number main text. Its icon spans the full
		// row height, and its label is centered across the icon with its baseline at half height.
		if(showTag && PhoneNumberValidator.isValidPhoneNumber(mainText)){
			int margin = com.daltedex.smartdialer.utils.DimenUtil.getDimenPx(R.dimen.calllog_tag_margin_right);
			tagIcon.setBounds(width-tagIcon.getIntrinsicWidth() - margin, 0, width - margin, height);
			tagIcon.draw(canvas);

			String text = getResources().getString(R.string.call_note_mark_tag);
			canvas.drawText(text, width-tagIcon.getIntrinsicWidth() - margin + (tagIcon.getIntrinsicWidth()-tagPaint.measureText(text))/2, height/2, tagPaint);
			textRightX = width-tagIcon.getIntrinsicWidth();
			avaWidth -= tagIcon.getIntrinsicWidth();
		}

		float y = 0f;
		final float timeHeight = this.timePaint.getTextSize();
		if(hasTimeAndDate){
			// The two-line block is timeHeight*2 + 10 high and vertically centered. For height 100
			// and size 20, y = 25, so the baselines fall at 45 and 75.
			y = (height - timeHeight*2 -10)/2;
			float w = timePaint.measureText(extraText);
			float wl = timePaint.measureText(timeText);
			// w becomes the wider of the two lines, so both share one center and the wider line
			// ends at the right edge.
			if(!(w > wl)){
				w = wl;
			}
			canvas.drawText(extraText, width - w/2, y + timeHeight, this.timePaint);
			canvas.drawText(timeText, width -w/2, y + timeHeight*2 + 10, this.timePaint);
		}else{
			String text = "";
			if(!TextUtils.isEmpty(timeText)){
				text = timeText;
			}else if(!TextUtils.isEmpty(extraText)){
				text = extraText;
			}
			// A single time line is centered vertically, and its own width places its right edge
			// at the view's edge.
			y = (height-timeHeight)/2;
			if(!TextUtils.isEmpty(text)){
				canvas.drawText(text, width - timePaint.measureText(text)/2, y + timeHeight, this.timePaint);
			}
		}

		int marginMargin = DimenUtil.getDimenPx(R.dimen.call_log_main_margin_right);
		// Reserves the main-line margin and 3 dp more. The "(n)" count and any left drawable are
		// subtracted next.
		textRightX = textRightX - marginMargin - 3 * density;
		//count of calls in this log entry
		String callLogCountStr = "";
		if(callLogCount > 1){
			callLogCountStr = "(" + callLogCount + ")";
			textRightX = textRightX - altPaint.measureText(callLogCountStr);
		}

		// A 2 dp gap between the left drawable and the main text.
		int rightDrawableMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
		String realMain = mainText, realAlt = altText;
		int mainOffset = getResources().getDimensionPixelOffset(R.dimen.dialer_vip_logo_margin_add);
		int mainTextX = 0;
		if (rightDrawable != null) {
			// Drawn at the left edge, its top at the main margin plus mainOffset. mainTextX shifts
			// the name right by its width plus the gap.
			rightDrawable.setBounds(0, (int)mainMarginTopValue + mainOffset, rightDrawable.getIntrinsicWidth(), (int)mainMarginTopValue + rightDrawable.getIntrinsicHeight() + mainOffset);
			rightDrawable.draw(canvas);
			mainTextX = rightDrawable.getIntrinsicWidth() + rightDrawableMargin;
			textRightX -= rightDrawable.getIntrinsicWidth();
			rightDrawableWidth += mainTextX;
		}
		// Width allowed for the alternate text: what avaWidth has left, minus the count label, two
		// icon margins, the long-drawable width and twice the time text size.
		float timeLeftX = avaWidth - (countWidth + 2*calllogTypeIconMarginRight + longDrawableWidth + 2*timeHeight);
		boolean altTextCut = false;
		boolean mainTextCut = false;
		if (mainText != null)  {
			float width2 = mainPaint.measureText(mainText);
			// Characters are removed from the end until the rest plus "..." fits. If textRightX is
			// 100 and "..." is 12 wide, the rest must fit in 88.
			if (width2 > textRightX) {
				float w0 = mainPaint.measureText("...");
				float w1 = textRightX - w0;
				String cutText = mainText;
				float w2;
				do {
					cutText = cutText.substring(0, cutText.length() - 1);
					w2 = mainPaint.measureText(cutText);
				} while (w2 > w1 && cutText.length() > 0);
				realMain = cutText + "...";
				width2 = w0 + w2;
				mainTextCut = true;
			}
			// Replaces the value set above with the drawn name width. countX adds the drawable
			// width back later.
			rightDrawableWidth = width2;
		}
		if (altText != null) {
			String subAltText = altText;
			// The same trimming as the main text, measured against timeLeftX with altPaint.
			if (altPaint.measureText(subAltText) > timeLeftX){
				float bw = altPaint.measureText("...");
				float aw = timeLeftX - bw;
				do {
					subAltText = subAltText.substring(0, subAltText.length() - 1);
				} while (altPaint.measureText(subAltText) > aw && subAltText.length() > 0);
				realAlt = subAltText + "...";
				altTextCut = true;
			}
		}
		if (segmentMode == 0
				|| segmentMode == 1) {
			Paint p = null;
			float noMatchY = 0.0f;
			// x position to continue from once the spans are drawn
			float altEndX = x;

			if (segmentMode == 0)
			{
				p = typePaint;
				noMatchY = mainPaint.getTextSize() + mainMarginTopValue;
				if(!TextUtils.isEmpty(realAlt)){
					String tempAltText = "";
					// A "|" splits the alternate text into two parts with a short vertical divider
					// between them. The -1 limit keeps an empty trailing part, so strings[1]
					// always exists.
					if(realAlt.contains("|")){
						String[] strings = realAlt.split("\\|", -1);
						realAlt = strings[0];
						tempAltText= strings[1];
					}
					canvas.drawText(realAlt, x, height - altMarginBottomValue, altPaint);
					altEndX = x + (altPaint.measureText(realAlt) + calllogTypeIconMarginRight);

					if(!TextUtils.isEmpty(tempAltText)){
						Paint.FontMetrics fm = altPaint.getFontMetrics();
						// The divider ends at the alternate baseline plus the font's descent and
						// rises dividerHeightPx above that.
						int rectY = (int) (fm.descent + (height - altMarginBottomValue));
						canvas.drawLine(altEndX, rectY - dividerHeightPx, altEndX, rectY, dividerPaint);
						canvas.drawText(tempAltText, altEndX+calllogTypeIconMarginRight, height - altMarginBottomValue, altPaint);
						altEndX += altPaint.measureText(tempAltText) + calllogTypeIconMarginRight;
					}
				}
				// Main-text spans start after any drawable before the name. altEndX keeps where the
				// alternate line ended for the count label.
				x = mainTextX;
			}
			else if (segmentMode == 1)
			{
				p = typeAltPaint;
				noMatchY = height - altMarginBottomValue;
				if (!TextUtils.isEmpty(realMain)) {
					canvas.drawText(realMain, mainTextX, mainPaint.getTextSize() + mainMarginTopValue, mainPaint);
				}
				// In mode 1 the spans index the alternate text, so the truncated alternate string
				// and its cut flag take the place of the main ones for the span loop.
				mainTextCut = altTextCut;
				realMain = realAlt;
				altEndX = x;
			}

			String realText = realMain;
			for (Span span : spans) {
				int start;
				int end;
				boolean lastSpan;
				// When the text was shortened, a span starting in the last three characters draws
				// the "..." and a span crossing the end is clipped. Either one ends the loop.
				// Example: for "abcdefg..." a span [8,12) draws [7,10), and [5,12) draws [5,10).
				if (mainTextCut && span.start >= realText.length() - 3) {
					start = realText.length() - 3;
					end = realText.length();
					lastSpan = true;
				} else if (mainTextCut && span.end > realText.length()) {
					start = span.start;
					end = realText.length();
					lastSpan = true;
				} else {
					start = span.start;
					end = span.end;
					lastSpan = false;
				}

				// A checked row draws every span in checkedColor, so highlights disappear while it
				// is checked.
				if (checked)
					p.setColor(checkedColor);
				else
					p.setColor(span.color);
				String realT = realText.substring(start, end);
				String[] strings ;
				// Only mode 1 splits on "|". Without the -1 limit, a trailing empty part is
				// dropped and the span is drawn whole.
				if(segmentMode == 1){
					strings = realT.split("\\|");
				}else{
					strings = new String[1];
					strings[0] = realT;
				}
				if(strings.length > 1){

					canvas.drawText(strings[0], x, height - altMarginBottomValue, p);
					x += p.measureText(strings[0]) + calllogTypeIconMarginRight;
					if(!TextUtils.isEmpty(strings[1])){
						Paint.FontMetrics fm = altPaint.getFontMetrics();
						int rectY = (int) (fm.descent + (height - altMarginBottomValue));
						canvas.drawLine(x, rectY - dividerHeightPx, x, rectY, dividerPaint);
						canvas.drawText(strings[1], x+calllogTypeIconMarginRight, height - altMarginBottomValue, p);
						x += p.measureText(strings[1]) + calllogTypeIconMarginRight;
					}
				}else if(strings.length == 1){
					// noMatchY is the main baseline in mode 0 and the alternate baseline in mode
					// 1, so each span stays on its own line.
					canvas.drawText(strings[0], x, noMatchY, p);
					x += p.measureText(realT);
				}
				if (lastSpan)
					break;
			}
			// In mode 0 this lets the count label follow the alternate line, not the x where the
			// main-text spans ended. In mode 1 the spans are the alternate line.
			if (segmentMode == 0)
				x = altEndX;

		} else {
			// Without usable spans, both lines are drawn plainly, with the same "|" split and
			// divider on the alternate line.
			if (realMain != null) {
				canvas.drawText(realMain, mainTextX, mainPaint.getTextSize() + mainMarginTopValue, mainPaint);
			}
			if (realAlt != null) {
				String tempAltText = "";
				if(realAlt.contains("|")){
					String[] strings = realAlt.split("\\|", -1);
					realAlt = strings[0];
					tempAltText= strings[1];
				}
				canvas.drawText(realAlt, x, height - altMarginBottomValue, altPaint);
				x += altPaint.measureText(realAlt) + calllogTypeIconMarginRight;
				if(!TextUtils.isEmpty(tempAltText)){
					Paint.FontMetrics fm = altPaint.getFontMetrics();
					int rectY = (int) (fm.descent + (height - altMarginBottomValue));
					canvas.drawLine(x, rectY - dividerHeightPx, x, rectY, dividerPaint);
					canvas.drawText(tempAltText, x+calllogTypeIconMarginRight, height - altMarginBottomValue, altPaint);
					x += altPaint.measureText(tempAltText) + calllogTypeIconMarginRight;
				}
			}
		}

		int countMarginLeft = DimenUtil.getDimenPx(R.dimen.missed_call_count_leftmargin);
		// Places "(n)" just past the drawn name on the top line, lifted by countMarginBottom from
		// the main baseline.
		float countX = rightDrawableWidth + countMarginLeft;
		if(rightDrawable !=null){
			countX += rightDrawableMargin + rightDrawable.getIntrinsicWidth();
		}
		if(callLogCount > 1){
			int countMarginBottom = DimenUtil.getDimenPx(R.dimen.missed_call_count_number_marginbottom);
			canvas.drawText(callLogCountStr, countX, mainPaint.getTextSize() + mainMarginTopValue - countMarginBottom, altPaint);
		}
		// The count label follows whatever ended the bottom line at x, behind a divider, in
		// countColor. updateTextColors resets extraPaint on the next draw.
		if(!TextUtils.isEmpty(countLabel)){
			Paint.FontMetrics fm = extraPaint.getFontMetrics();
			int rectY = (int) (fm.descent + (height - altMarginBottomValue));
			canvas.drawLine(x, rectY - dividerHeightPx, x, rectY, dividerPaint);
			int color = countColor;

			extraPaint.setColor(color);
			canvas.drawText(countLabel, x + calllogTypeIconMarginRight, height - altMarginBottomValue, extraPaint);
		}

		if (!calllogReported) {
			AnalyticsLogger.record("calllogShown", System.currentTimeMillis());
			calllogReported = true;
		}
	}

	/**
	 * Only the five base paints change here. The span paints are colored per span in onDraw, and
	 * the tag and type-label paints keep their colors.
	 */
	private void updateTextColors() {
		if (checked) {
			this.mainPaint.setColor(this.checkedColor);
			this.altPaint.setColor(this.checkedColor);
			this.extraPaint.setColor(this.checkedColor);
			this.altPaintHighlight.setColor(this.checkedColor);
			this.timePaint.setColor(checkedColor);
		} else {
			this.mainPaint.setColor(this.normalColor);
			this.altPaint.setColor(this.altColor);
			this.extraPaint.setColor(this.normalColor);
			this.altPaintHighlight.setColor(this.normalColor);
			this.timePaint.setColor(timeColor);
		}
	}

	@Override
	public void setChecked(boolean v) {
		checked = v;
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int w = getWidth();
		float x = event.getX();
		int margin = DimenUtil.getDimenPx(R.dimen.calllog_tag_margin_right);
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(showTag && x > w-tagIcon.getIntrinsicWidth() - margin && x < w-margin){
					tagPressed = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				boolean isTagded = x > w-tagIcon.getIntrinsicWidth() - margin && x < w-margin;
				if(showTag && tagPressed && isTagded){
					tagPressed = false;
					if(iconClickListener != null){
						iconClickListener.onClick(this);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	public void setOnIconClickListener(OnIconClickListener iconClickListener){
		this.iconClickListener = iconClickListener;
	}

	/**
	 * Returns the name as bound, before any "..." shortening.
	 */
	public String getMain() {
		return mainText;
	}

	/**
	 * 0 means no drawable; any other value is resolved through the skin manager each time a row is
	 * bound.
	 */
	private void setRightDrawable(int icon) {
		if (icon == 0) {
			rightDrawable = null;
			return;
		}
		rightDrawable = com.daltedex.smartdialer.attached.SkinManager.getInstance().getDrawable2(icon);
	}


}
