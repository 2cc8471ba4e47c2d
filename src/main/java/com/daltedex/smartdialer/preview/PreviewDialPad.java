/*
 * Draws a skinned phone dial pad as a custom View: twelve text keys in three columns and four
 * rows, plus a thirteenth single-hand key. The constructor builds the paints and keys from
 * SkinManager colors and drawables. onLayout stores the view size and asks getKeyRect for each
 * key's rectangle. onDraw then has each Key paint its background, and each TextKey lays out its
 * digit, letters and optional extra text from those bounds. The mode and an optional gesture path
 * add layers on top of the keys.
 */
package com.daltedex.smartdialer.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class PreviewDialPad extends View {

	/**
	 * Keys per row; getKeyRect and getKeyDrawable use it to find a key's column and its edge
	 * background.
	 */
	private final int COLUMNS = 3;

	/**
	 * When mode equals this, onDraw paints backgroundColor over the drawn keys, leaving only the
	 * gesture path visible on top.
	 */
	private final static int MODE_SELECT_BLANK = 4;

	/**
	 * The value that resetMode restores; onDraw gives it no special drawing.
	 */
	private final static int MODE_UNKNOWN = 2;

	/**
	 * 键盘按钮
	 */
	private Key[] keys;
	private Paint gesturePaint;

	private Path gesturePath;

	private boolean gestureVisible;

	private int mode;

	/**
	 * View size stored by onLayout; getKeyRect divides it into the key grid, so it must be set
	 * before key bounds are computed.
	 */
	private int width, height;

	private int backgroundColor;
	/**
	 * main text paint
	 */
	private TextPaint mainTextPaint;
	/** small text paint */
	private TextPaint smallTextPaint;
	// 按下的颜色
	private int pressedColor;
	// 正常颜色
	private int normalColor;
	/**
	 * Labels for keys 0–11 in array order; index 9 is the 0 key, 10 is star and 11 is hash, which
	 * getKeyRect places in the bottom row.
	 */
	private final String[] keyNumbers = { "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "0", "*", "#" };

	/**
	 * Letter row for the key at the same index in keyNumbers.
	 */
	private final String[] keyLetters = { ".", "ABC", "DEF", "GHI",
			"JKL", "MNO", "PQRS", "TUV", "WXYZ", "+", ",", ";" };

	/**
	 * Index of a key that onDraw may redraw on its own; -1 means none, and only indices 0–11 take
	 * that path.
	 */
	private int pressedIndex = -1;

	private TextPaint subTextPaint;

	private TextPaint letterTextPaint;

	private TextPaint altTextPaint;
	private TextPaint digitTextPaint;

	public PreviewDialPad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public PreviewDialPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public PreviewDialPad(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Builds every paint from skin colors and density-scaled sizes, then creates the keys. It must
	 * run before layout, because onLayout and onDraw index keys directly.
	 */
	private void initPaints() {
		mainTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mainTextPaint.density = getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled by density, so 20 at density 2.0 gives 40 px.
		mainTextPaint.setTextSize(20 * getResources().getDisplayMetrics().density);
		mainTextPaint.setTextAlign(Paint.Align.LEFT);
		mainTextPaint.setTypeface(IconFonts.TYPEFACE);
		normalColor 
		= SkinManager.getInstance().getColor(
				R.color.phonepad_main_textColor_normal);
		pressedColor 
		= SkinManager.getInstance().getColor(
				R.color.phonepad_main_textColor_pressed);
		mainTextPaint.setColor(normalColor);

		letterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		letterTextPaint.density = getResources().getDisplayMetrics().density;
		letterTextPaint.setTextSize(20 * getResources().getDisplayMetrics().density);
		letterTextPaint.setTextAlign(Paint.Align.CENTER);
		letterTextPaint.setTypeface(IconFonts.TYPEFACE);
		letterTextPaint.setColor(normalColor);
		
		digitTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		digitTextPaint.density = getResources().getDisplayMetrics().density;
		digitTextPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
		digitTextPaint.setTextAlign(Paint.Align.CENTER);
		digitTextPaint.setTypeface(IconFonts.TYPEFACE);
		digitTextPaint.setColor(normalColor);
		
		subTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		subTextPaint.density = getResources().getDisplayMetrics().density;
		subTextPaint.setColor(SkinManager.getInstance().getColor(
				R.color.phonepad_alt_textColor));
		subTextPaint.setTextSize(7 * getResources().getDisplayMetrics().density);
		subTextPaint.setTypeface(IconFonts.TYPEFACE);

		altTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		altTextPaint.density = getResources().getDisplayMetrics().density;
		altTextPaint.setTextAlign(Paint.Align.LEFT);
		altTextPaint.setColor(SkinManager.getInstance().getColor(
				R.color.phonepad_alt_textColor));
		altTextPaint.setTextSize(20 * getResources().getDisplayMetrics().density);
		altTextPaint.setTypeface(IconFonts.TYPEFACE);

		smallTextPaint = new TextPaint();
		smallTextPaint.density = getResources().getDisplayMetrics().density;
		smallTextPaint.setTextAlign(Paint.Align.LEFT);
		smallTextPaint.setColor(SkinManager.getInstance().getColor(
				R.color.phonepad_alt_textColor));
		smallTextPaint.setTextSize(DimenUtil
				.getDimenFloat(R.dimen.phonepad_alt_textsize));

		gesturePath = new Path();

		gesturePaint = new Paint();
		gesturePaint.setStrokeWidth(DimenUtil
				.getDimenPixelSize(R.dimen.gesture_stroke_width));
		gesturePaint.setAntiAlias(true);
		gesturePaint
				.setColor(SkinManager.getInstance().getColor(R.color.gesture_color));
		gesturePaint.setStyle(Paint.Style.STROKE);
		gesturePaint.setStrokeJoin(Paint.Join.ROUND);
		gesturePaint.setStrokeCap(Paint.Cap.ROUND);
		gesturePaint.setDither(true);
		// Slots 0–11 hold TextKeys and slot 12 a SpecialKey; setExtText casts slots 1–8 to
		// TextKey, so this layout must stay.
		keys = new Key[13];

		for (int i = 0; i < 10; i++) {
			TextKey key = new TextKey(i);
			key.setLabel(keyNumbers[i]);
			key.setLetters(keyLetters[i]);
			keys[i] = key;
		}

		// Fills all twelve text slots, including the ten set above, each from the same index in
		// both label arrays.
		for (int i = 0; i < 12; i++) {
			TextKey key = new TextKey(i);
			key.setLabel(keyNumbers[i]);
			key.setLetters(keyLetters[i]);
			keys[i] = key;
		}

		keys[12] = new SpecialKey(12);
		backgroundColor = SkinManager.getInstance().getColor(R.color.gesture_pad_bg);
		// resetMode only acts while gestureEnabled is true; its field initializer has already run,
		// so mode starts as MODE_UNKNOWN.
		resetMode();
		gestureEnabled = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Key that draws a centered digit label, a letter row and an optional extra text line,
	 * recomputing their positions from its bounds on every draw.
	 */
	private class TextKey extends Key {

		private String primaryLabel;

		private String letters;

		private String extText;

		private Point primaryPos = new Point();

		private Point letterPos = new Point();

		private Point extraPos = new Point();

		public TextKey(int idx) {
			// isEnabled returns true here because Key's constructor has already run.
			setBackground(getKeyDrawable(idx, isEnabled()));
			icon = createIcon(idx);
		}

		public void setExtText(String text) {
			this.extText = text;
		}

		public void setLabel(String label) {
			primaryLabel = label;
		}

		public void setLetters(String letters) {
			this.letters = letters;
		}

		/**
		 * Centers the label horizontally and centers the label, margin and letter row as one block
		 * vertically. It does nothing until onLayout has given the key a positive size.
		 */
		private void layoutText() {
			int width = getRight() - getLeft();
			int height = getBottom() - getTop();
			int marginTop = DimenUtil.getDimenPixelSize(R.dimen.phonepad_alt_margin_top);

			if (width <= 0 || height <= 0)
				return;

			// getFontMetrics().top is negative above the baseline, so negating it gives a positive
			// ascent height.
			float primaryLabelHeight = -mainTextPaint.getFontMetrics().top;
			float primaryLabelWidth = mainTextPaint.measureText(primaryLabel);
			float subTextHeight = -subTextPaint.getFontMetrics().top;

			primaryPos.x = (int) ((width - primaryLabelWidth) / 2 + getLeft());
			// With height 200, label height 30, margin 5 and letter height 10, the baseline lands
			// at top + 30 + 77.5, truncated to top + 107.
			primaryPos.y = (int) (primaryLabelHeight + (getTop() + (height
					- primaryLabelHeight - marginTop - subTextHeight) / 2));

			float letterRowWidth = 0;
			if (!TextUtils.isEmpty(letters)) {
				letterRowWidth = subTextPaint.measureText(letters);
			}
			letterPos.x = (int) ((width - letterRowWidth) / 2 + getLeft());
			extraPos.x = letterPos.x;
			// With extra text, the letters sit a quarter of the height above the bottom and the
			// extra text a third of the height above them; height 200 gives bottom-50 and
			// bottom-116.
			if (extText != null) {
				letterPos.y = getBottom() - height / 4;
				extraPos.y = letterPos.y - height / 3;
			} else {
				letterPos.y = (int) (primaryPos.y + subTextHeight + marginTop);
			}
		}

		@Override
		protected Drawable createIcon(int idx) {
			return null;
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			// Positions are recomputed on each draw, so they follow any bounds change made by
			// onLayout.
			layoutText();
			if (primaryLabel != null) {
				// mainTextPaint is shared by all keys, so its color is set on every draw to match
				// this key's pressed state.
				if (isPressed()) {
					mainTextPaint.setColor(pressedColor);
				} else {
					mainTextPaint.setColor(normalColor);
				}
				canvas.drawText(primaryLabel, primaryPos.x, primaryPos.y,
						mainTextPaint);
			}
			if (extText != null) {
				canvas.drawText(extText.toString(), extraPos.x, extraPos.y,
						smallTextPaint);
			}
			if (letters != null) {
				canvas.drawText(letters.toString(), letterPos.x, letterPos.y,
						subTextPaint);
			}
		}
	}

	/**
	 * Key with only the single-hand background; it gets bounds in onLayout, but onDraw's loop
	 * skips it.
	 */
	private class SpecialKey extends Key {

		public SpecialKey(int idx) {
			setBackground(getKeyDrawable(idx, isEnabled()));
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
		}

	}

	/**
	 * Picks a background by grid position: left-column keys get the left background, right-column
	 * keys the right one, and the rest the middle one. Index 12 follows the singlehand_alignleft
	 * preference instead, defaulting to the right-hand drawable.
	 */
	private Drawable getKeyDrawable(int idx, boolean enabled) {
		if (idx == 12) {
			boolean leftAligned = PrefUtil.getKeyBoolean("singlehand_alignleft", false);
			if (!leftAligned) {
				return SkinManager.getInstance().getDrawable2(
						R.drawable.keyboard_singlehand_right);
			} else {
				return SkinManager.getInstance().getDrawable2(
						R.drawable.keyboard_singlehand_left);
			}
		}
		// For example, idx 3 gives 3 % 3 = 0 (left), idx 5 gives 2 (right) and idx 4 gives 1
		// (middle).
		if (idx < 9) {
			return (idx % 3 == 0) ? (SkinManager.getInstance()
					.getDrawable2(R.drawable.keyboard_left_key_bg))
					: ((idx % 3 == (COLUMNS - 1)) ? (SkinManager.getInstance().getDrawable2(
							R.drawable.keyboard_right_key_bg)) : SkinManager
							.getInstance().getDrawable2(R.drawable.keyboard_key_bg));
		} else {
			// Bottom row: 9 takes the middle background, 10 the left and 11 the right, matching
			// the cells getKeyRect gives them.
			switch (idx) {
			case 9:
				return SkinManager.getInstance().getDrawable2(R.drawable.keyboard_key_bg);
			case 10:
				return SkinManager.getInstance().getDrawable2(
						R.drawable.keyboard_left_key_bg);
			case 11:
				return SkinManager.getInstance().getDrawable2(
						R.drawable.keyboard_right_key_bg);
			default:
				break;
			}
		}
		return SkinManager.getInstance().getDrawable2(R.drawable.keyboard_key_bg);
	}

	/**
	 * Key model holding bounds set from onLayout, a background drawable and an optional icon; draw
	 * paints them in that order.
	 */
	public static class Key {

		protected Drawable icon;

		private Drawable background;

		private boolean pressed = false;

		private boolean visibleFlag = true;

		private Rect bounds;

		private boolean enabled;

		public Key() {
			pressed = false;
			bounds = new Rect();
			enabled = true;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setBounds(int left, int top, int right, int bottom) {
			bounds.left = left;
			bounds.top = top;
			bounds.right = right;
			bounds.bottom = bottom;
		}

		protected Drawable createIcon(int idx) {
			return null;
		}

		public int getLeft() {
			return bounds.left;
		}

		public int getTop() {
			return bounds.top;
		}

		public int getRight() {
			return bounds.right;
		}

		public int getBottom() {
			return bounds.bottom;
		}

		public Rect getBounds() {
			return bounds;
		}

		public void setBackground(Drawable background) {
			this.background = background;
		}

		/**
		 * Returns the pressed state set when pressed; otherwise null is passed to the background.
		 */
		private int[] getPressedState() {
			return pressed ? new int[] { android.R.attr.state_pressed } : null;
		}

		/**
		 * Draws the key's background and its icon at the key's center.
		 */
		public void draw(Canvas canvas) {
			int[] state = getPressedState();
			if (background != null) {
				background.setState(state);
				background.setBounds(bounds);
				background.draw(canvas);
			}

			if (icon != null) {

				// The icon is drawn centered at half its intrinsic size; a 48 px icon becomes 24
				// px, spanning centerX-12 to centerX+12.
				Rect iconBoundRect = new Rect();

				int iconWidth = icon.getIntrinsicWidth() / 2;
				int iconHeight = icon.getIntrinsicHeight() / 2;

				iconBoundRect.left = bounds.centerX() - iconWidth / 2;
				iconBoundRect.right = bounds.centerX() + iconWidth / 2;
				iconBoundRect.top = bounds.centerY() - iconHeight / 2;
				iconBoundRect.bottom = bounds.centerY() + iconHeight / 2;
				icon.setBounds(iconBoundRect);

				icon.draw(canvas);
			}
		}

		public boolean isPressed() {
			return pressed;
		}
	}

	public void setGestureEnabled(boolean enabled) {
		gestureEnabled = enabled;
	}

	private boolean gestureEnabled = true;

	/**
	 * Does nothing while gestures are disabled; otherwise it restores MODE_UNKNOWN and requests a
	 * redraw.
	 */
	public void resetMode() {
		if (gestureEnabled) {
			mode = MODE_UNKNOWN;
			invalidate();
		}
	}

	/**
	 * Ignored while gestures are disabled, so mode keeps its last value; unlike resetMode, it does
	 * not invalidate.
	 */
	public void setMode(int mode) {
		if (gestureEnabled) {
			this.mode = mode;
		}
	}

	public int getMode() {
		return mode;
	}

	private boolean flagUnused = false;

	private Rect clipRect = new Rect();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When the clip exactly matches the pressed key's bounds, only that key is redrawn; any
		// other clip redraws keys 0–11.
		canvas.getClipBounds(clipRect);
		if (pressedIndex >= 0 && pressedIndex < 12
				&& clipRect.equals(keys[pressedIndex].getBounds())) {
			keys[pressedIndex].draw(canvas);
		} else {
			// the single-hand key (index 12) is not drawn here
			for (int i = 0; i < 13; i++) {
				if (i != 12) {
					keys[i].draw(canvas);
				}
			}
		}

		// Drawn after the keys, so in this mode the fill covers them; the gesture path is drawn
		// last and stays on top.
		if (mode == MODE_SELECT_BLANK) {
			canvas.drawColor(backgroundColor);
		}

		if (gestureVisible) {
			canvas.drawPath(gesturePath, gesturePaint);
		}
	}

	/**
	 * Maps a key index to its cell: indices below 9 form rows 0–2 of the grid, and 9–12 share the
	 * bottom quarter.
	 */
	public Rect getKeyRect(int column) {
		Rect rect = new Rect();
		if (column < 9) {
			int ox = column % COLUMNS;
			int oy = column / COLUMNS;
			// The last column runs to the full width so the remainder of the division is not left
			// blank; width 1000 gives columns 0–333, 333–666 and 666–1000.
			rect.right = (ox + 1 == COLUMNS) ? width : (width / COLUMNS)
					* (ox + 1);
			rect.left = ox * (width / COLUMNS);
			rect.top = height / 4 * oy;
			// Rows are a quarter of the height; with height 800, indices below 9 get tops 0, 200
			// and 400.
			rect.bottom = (oy + 1 == 4) ? height : (oy + 1) * (height / 4);
		} else {
			switch (column) {
			case 9:
				rect.left = width / COLUMNS;
				rect.right = width / COLUMNS * 2;
				break;
			case 10:
				rect.left = 0;
				rect.right = width / COLUMNS;
				break;
			case 11:
				rect.left = width / COLUMNS * 2;
				rect.right = width;
				break;
			// Index 12 gets a zero-width rectangle on the bottom row, so it takes no space.
			case 12:
				rect.left = 0;
				rect.right = 0;
				break;
			}
			rect.top = height / 4 * 3;
			rect.bottom = height;
		}
		return rect;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		width = r - l;
		height = b - t;
		for (int i = 0; i < 13; i++) {
			Rect rect = getKeyRect(i);
			keys[i].setBounds(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	/**
	 * Only an array of exactly eight texts is applied, text i-1 going to key i (labels 2 to 9).
	 * Null or any other length clears the extra text on those keys. Either way, the view is
	 * redrawn.
	 */
	public void setExtText(String[] texts) {
		if (texts != null && texts.length == 8) {
			for (int i = 1; i <= 8; i++) {
				((TextKey) keys[i]).setExtText(texts[i - 1]);
			}
			invalidate();
		} else {
			for (int i = 1; i <= 8; i++) {
				((TextKey) keys[i]).setExtText(null);
			}
			invalidate();
		}
	}

}
