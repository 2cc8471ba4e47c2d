/*
 * Draws a 39-key keyboard (digits, QWERTY letters, '*', '#' and an optional single-hand key) and
 * turns touches into key presses, long presses on '*' and '#', or drawn gestures. onLayout
 * computes every key's rectangle from keyRect, and findKeyAt uses those rectangles to map touch
 * points to key indices, so layout must run before touches resolve to keys. onTouchEvent sends
 * down, move and up events to the handleTouch methods, which share the mode, pressed key and
 * gesture path state. A short touch on one key reports its key code; a longer drag switches to
 * mode 4 and is reported as a gesture. onDraw paints the keys and, in gesture mode, an overlay and
 * the stroke path.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.ArrayList;

public class QwertyPad extends View {

	/**
	 * Delay in milliseconds, passed to postDelayed, before LongPressChecker checks whether a '*'
	 * or '#' key is still held.
	 */
	private static final int INITIAL_4LETTP_INTERVAL = 250;

	/**
	 * Index order defines the layout used by keyRect: 0-9 the digit row, 10-19 the Q row, 20-28
	 * the A row, 29 '*', 30-36 the Z row, 37 '#', and 38 the single-hand key, which has no label.
	 * keyCodes uses the same indices.
	 */
	private final String[] keyLabels = {
			"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "Q", "W", "E", "R", "T", "Y",
			"U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "*",  "Z", "X", "C", "V", "B", "N", "M",  "#",
			null
	};
	/**
     * The key codes sent for each key.
     */
    private final char[] keyCodes = {
            '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 
            'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p', 
            'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', '*',
            'z', 'x', 'c', 'v', 'b', 'n', 'm', '#', 'M',
	};

	/**
	 * One shared runnable, so scheduling a long press replaces any earlier pending one instead of
	 * queuing a second.
	 */
	private LongPressChecker longPressChecker = new LongPressChecker();

	/**
	 * True only while a touch that began on a key is in progress; move and up events are ignored
	 * when the down landed outside every key.
	 */
	private boolean touchActive;
	private boolean extraFlag = false;
	private QwertyKey[] keys;	
	private int viewWidth;	
	private int viewHeight;

	private TextPaint mainTextPaint;
	private TextPaint switchTextPaint;
	private TextPaint altTextPaint;
	private int pressedTextColor;
	private int normalTextColor;
	private int pressedTextColorAlt;
	private int altTextColor;

	/**
	 * Key under the initial down event; a tap counts only if the up event lands on this same key.
	 */
	private int downKey;
	/**
	 * currentKey and previousKey are updated on every event so onTouchEvent can decide between
	 * repainting one key and repainting the whole view.
	 */
	private int currentKey = -1;
	private int previousKey = -1;
	// 2: letter mode, 3: number/letter mode, 4: gesture mode
	private int mode;

	private KeyBoard.KeyPressListener keyPressedListener;
	private KeyBoard.GestureListener gestureListener;
	private KeyBoard.KeyLongPressListener keyLongPressListener;

	private Paint gesturePaint;

	//gesture member fields
	private Gesture gesture;
	private ArrayList<GesturePoint> gesturePoints;
	private Path gesturePath;
	private boolean showGesturePath = false;
	
	/**
	 * Both thresholds are pixel distances. The short one turns a drag into a gesture in mode 2,
	 * and the long one is needed in mode 3. The long one also caps the jump allowed between two
	 * move events.
	 */
	private float gestureLongThreshold;
	private float gestureShortThreshold;
	
	private float lastX;
	private float lastY;
	/**
	 * Accumulated path length of the current stroke, reset on each down event.
	 */
	private float gestureLength = 0;
	private int gestureBgColor;
	private boolean gestureEnabled = true;
	/**
	 * Set by LongPressChecker; while true, the up event sends no key press and move events only
	 * clear the gesture and key states.
	 */
	private boolean longPressFired = false;
	
	//this paramter can tell gesturepad if it needs reset the strokes.
	private boolean strokeResetPending = false;
	//this indicate that you can input mutiple strokes
	private boolean multipleStrokes = false;
	
	/**
	 * Reused for each onDraw call to read the canvas clip without allocating a new Rect.
	 */
	private Rect clipBounds = new Rect();

	public QwertyPad(Context paramContext) {
		super(paramContext);
		init();
	}

	private void init() {
		mainTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		mainTextPaint.density = getResources().getDisplayMetrics().density;
		mainTextPaint.setTextSize(DimenUtil.getScaledDimension(R.dimen.qwertypad_main_textsize_middle));
		mainTextPaint.setTextAlign(Paint.Align.CENTER);
		mainTextPaint.setTypeface(IconFonts.TYPEFACE);

		normalTextColor = SkinManager.getInstance().getColor(R.color.phonepad_main_textColor_normal);
		pressedTextColor = SkinManager.getInstance().getColor(R.color.phonepad_main_textColor_pressed);
		mainTextPaint.setColor(normalTextColor);

		altTextColor = SkinManager.getInstance().getColor(R.color.phonepad_alt_textColor);
		pressedTextColorAlt = SkinManager.getInstance().getColor(R.color.phonepad_main_textColor_pressed);
		
		altTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		altTextPaint.density = getResources().getDisplayMetrics().density;
		altTextPaint.setColor(altTextColor);
		altTextPaint.setTextSize(DimenUtil.getScaledDimension(R.dimen.phonepad_alt_textsize));
		altTextPaint.setTypeface(IconFonts.TYPEFACE);

		switchTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		switchTextPaint.density = getResources().getDisplayMetrics().density;
		switchTextPaint.setTextSize(DimenUtil.getScaledDimension(R.dimen.phonepad_switch_btn_textsize_middle));
		switchTextPaint.setTextAlign(Paint.Align.CENTER);
		switchTextPaint.setTypeface(IconFonts.TYPEFACE);
		switchTextPaint.setColor(normalTextColor);

		gesturePoints = new ArrayList<GesturePoint>();
		gesturePath = new Path();
		gestureShortThreshold = DimenUtil.getDimension(R.dimen.gesture_short_threshold);
		gestureLongThreshold = DimenUtil.getDimension(R.dimen.gesture_long_threshold);
		
		gesturePaint = new Paint();
		gesturePaint.setStrokeWidth(DimenUtil.getDimension(R.dimen.gesture_stroke_width));
		gesturePaint.setAntiAlias(true);
		gesturePaint.setColor(SkinManager.getInstance().getColor(R.color.gesture_color));
		gesturePaint.setStyle(Paint.Style.STROKE);
		gesturePaint.setStrokeJoin(Paint.Join.ROUND);
		gesturePaint.setStrokeCap(Paint.Cap.ROUND);
		gesturePaint.setDither(true);

		// Keys get no bounds here; onLayout assigns them, so findKeyAt hits nothing before the
		// first layout.
		keys = new QwertyKey[39];
		for (int i = 0; i < 39; i++) {
			keys[i] = new QwertyKey(i, mainTextPaint);
			keys[i].setLabel(keyLabels[i]);
		}

		gestureBgColor = SkinManager.getInstance().getColor(R.color.gesture_pad_bg);
		
		// Works at construction time because gestureEnabled starts as true in its field
		// initializer; setDefaultMode does nothing when gestures are disabled.
		setDefaultMode();
		
		gestureEnabled = true;
		
		// These two drawables fill the half-key gaps at both ends of the A row; onLayout sizes
		// them and onDraw paints them beneath the keys.
		leftKeyBg = SkinManager.getInstance().getDrawable2(R.drawable.keyboard_left_key_bg); 
        rightKeyBg = SkinManager.getInstance().getDrawable2(R.drawable.keyboard_right_key_bg);
        pasteLabel = getContext().getString(R.string.keyboard_paste);
        numberLabel = getContext().getString(R.string.keyboard_number);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true while enabled, so the view consumes every event of a touch sequence.
		boolean ret = true;
		if (!isEnabled()) {
			ret = super.onTouchEvent(event);
		} else {
			// The action is not masked, so multi-touch pointer actions match no case and only
			// trigger the repaint logic below.
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				handleTouchDown(event);
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Once a long press has fired, the release sends no key press. It only clears the
				// flag and the buffered points.
				if (touchActive && !longPressFired) {
					handleTouchUp(event);
				} else if (longPressFired){
					longPressFired = false;
					gesturePoints.clear();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (touchActive){
					// Once a long press has fired, the rest of the drag is not treated as a
					// stroke.
					if (longPressFired){
						//reset the current gesture and recorded, and longpress has been triggered
						resetGesture(true);
						clearKeyStates();
					} else {
						handleTouchMove(event);
					}
				} 
				break;
			}
			// Cancel clears pressed states, any pending long press and the buffered points, but
			// keeps the gesture path.
			case MotionEvent.ACTION_CANCEL: {
				cancelLongPress();
				clearKeyStates();
				gesturePoints.clear();
				break;
			}
			}
			// && binds tighter than ||. The whole view is repainted in modes 2 and 4, in mode 3
			// while a path is shown, when the touched key changed from a previous valid key, or
			// when the single-hand key is current.
			if (mode == 4  || mode == 2 || mode == 3 && showGesturePath
			|| previousKey != -1 && currentKey != previousKey || currentKey == 38) {
				invalidate();
			} else if (currentKey >= 0 && currentKey < keys.length) {
				KeyBoard.KeyButton key = keys[currentKey];
				this.invalidate(key.getLeft(), key.getTop(), key.getRight(), key
						.getBottom());
			}
		}
		return ret;
	}
	
	private void handleTouchDown(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		final int key = findKeyAt(x, y);
		previousKey = currentKey;
		currentKey = key;
		
		// A down outside every key leaves touchActive false, so the following move and up events
		// of this touch are ignored.
		if (key == -1){
			touchActive = false;
			invalidate();
		} else {
			touchActive = true;
			downKey = key;
			gestureLength = 0;
			if(gestureEnabled){
				// The previous strokes are discarded unless multiple strokes are allowed and no
				// reset was requested. With multipleStrokes on, each up event adds another stroke
				// to the same Gesture.
				if (strokeResetPending || !multipleStrokes){
					strokeResetPending = false;
					gesturePath.reset();
					gesture = null;
				}
				 //get the position of the 1st point
                gesturePoints.add(new GesturePoint(x,  y,  event.getEventTime())); 
                // In letter mode the visible path always starts fresh, even when strokes
                // accumulate.
                if(mode == 2){
                	gesturePath.reset();
                }
				gesturePath.moveTo(x, y);
				lastX = x;
				lastY = y;
			}
			if (mode == 3){ 
				//key press down effect
				if (key == 38){
					// The single-hand key only reacts within the central half of its area, so
					// touches near its edges are ignored.
					if (isInSingleHandRegion(x,y)){
						keys[key].setPressed(true);
						scheduleLongPress(key);
					}
				} else {
					keys[key].setPressed(true);
					scheduleLongPress(key);
				}
			} else if (mode == 4) {
				showGesturePath = true;
			} else if (mode == 2){
				if (key == 38){
					if (isInSingleHandRegion(x,y)){
						//key press down effect
						keys[key].setPressed(true);
						scheduleLongPress(key);
					}
				} else {
					//key press down effect
					keys[key].setPressed(true);
					scheduleLongPress(key);
				}
				showGesturePath = false;
			} 
			// onGestureStart is called for every down on a key while gestures are enabled, before
			// it is known whether the touch becomes a tap or a gesture.
			if (gestureListener != null && gestureEnabled){
                gestureListener.onGestureStart(this);
			}
		}

	}
	
	private void handleTouchMove(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		final int key = findKeyAt(x, y);
		previousKey = currentKey;
		currentKey = key;
		float deltaX = Math.abs(x - lastX);
        float deltaY = Math.abs(y - lastY);
        //if user's one stroke moves quickly and the distance user slide exceeds the long threshold, we give up this stroke
        if(gestureEnabled && (deltaX > gestureLongThreshold || deltaY >gestureLongThreshold)) {            
        } else {
			if(gestureEnabled){
				// Adds the straight-line distance since the last point, e.g. dx 30 and dy 40 add
				// 50 pixels.
				gestureLength += (float)Math.sqrt(deltaX*deltaX + deltaY*deltaY);
		        float prelastX = (lastX + x)/2;
		        float prelastY = (lastY + y)/2;
		        // The curve is drawn to the midpoint between the previous and the current point,
		        // with the previous point as control, which smooths the path between sampled
		        // points.
		        gesturePath.quadTo(lastX, lastY,  prelastX,  prelastY);
		        lastX = x;
		        lastY = y;
		        gesturePoints.add(new GesturePoint(x,  y,  event.getEventTime()));                
			}
	        // In letter mode a drag of at least the short threshold becomes a gesture: the key is
	        // released and its long press is cancelled, so the up event takes the mode 4 branch.
	        if((mode == 2) && gestureLength >= gestureShortThreshold && gestureEnabled ) {
	        	//button up
	        	//do not pop up the letter intent 
	        	clearKeyStates();
	        	mode = 4;
                cancelLongPress();
	        	showGesturePath = true;
	        }
	         
	        // Number/letter mode needs a drag longer than the long threshold before switching to
	        // gesture mode, so small slips still count as taps.
	        if((mode == 3) && gestureLength > gestureLongThreshold && gestureEnabled ) {
	        	clearKeyStates();
	        	mode = 4;
	        	cancelLongPress();
	        	showGesturePath = true;
	        }
	        
	        // Sliding off the key that was pressed releases it and cancels its long press, even if
	        // the finger later returns.
	        if(downKey >= 0 && downKey < keys.length && key != downKey){
	        	if (keys[downKey].isPressed()){
	        		keys[downKey].setPressed(false);
	        	}
	        	cancelLongPress();
	        }
		}       
		
	}

	private void handleTouchUp(MotionEvent event) {
			touchActive = false;

			final float x = event.getX();
			final float y = event.getY();
			final int key = findKeyAt(x, y);
			previousKey = currentKey;
			currentKey = key;
			// Pressed highlights are cleared before dispatch, so listeners run with no key shown
			// as pressed.
			clearKeyStates();
			
			if (gestureEnabled){
				if(gesture == null){
					gesture = new Gesture();
				}
				
				// The buffered points become one stroke; gesturePoints is cleared so the next down
				// starts a new stroke.
				gesture.addStroke(new GestureStroke(gesturePoints));
				gesturePoints.clear();
			}
	
			// A short tap in letter mode switches the pad to mode 3 before reporting the key, so
			// later touches need the longer threshold to become gestures.
			if(mode == 2 && gestureLength < gestureShortThreshold && key == downKey) {
				mode = 3;
				resetGesture(false);
				if (!longPressFired){
					cancelLongPress();
					if(keyPressedListener != null && keys[key].isVisible()){
						if (key == 38){
							if (isInSingleHandRegion(x,y)){
								keyPressedListener.onKeyPressed(this, keyCodes[key]);
							}
						} else {
							keyPressedListener.onKeyPressed(this, keyCodes[key]);
						}
					}
				}
			} else if(mode == 3){
				// In mode 3, a total gesture length of at least the long threshold is reported as
				// a gesture and the path is kept. The gestureEnabled check comes first, because
				// gesture stays null when gestures are disabled.
				if (gestureEnabled && gesture.getLength() >= gestureLongThreshold) {
					if (gestureListener != null) {
						gestureListener.onGestureRecognized(this, gesture);
					}
				} else { // else send letter intent
					resetGesture(false);
					if (!longPressFired){
						if (key == downKey) {
							if (key != -1 && keyPressedListener != null) {
								if(keys[key].isVisible()){
									if (key == 38){
										if (isInSingleHandRegion(x,y)){
											keyPressedListener.onKeyPressed(this, keyCodes[key]);
										}
									} else {
										keyPressedListener.onKeyPressed(this, keyCodes[key]);
									}
								}
							}
						}
					}
				}
			} else if(mode == 4) {
				if(gestureListener != null && gestureEnabled){
					gestureListener.onGestureRecognized(this, gesture);
				}
			}
	
	}
		
	private void scheduleLongPress(int key){
		// only the '*' and '#' keys support long press
		if(( key == 29 || key == 37 ) && keys[key].isEnabled()){
			// Clearing the flag here means each new press on '*' or '#' starts with no long press
			// recorded.
			longPressFired = false;
			final long delay = INITIAL_4LETTP_INTERVAL;
			longPressChecker.setKeyIndex(key);
			// Removing before posting keeps at most one pending check; a second press restarts the
			// 250 ms wait.
			removeCallbacks(longPressChecker);
			postDelayed(longPressChecker, delay);
		}
		
	}
	
	/**
	 * This overrides View.cancelLongPress and only removes the pending checker; it does not change
	 * longPressFired.
	 */
	public void cancelLongPress() {
		removeCallbacks(longPressChecker);
	}

	/**
	 * Runs on the UI thread after the delay. It fires only if the key is still pressed, still
	 * visible and a listener is set, so releasing or sliding off first makes it do nothing.
	 */
	private class LongPressChecker implements Runnable {
		private int keyIndex;
		public LongPressChecker() {
			
		}
		
		public void setKeyIndex(int keyIndex){
			this.keyIndex = keyIndex;
		}
		
		@Override
		public void run() {
			if (keys[keyIndex].isPressed() && keyLongPressListener != null) {
				if (keys[keyIndex].isVisible()){
				longPressFired = true;
				// Keys are released before the listener is called, so the held key no longer shows
				// as pressed.
				clearKeyStates();
				invalidate();
				keyLongPressListener.onKeyLongPressed(QwertyPad.this, keyCodes[keyIndex]);
				}
			}
				
		}
	}
	
	private Drawable leftKeyBg;
	private Drawable rightKeyBg;
	private String pasteLabel;
    private String numberLabel;


	/**
	 * Returns the first key whose half-open rectangle contains the point, or -1. Edges are
	 * inclusive on the left and top only, so a point on a shared border belongs to just one key.
	 */
	private int findKeyAt(float x, float y) {
		int ret = -1;
		for (int i = 0; i < 39; i++) {
				if (x >= keys[i].getLeft() && x < keys[i].getRight()
						&& y >= keys[i].getTop() && y < keys[i].getBottom()) {
					ret = i;
					break;
				}
		}
		return ret;
	}
	
	/**
	 * Keys at the left ends of rows (0, 10, 29) and the right ends (9, 19, 37) get edge
	 * backgrounds. Key 38 gets a drawable that follows the single-hand alignment preference; all
	 * other keys share the plain background.
	 */
	public Drawable keyBackground(int i, boolean vl) {
		if (i == 0 || i == 10 || i == 29) {    
			return  SkinManager.getInstance().getDrawable2(R.drawable.keyboard_left_key_bg);
		} else if (i == 9 || i == 19 || i == 37) {
			return SkinManager.getInstance().getDrawable2(R.drawable.keyboard_right_key_bg);
		} else if (i == 38){
			if ( !PrefUtil.getKeyBoolean("singlehand_alignleft", false)){
				return SkinManager.getInstance().getDrawable2(R.drawable.keyboard_singlehand_right);
			} else {
				return SkinManager.getInstance().getDrawable2(R.drawable.keyboard_singlehand_left);
			}
		}else if (i <= 9) {
			return SkinManager.getInstance().getDrawable2(R.drawable.keyboard_key_bg);
		} else {
			return SkinManager.getInstance().getDrawable2(R.drawable.keyboard_key_bg);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The gap-filler backgrounds are drawn first, so keys drawn afterwards cover any overlap.
		leftKeyBg.draw(canvas);
		rightKeyBg.draw(canvas);
		canvas.getClipBounds(clipBounds);
		
		// When the clip matches the current key's bounds, the repaint was the partial invalidate
		// from onTouchEvent, so only that key is redrawn. The single-hand key (index 38) is
		// excluded and always goes through the full pass.
		if (currentKey >= 0 && currentKey < keys.length-1 && clipBounds.equals(keys[currentKey].getBounds())){
			keys[currentKey].draw(canvas);
		} else {
			for (int i = 0; i < 39; i++) {
				if (i == 38){
					// The single-hand key is drawn only while the preference is on, and its
					// background is fetched again each time, so an alignment change shows without
					// rebuilding the key.
					if (PrefUtil.getKeyBoolean("singlehand_on", false)){
						keys[i].setBackground(keyBackground(i, true));
						keys[i].draw(canvas);						
					}
				} else {
					keys[i].draw(canvas);
				}
			}
			
		}
		
		// The overlay color is drawn over the keys in gesture mode, and the path is painted above
		// it.
		if (mode == 4) {
			canvas.drawColor(gestureBgColor);
		}
		if (showGesturePath){
			canvas.drawPath(gesturePath, gesturePaint);
		}
	}

	/**
	 * Splits the height into four rows of height/4, and the last row extends to the bottom to take
	 * the rounding remainder. Without single-hand mode each key is width/10; for width 1080 that
	 * is 108, so row 2 starts half a key in (A spans 54-162), '*' spans 0-162, Z to M follow from
	 * 162 to 918, and '#' spans 918-1080.
	 */
	public Rect keyRect(int i) {
		Rect rect = new Rect();
		if( PrefUtil.getKeyBoolean("singlehand_on", false)){
			if ( PrefUtil.getKeyBoolean("singlehand_alignleft", false)){
				if (0 <= i && i < 20) {
					int row = i / 10;
					int col = i % 10;
					// The tenth column takes the remaining width so integer rounding leaves no
					// strip at the right edge.
					if (col + 1 == 10) {
						rect.right = (int) (viewWidth * KeyBoard.getSingleHandProportion());
					} else {
						rect.right = (int) (viewWidth * KeyBoard.getSingleHandProportion() / 10.0 * (col + 1));
					}
					rect.left = (int) (col * (viewWidth * KeyBoard.getSingleHandProportion() / 10.0));
					rect.top = row * (viewHeight / 4);
					if (row + 1 == 4) {
						rect.bottom = viewHeight;
					} else {
						rect.bottom = (row + 1) * (viewHeight / 4);
					}
				} else if (20 <= i && i < 29) {
					// Here the keyboard occupies only the single-hand proportion of the width,
					// starting at the left; the A row is again offset by half a key.
					int half = (int) (viewWidth * KeyBoard.getSingleHandProportion() / 10.0 / 2.0);
					int k = i - 20;
					int width = (int) (viewWidth * KeyBoard.getSingleHandProportion() / 10.0);
					rect.left = k * width + half;
					rect.right = (k + 1) * width + half;
					rect.top = 2 * (viewHeight / 4);
					rect.bottom = 3 * (viewHeight / 4);
				} else if (29 <= i && i <= 38) {
					int half = (int) (viewWidth * KeyBoard.getSingleHandProportion() / 10.0 * 3.0 / 2.0);
					switch (i) {
					case 29: {
						rect.left = 0;
						rect.right = half;
						break;
					}
					case 37: {
						rect.left = (int) (half + viewWidth * KeyBoard.getSingleHandProportion() / 10.0 * 7.0);
						rect.right = (int) (viewWidth * KeyBoard.getSingleHandProportion());
						break;
					}
					case 38: {
						// In left alignment the single-hand key fills the space to the right of
						// the keyboard.
						rect.left = (int) (viewWidth * KeyBoard.getSingleHandProportion());
						rect.right = viewWidth;
						break;
					}
					default: {
						int k = (i - 29) - 1;
						rect.left = (int) (half + viewWidth * KeyBoard.getSingleHandProportion() / 10.0 * k);
						rect.right = (int) ((k + 1) * (viewWidth * KeyBoard.getSingleHandProportion() / 10.0) + half);
					}
					}
					rect.top = 3 * (viewHeight / 4);
					rect.bottom = viewHeight;
				}
			} else {//single hand right mode
				if (0 <= i && i < 20) {
					int row = i / 10;
					int col = i % 10;
					if (col + 1 == 10) {
						rect.right = viewWidth;
					} else {
						// Right alignment shifts every key by the unused width, viewWidth times (1
						// minus the proportion).
						rect.right = (int) (viewWidth * (1.0 - KeyBoard.getSingleHandProportion()) + (viewWidth * KeyBoard.getSingleHandProportion() / 10.0 ) * (col + 1)) ;
					}
					rect.left = (int) (viewWidth * (1.0 - KeyBoard.getSingleHandProportion()) + (col * (viewWidth * KeyBoard.getSingleHandProportion() / 10.0 )));
					rect.top = row * (viewHeight / 4);
					if (row + 1 == 4) {
						rect.bottom = viewHeight;
					} else {
						rect.bottom = (row + 1) * (viewHeight / 4);
					}
				} else if (20 <= i && i < 29) {
					int half = (int) (viewWidth * KeyBoard.getSingleHandProportion() / 10.0 / 2.0);
					int k = i - 20;
					int width = (int) (viewWidth * KeyBoard.getSingleHandProportion() / 10.0);
					rect.left = (int) ((viewWidth * (1.0 - KeyBoard.getSingleHandProportion()) + half + (k * width)));
					rect.right = (int) ((k + 1) * width + (viewWidth * (1.0 - KeyBoard.getSingleHandProportion()) + half)) ;
					rect.top = 2 * (viewHeight / 4);
					rect.bottom = 3 * (viewHeight / 4);
				} else if (29 <= i && i <= 38) {
					int half = (int) (viewWidth * KeyBoard.getSingleHandProportion() / 10.0 * 3.0 / 2.0);
					switch (i) {
					case 29: {
						rect.left = (int) (viewWidth * (1.0 - KeyBoard.getSingleHandProportion())) ;
						rect.right = (int) (half + viewWidth * (1.0 - KeyBoard.getSingleHandProportion()));
						break;
					}
					case 37: {
						rect.left = (int) (half + viewWidth * (1.0 - KeyBoard.getSingleHandProportion()) + (viewWidth * KeyBoard.getSingleHandProportion() / 10.0 * 7.0));
						rect.right = viewWidth;
						break;
					}
					case 38: {
						rect.left = 0;
						// In right alignment the single-hand key fills the unused space on the
						// left.
						rect.right =(int) (viewWidth * (1.0 - KeyBoard.getSingleHandProportion()));
						break;
					}
					default: {
						int k = (i - 29) - 1;
						rect.left = (int) ((viewWidth * (1.0 - KeyBoard.getSingleHandProportion())) + half + k * (viewWidth * KeyBoard.getSingleHandProportion() / 10.0));
						rect.right = (int) ((k + 1) * (viewWidth * KeyBoard.getSingleHandProportion() / 10.0) + (half + viewWidth * (1.0 - KeyBoard.getSingleHandProportion())));
					}
					}
					rect.top = 3 * (viewHeight / 4);
					rect.bottom = viewHeight;
				}
				
			}
			// The single-hand key spans the full height regardless of the row it fell into above.
			if (i == 38){
				//the singlehand key should cover the whole phonepad
				rect.top = 0;
				rect.bottom = viewHeight;
			}
		} else {
			if (0 <= i && i < 20) {
				int row = i / 10;
				int col = i % 10;
				if (col + 1 == 10) {
					rect.right = viewWidth;
				} else {
					rect.right = viewWidth / 10 * (col + 1);
				}
				rect.left = col * (viewWidth / 10);
				rect.top = row * (viewHeight / 4);
				if (row + 1 == 4) {
					rect.bottom = viewHeight;
				} else {
					rect.bottom = (row + 1) * (viewHeight / 4);
				}
			} else if (20 <= i && i < 29) {
				int half = viewWidth / 10 / 2;
				int k = i - 20;
				int width = viewWidth / 10;
				rect.left = k * width + half;
				rect.right = (k + 1) * width + half;
				rect.top = 2 * (viewHeight / 4);
				rect.bottom = 3 * (viewHeight / 4);
			} else if (29 <= i && i <= 38) {
				int half = viewWidth / 10 * 3 / 2;
				switch (i) {
				case 29: {
					rect.left = 0;
					rect.right = half;
					break;
				}
				case 37: {
					rect.left = half + viewWidth / 10 * 7;
					rect.right = viewWidth;
					break;
				}
				// Without single-hand mode this key has zero width, so findKeyAt can never return
				// it.
				case 38: {
					rect.left = 0;
					rect.right = 0;
					break;
				}
				default: {
					int k = (i - 29) - 1;
					int width = viewWidth / 10;
					rect.left = width * k + half;
					rect.right = (k + 1) * width + half;
				}
				}
				rect.top = 3 * (viewHeight / 4);
				rect.bottom = viewHeight;
			}
		}
	
		return rect;

	}

	/**
	 * One key of the pad; its bounds come from onLayout, and its background comes from
	 * keyBackground when it is built.
	 */
	private class QwertyKey extends KeyBoard.KeyButton {


		private Point labelPos = new Point();
		private Point secondaryLabelPos = new Point();
		private TextPaint labelPaint;
		private String label;

		public QwertyKey(int i, TextPaint textPaint) {
			this.setBackground(keyBackground(i, isVisible()));

			// All letter keys share mainTextPaint, so draw sets its color on every call.
			this.labelPaint = textPaint;
			
			this.iconDrawable = createIcon(i);
		}

		/**
		 * Computes baselines from the current bounds; it does nothing while the key has no size.
		 * '*' and '#' get a second, smaller label below the main one.
		 */
		public void updateLabelPositions() {
			float front = 0;
			final int width = getRight() - getLeft();
			final int height = getBottom() - getTop();
			final int gap = DimenUtil.getDimension(R.dimen.phonepad_alt_margin_top);

			if ( width > 0 && height > 0 ){
				//get label pos
				final float fronttop = - labelPaint.getFontMetrics().top;
				if ( ("*").equals(label) || ("#").equals(label) ){
					front = mainTextPaint.measureText(label);
				}
				
				if ( !("*").equals(label) && !("#").equals(label)){
					labelPos.x = getLeft() + width / 2;
					// fronttop is the height above the baseline. The baseline is set so the text
					// sits vertically centered: for height 100 and fronttop 40 the baseline is 30
					// above the bottom, which leaves 30 pixels of space above the text.
					labelPos.y = (int)( getBottom() - (height - fronttop) / 2f );
				} else {
					final float heightTemp = height - fronttop;
					float alttop = -altTextPaint.getFontMetrics().top;
					labelPos.x = getLeft() + width / 2;
					// For '*' and '#' the main label and the alt label below it, separated by gap,
					// are centered together in the key.
					labelPos.y = (int)( (heightTemp - gap - alttop)/2f + getTop() + fronttop);
					// get alt label pos
					if (("*").equals(label)){
						front = 0;
						if (!TextUtils.isEmpty(numberLabel)){
							front = altTextPaint.measureText(numberLabel);
						}
					} else if(("#").equals(label) ){
						front = 0;
						if (!TextUtils.isEmpty(pasteLabel)){
							front = altTextPaint.measureText(pasteLabel);
						}
					}
					// altTextPaint keeps the default left alignment, so the alt label is centered
					// by subtracting its measured width.
					secondaryLabelPos.x = (int)( (width - front)/2f + getLeft());
					secondaryLabelPos.y = (int) (labelPos.y + alttop + gap);
				}
			}
		}

		public void setLabel(String string) {
			label = string;
		}

		@Override
		public void draw(Canvas canvas) {

			super.draw(canvas);

			// Positions are recomputed on every draw, so bounds set after construction are always
			// honored.
			updateLabelPositions();
			if (label != null) {
				if (isPressed()){
					// The shared paints are set to the pressed or normal color on every draw,
					// because the previous key may have left a different color on them.
					labelPaint.setColor(pressedTextColor);
				} else {
					labelPaint.setColor(normalTextColor);
				}
				canvas.drawText(label, labelPos.x, labelPos.y,
						labelPaint);
			}
			
			if(isPressed()){
				altTextPaint.setColor(pressedTextColor);
			} else {
				altTextPaint.setColor(altTextColor);
			}

			if (("*").equals(label) && !TextUtils.isEmpty(numberLabel)){
				canvas.drawText(numberLabel.toString(), secondaryLabelPos.x, secondaryLabelPos.y, altTextPaint);
			} else if (("#").equals(label) && !TextUtils.isEmpty(pasteLabel)){
				canvas.drawText(pasteLabel.toString(), secondaryLabelPos.x, secondaryLabelPos.y, altTextPaint);
			}


		}


		@Override
		protected Drawable createIcon(int index) {
			return null;
		}		

	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		int w = right - left;
		int h = bottom - top;
		super.onLayout(changed, left, top, right, bottom);
		// The view size is stored before keyRect is called below, because keyRect reads viewWidth
		// and viewHeight.
		viewWidth = right - left;
		viewHeight = bottom - top;
		//The left and right background need resize when in single hand pref is true.  
		if(PrefUtil.getKeyBoolean("singlehand_on", false)){
			if ( PrefUtil.getKeyBoolean("singlehand_alignleft", false)){
				// The gap fillers cover the half-key spaces at both ends of the A row, inside the
				// part of the width used by the single-hand keyboard.
				leftKeyBg.setBounds(0, (h/4) * 2, (int)(w * KeyBoard.getSingleHandProportion()/10.0/2.0), (h/4) * 3);
				rightKeyBg.setBounds((int)(w * KeyBoard.getSingleHandProportion()/10.0/2.0) + (int)(w * KeyBoard.getSingleHandProportion()/10.0) * 9, (h/4) * 2, (int)(w * KeyBoard.getSingleHandProportion()), (h/4) * 3);
			} else {
				leftKeyBg.setBounds((int)(w * (1.0 - KeyBoard.getSingleHandProportion())), (h/4) * 2, (int)(w * (1.0 - KeyBoard.getSingleHandProportion()) + (int)(w * KeyBoard.getSingleHandProportion()/10.0/2.0)), (h/4) * 3);
				rightKeyBg.setBounds((int)((int)(w * KeyBoard.getSingleHandProportion()/10.0) * 9 + (w * (1.0 - KeyBoard.getSingleHandProportion()) + (int)(w * KeyBoard.getSingleHandProportion()/10.0/2.0))), (h/4) * 2, w, (h/4) * 3);
			}
		} else {
			// For width 1080 and height 400 the fillers span x 0-54 and x 1026-1080, both with y
			// from 200 to 300.
			leftKeyBg.setBounds(0, (h/4) * 2, w/10/2, (h/4) * 3);
			rightKeyBg.setBounds(w/10/2 + w/10 * 9, (h/4) * 2, w, (h/4) * 3);
		}
		
		// Preferences are read during layout, so a change to single-hand mode only takes effect
		// after the next layout.
		for (int i = 0; i < 39 ; i++){
			Rect rect = keyRect(i);
			keys[i].setBounds(rect.left, rect.top, rect.right, rect.bottom);
			keys[i].updateLabelPositions();
		}

	}
	
	//reset the current gesture path and strokes.
	public void resetGesture(boolean mIsGesture){
		// Clears only the path and the recognized Gesture; buffered gesturePoints are kept.
		// Repaints only when asked.
		gesturePath.reset();
		this.showGesturePath = false;
		gesture = null;
		if(mIsGesture)
			invalidate();
	}
	
	/**
	 * Releases the pressed state on all 39 keys, including any key not under the finger.
	 */
	private void clearKeyStates(){
		for (int i = 0; i<39; i++){
			keys[i].setPressed(false);
		}
	}
	
	public void setOnKeyPressedListener(KeyBoard.KeyPressListener listener){
		this.keyPressedListener = listener;
	}
	
	public void setOnGestureListener(KeyBoard.GestureListener listener){
		this.gestureListener = listener;
	}
	
	public void setOnKeyLongPressedListener(KeyBoard.KeyLongPressListener listener){
		this.keyLongPressListener = listener;
	}

	/**
	 * Does nothing while gestures are disabled, and setMode ignores calls in that state too.
	 */
	public void setDefaultMode(){
		if (gestureEnabled){
			mode = 2;
			invalidate();
		}
	}
	
	public void setMode(int mode){
		if (gestureEnabled){
			this.mode = mode;
		}
	}
	
	public int getMode(){
		return mode;
	}
	
	public void setGestureEnabled(boolean enabled){
		this.gestureEnabled = enabled;
	}
	
	/**
	 * Toggles the key's enabled state; a disabled '*' or '#' key gets no long press scheduled.
	 */
	public void setKeyHighlight(int index, boolean enable){
		if (index >= 0 && index < 39)
			keys[index].setEnabled(enable);
	}
	
	/**
	 * Takes effect on the next down on a key, which then starts a new gesture even with multiple
	 * strokes enabled.
	 */
	public void requestStrokeReset(){
		strokeResetPending = true;
	}
	
	public void setMultipleStrokes(boolean enable){
		multipleStrokes = enable;
	}
	
	// true when the point lies in the central half of the single hand key
	private boolean isInSingleHandRegion(float x, float y){
		boolean isInRegion = false;
		KeyBoard.KeyButton key = keys[38];
		// Accepts points between the quarter marks of the key on both axes. For a key spanning x
		// 0-400, x from 100 up to 299 qualifies.
		if (x >= (3*key.getLeft() + key.getRight())/4 
			&& x < (key.getLeft() + 3*key.getRight())/4 
			&& y >= (3*key.getTop() + key.getBottom())/4 
			&& y < (3*key.getBottom() + key.getTop())/4){
			isInRegion = true;
		}
		return isInRegion;
	}

}
