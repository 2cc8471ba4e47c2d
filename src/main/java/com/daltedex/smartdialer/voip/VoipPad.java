/*
 * Draws a 3-by-4 phone keypad with a grid of lines and reports the char of a tapped key to a
 * KeyBoard.KeyPressListener. onLayout sets width, derives height as four rows of square cells, and
 * gives each PadKey its bounds from getKeyRect. onDraw redraws either the one pressed key or all
 * twelve keys, then draws the grid. Touch events flow through onKeyDown, onKeyMove and onKeyUp,
 * which share currentIndex, lastIndex, pressedIndex, isPressing and pressState; onTouchEvent then
 * decides how much of the view to invalidate.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.widget.KeyBoard;
import com.daltedex.common.R;

public class VoipPad extends View {
	/**
	 * A key with no icon whose label is drawn with the pad's shared textPaint, in
	 * highlightTextColor while pressed.
	 */
	private class PadKey extends KeyBoard.KeyButton {
		private String label;
		private Point labelPosition = new Point();

		public PadKey(int index) {
			iconDrawable = createIcon(index);
		}

		public void setLabel(String label) {
			this.label = label;
		}

		private void updateLabelPosition() {
			int width = getRight() - getLeft();
			int height = getBottom() - getTop();

			if (width > 0 && height > 0) {

				// Centers the glyph box, from the font top to the baseline, inside the key. With
				// key top 100, height 100 and ascent 40, the baseline is 100 + 30 + 40 = 170.
				float ascent = -textPaint.getFontMetrics().top;
				float textWidth = textPaint.measureText(label);
				labelPosition.x = (int) (getLeft() + (width - textWidth) / 2);
				labelPosition.y = (int) (getTop() + (height - ascent) / 2 + ascent);
			}
		}

		@Override
		public void draw(Canvas c) {
			super.draw(c);

			updateLabelPosition();

			if (label != null) {
				if (isPressed()) {
					textPaint.setColor(highlightTextColor);
				} else {
					textPaint.setColor(normalTextColor);
				}

				c.drawText(label, labelPosition.x, labelPosition.y, textPaint);
			}
		}

		@Override
		protected Drawable createIcon(int index) {
			return null;
		}
	}

	/**
	 * Each of the keys of phone pad.
	 */
	private KeyBoard.KeyButton[] keys;

	/**
	 * the labels of the keys.
	 */
	private final String[] labels = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "*", "#" };

	/**
	 * The chars of each key.
	 */
	private final char[] chars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '*', '#' };

	private int width;
	private int height;

	/**
	 * the paint used for drawing labels.
	 */
	private TextPaint textPaint;

	/**
	 * the paint used for drawing lines.
	 */
	private Paint linePaint;

	/**
	 * the color for the keys of state idle.
	 */
	private int normalTextColor;

	/**
	 * The color for the keys of state highlight.
	 */
	private int highlightTextColor;

	/**
	 * The index of the current pressed key in the array of {@link #keys}.
	 */
	private int currentIndex = -1;

	/**
	 * The index of the last pressed key in the array of {@link #keys}.
	 */
	private int lastIndex = -1;

	/**
	 * The state of current pressed state.
	 */
	private int pressState = 2;

	/** Listens on the keys. */
	private KeyBoard.KeyPressListener keyListener;

	/**
	 * Index of the key hit by the last ACTION_DOWN that landed on a key; a tap fires only if
	 * ACTION_UP lands on this same key.
	 */
	private int pressedIndex;
	/**
	 * Set by a down on a key and cleared by a down that misses every key or by an up; while it is
	 * false, moves and ups are ignored.
	 */
	private boolean isPressing;

	private Rect clipRect = new Rect();

	public VoipPad(Context context) {
		super(context);
		init();
	}

	public VoipPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoipPad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(DimenUtil.getDimen(R.dimen.voip_keyboard_text_size));

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(IconFonts.iconTypeface);

		normalTextColor = getResources().getColor(R.color.phonepad_main_textColor_normal);
		highlightTextColor = getResources().getColor(R.color.highlight_color);

		textPaint.setColor(normalTextColor);

		linePaint = new Paint();
		linePaint.setColor(normalTextColor);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(2f);

		keys = new KeyBoard.KeyButton[labels.length];

		for (int i = 0; i < labels.length; i++) {
			PadKey key = new PadKey(i);
			key.setLabel(labels[i]);
			keys[i] = key;
			keys[i].setEnabled(false);
		}
		
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onKeyDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isPressing)
				onKeyMove(event);
			break;
		case MotionEvent.ACTION_UP:
			if (isPressing) {
				onKeyUp(event);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPressed();
			break;
		default:
		}

		// pressState stays 2 until the first tap completes, so until then every event repaints the
		// whole pad. After that, the whole pad is repainted only when the touched key changed from
		// a previous key; otherwise only the current key's rectangle is repainted, if there is a
		// current key.
		if (pressState == 2
				|| (lastIndex != -1 && currentIndex != lastIndex)) {
			// if there're any change, we just refresh the whole view
			invalidate();
		} else {
			if (currentIndex >= 0 && currentIndex < keys.length) {
				KeyBoard.KeyButton key = keys[currentIndex];
				invalidate(key.getLeft(), key.getTop(), key.getRight(), key.getBottom());
			}
		}

		return true;
	}

	private void onKeyDown(MotionEvent event) {
		int keyIndex = findKeyAt(event.getX(), event.getY());

		lastIndex = currentIndex;
		currentIndex = keyIndex;

		if (keyIndex == -1) {
			isPressing = false;
			invalidate();
		} else {

			pressedIndex = keyIndex;
			isPressing = true;

			if (pressState == 3) {
				keys[keyIndex].setPressed(true);
			} else if (pressState == 2) {
				keys[keyIndex].setPressed(true);
			}
		}
	}

	private void onKeyMove(MotionEvent event) {
		int keyIndex = findKeyAt(event.getX(), event.getY());

		lastIndex = currentIndex;
		currentIndex = keyIndex;

		if (pressedIndex >= 0 && pressedIndex < keys.length) {
			// Sliding off the pressed key removes its pressed look, and sliding back does not
			// restore it.
			if (keyIndex != pressedIndex && keys[pressedIndex].isPressed()) {
				keys[pressedIndex].setPressed(false);
			}
		}
	}

	private void onKeyUp(MotionEvent event) {
		isPressing = false;

		int keyIndex = findKeyAt(event.getX(), event.getY());

		lastIndex = currentIndex;
		currentIndex = keyIndex;

		clearPressed();

		// The first completed tap moves pressState from 2 to 3. In either state the listener hears
		// only a tap released on the key where it started, and only if that key is visible.
		if (pressState == 2 && keyIndex == pressedIndex) {
			pressState = 3;

			if (keyListener != null && keys[keyIndex].isVisible()) {
				keyListener.onKeyPressed(this, chars[keyIndex]);
			}
		}
		
		else if (pressState == 3 && keyIndex == pressedIndex) {
			if (keyListener != null && (keyIndex != -1) && keys[keyIndex].isVisible()) {
				keyListener.onKeyPressed(this, chars[keyIndex]);
			}
		}
		
	}


	/**
	 * Find the pressed key.
	 * @param x horizontal coordinate
	 * @param y vertical coordinate
	 */
	private int findKeyAt(float x, float y) {
		for (int i = 0; i < keys.length; i++) {
			// Bounds are half-open, so a point on a shared edge belongs to the key to the right or
			// below it; a point outside every key gives -1.
			if (x >= keys[i].getLeft() && x < keys[i].getRight() && y >= keys[i].getTop()
					&& y < keys[i].getBottom()) {
				return i;
			}
		}

		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updateTextSize();
		super.onDraw(canvas);

		canvas.getClipBounds(clipRect);
		// When the clip equals the current key's bounds, as after the partial invalidate in
		// onTouchEvent, only that key is drawn. Index 11 fails the range test, so all twelve keys
		// are drawn instead.
		if (currentIndex >= 0 && currentIndex < keys.length - 1
				&& clipRect.equals(keys[currentIndex].getBounds())) {
			// only refresh the pressed key to save cpu time
			keys[currentIndex].draw(canvas);
		} else {

			for (int i = 0; i < 12; i++) {
				keys[i].draw(canvas);
			}
		}

		// draw lines
		drawGrid(canvas);
	}

	private void drawGrid(Canvas canvas) {
		// With width 300 and unit 100, vertical lines fall at x 100 and 200 and horizontal ones at
		// y 100, 200 and 300, along the edges of the key cells.
		int unit = width / 3;
		for (int i = 0; i < 2; i++) {
			int sx = (i + 1) * unit;
			canvas.drawLine(sx, 0, sx, height, linePaint);
		}

		for (int i = 0; i < 3; i++) {
			int sy = (i + 1) * unit;
			canvas.drawLine(0, sy, width, sy, linePaint);
		}
	}

	/**
	 * Get the Rect of the corresponding key.
	 * @param index the index to the keys array.
	 * @return the Rect of the key
	 */
	public Rect getKeyRect(int index) {
		Rect rect = new Rect();
		// Indexes 0 to 8 fill the top three rows from left to right. Indexes 9, 10 and 11 are the
		// middle, left and right cells of the bottom row, matching the labels 0, * and #. With
		// width 300 and height 400, index 4 gives left 100, top 100, right 200, bottom 200.
		if (index < 9) {
			int i = index / 3;
			int j = index % 3;

			// The last column ends at width itself, so the pixels left over by width / 3 go to it:
			// width 301 gives a right column from 200 to 301.
			if (j + 1 == 3) {
				rect.right = width;
			} else {
				rect.right = width / 3 * (j + 1);
			}
			rect.left = j * (width / 3);
			rect.top = (height / 4) * i;
			if (i + 1 == 4) {
				rect.bottom = height;
			} else {
				rect.bottom = (height / 4) * (i + 1);
			}
		} else {
			switch (index) {
			case 9:
				rect.left = width / 3;
				rect.right = width / 3 * 2;
				break;
			case 10:
				rect.left = 0;
				rect.right = width / 3;
				break;
			case 11:
				rect.left = width / 3 * 2;
				rect.right = width;
				break;
			}
			rect.top = (height / 4) * 3;
			rect.bottom = height;
		}

		return rect;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		width = right - left;
		// Height comes from width, not from bottom - top, so the cells are square: width 300 gives
		// height 400. Before the first layout both are 0, and every key rect is empty.
		height = width / 3 * 4;

		for (int i = 0; i < keys.length; i++) {
			Rect rect = getKeyRect(i);
			keys[i].setBounds(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	/**
	 * Clears all the pressed key.
	 */
	private void clearPressed() {
		for (int i = 0; i < keys.length; i++) {
			keys[i].setPressed(false);
		}
	}

	public void setOnKeyPressedListener(KeyBoard.KeyPressListener listener) {
		keyListener = listener;
	}

	public void updateTextSize() {
		
		// onDraw calls this on every draw, so this size replaces the one set in init.
		textPaint.setTextSize(DimenUtil.getDimen(R.dimen.phonepad_main_textsize_middle));
	}
	
	public static void animateVisibility(final View v, boolean bVisible) {
		if (v == null) {
			return;
		}

		if (bVisible) {
			v.setVisibility(View.VISIBLE);
			// Grows from 10% to full size and fades in over one second, pivoting on the view's
			// bottom-right corner.
			ScaleAnimation scal = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF,
					1f, Animation.RELATIVE_TO_SELF, 1f);
			AlphaAnimation aa = new AlphaAnimation(0.1f, 1f);
			AnimationSet as = new AnimationSet(true);
			as.addAnimation(scal);
			as.addAnimation(aa);
			as.setDuration(1000);
			v.setAnimation(as);

		} else {
			ScaleAnimation scal = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, Animation.RELATIVE_TO_SELF,
					1f, Animation.RELATIVE_TO_SELF, 1f);
			AlphaAnimation aa = new AlphaAnimation(1f, 0.1f);
			AnimationSet as = new AnimationSet(true);
			as.addAnimation(scal);
			as.addAnimation(aa);
			as.setDuration(1000);
			// When hiding, the view stays visible while it shrinks and fades; what happens at the
			// end of the animation is left to HideOnAnimationEndListener.
			as.setAnimationListener(new HideOnAnimationEndListener(v));
			v.startAnimation(as);
		}

	}

}
