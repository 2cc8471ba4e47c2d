/*
 * Draws a twelve-key phone dial pad and a thirteenth single-hand key inside one View, and turns
 * touches into key presses, long presses or drawn gestures. A touch down finds the key from its
 * bounds, shows a skinned popup, presses the key and posts a long-press task. Moves extend a
 * smoothed path, and once the distance travelled passes a threshold the pad switches to
 * full-screen gesture mode. The up event then either reports the key's char or hands the collected
 * Gesture to the listener. The mode field (2, 3 or 4) is read by both touch handling and drawing,
 * and key rectangles are recomputed on every layout from the view size and the single-hand
 * preferences.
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
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.ArrayList;

public class PhonePad extends View {

    /**
     * Counter bumped by each showPopup call; a PopupDismissTask only dismisses when its token
     * still equals this value, so only the latest scheduled dismissal acts. Being static, it is
     * shared by every PhonePad instance.
     */
    private static long popupToken = 0;

    /**
     * Delay after which the posted PopupDismissTask runs.
     */
    private static int popupDurationMs = 400;

    /**
     * Fallback popup size used in handleTouchDown when keyPadding is null or empty; it is used
     * both for centring the popup horizontally and for lifting it above the key.
     */
    private static int defaultPadding = 256;


    //Gesture Related variables
    private boolean drawingGesture;
    /**
     * Previous touch position; it is the control point of the next path segment and the start of
     * the next distance step.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Visible trace of the stroke, drawn only while drawingGesture is true.
     */
    private Path gesturePath;
    /**
     * Distance a drag must reach in mode 2 before the pad switches to gesture mode, and the upper
     * bound for a tap in that mode.
     */
    private float shortGestureThreshold;
    /**
     * Stricter limit used in mode 3, both while moving and for the whole gesture length on touch
     * up.
     */
    private float longGestureThreshold;
    private Paint gesturePaint;
    /**
     * Colour painted over all keys while in mode 4.
     */
    private int gestureBgColor;

    //Event driving variables

    private boolean keyPressed;

    /**
     * Set by armNextStroke and cleared on the next touch down on a key, which then discards the
     * earlier strokes even when multipleStrokes is on.
     */
    private boolean strokeStartPending;
    /**
     * When true, a touch down keeps currentGesture, so each new stroke is appended to the same
     * Gesture on touch up.
     */
    private boolean multipleStrokes;

    private Drawable rightKeyBg;
    private Drawable leftKeyBg;
    private Drawable keyBg;
    private PopupWindow popupWindow;
    private AnimationDrawable popupAnimation;
    /**
     * Popup size for placement: index 0 is the width used for centring and index 1 is the height
     * used to lift the popup above the key.
     */
    int[] keyPadding;

    private int keyboardWidth;

    private int keyboardHeight;

    /**
     * Thirteen keys: indexes 0 to 8 are digits 1 to 9, 9 is '0', 10 is '*', 11 is '#' and 12 is
     * the single-hand key.
     */
    private KeyBoard.KeyButton[] keys;
    /**
     * Key under the initial touch down; a touch up only counts as a tap when it lands on this same
     * key.
     */
    private int downKey;
    private KeyBoard.KeyPressListener keyPressedListener;
    private KeyBoard.GestureListener gestureListener;
    private KeyBoard.KeyLongPressListener longPressListener;
    //Paints for drawing
    private TextPaint mainTextPaint;
    private TextPaint altTextPaint;
    private TextPaint secondaryTextPaint;
    private TextPaint plusTextPaint;

    private TextPaint centerTextPaint;
    private TextPaint switchTextPaint;

    private int normalTextColor;

    private int pressedTextColor;

    private int altTextColor;
    private int altPressedTextColor;

    //Drawing mode: 2 by default, 3 after a tap, 4 while drawing a full screen gesture
    private int mode;

    /**
     * Strokes collected so far; it is created lazily on touch up and set back to null by
     * clearGesture or by a fresh touch down.
     */
    private Gesture currentGesture;

    /**
     * Points of the stroke in progress; they are cleared on each touch down and wrapped into a
     * GestureStroke on touch up.
     */
    private ArrayList<GesturePoint> gesturePoints;

    /**
     * Index-aligned with keys and keyChars; entries 10 and 11 of letterLabels are replaced by
     * string resources in initPaints.
     */
    private final String[] numberLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "*", "#"};
    private final String[] letterLabels = {".", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "+", ",", ";"};

    /**
     * Char reported to the listeners for each key index; 'M' belongs to the single-hand key.
     */
    private final char[] keyChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '*', '#', 'M'};

    private final int columnCount = 3;

    //Temp variables
    private int currentKey = -1;

    /**
     * Key from the event before the current one; onTouchEvent compares it with currentKey to
     * decide whether the whole pad must be repainted.
     */
    private int previousKey = -1;

    /**
     * Path length since the last touch down, summed from the straight distance between consecutive
     * move events.
     */
    private float gestureLength = 0;

    private LongPressTask longPressTask = new LongPressTask();

    private boolean gestureEnabled = true;

    /**
     * Set when LongPressTask fires; it keeps the following touch up from also reporting a tap, and
     * it makes moves clear the gesture instead of drawing.
     */
    private boolean longPressFired = false;

    /**
     * Records which text sizes are currently applied, so updateTextSizes only resizes the paints
     * when the single-hand preference has changed.
     */
    private boolean singleHandLayout = false;

    public PhonePad(Context context) {
        super(context);
        initPaints();
    }

    public PhonePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PhonePad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }


    /**
     * Builds every paint from skin colours and dimension resources, creates the thirteen keys and
     * enters mode 2. All three constructors call it, so the keys exist before any layout, touch or
     * draw.
     */
    private void initPaints() {
        //init main text paint
        mainTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mainTextPaint.density = getResources().getDisplayMetrics().density;
        mainTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_main_textsize_middle));
        mainTextPaint.setTextAlign(Paint.Align.LEFT);
        mainTextPaint.setTypeface(IconFonts.typeface);

        // These colours are read once here; NumberKey.draw switches the shared paints between them
        // on every draw, depending on whether the key is pressed.
        normalTextColor = SkinManager.getInstance().getColor(R.color.phonepad_main_textColor_normal);
        pressedTextColor = SkinManager.getInstance().getColor(R.color.phonepad_main_textColor_pressed);


        mainTextPaint.setColor(normalTextColor);


        //init center text paint
        centerTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        centerTextPaint.density = getResources().getDisplayMetrics().density;
        centerTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_main_textsize_middle));
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTypeface(IconFonts.typeface);
        centerTextPaint.setColor(normalTextColor);

        switchTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        switchTextPaint.density = getResources().getDisplayMetrics().density;
        switchTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_switch_btn_textsize_middle));
        switchTextPaint.setTextAlign(Paint.Align.CENTER);
        switchTextPaint.setTypeface(IconFonts.typeface);
        switchTextPaint.setColor(normalTextColor);

        //end  center text paint


        altTextColor = SkinManager.getInstance().getColor(R.color.phonepad_alt_textColor);
        altPressedTextColor = SkinManager.getInstance().getColor(R.color.phonepad_main_textColor_pressed);
        //init alt text paint
        altTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        altTextPaint.density = getResources().getDisplayMetrics().density;
        altTextPaint.setColor(altTextColor);
        altTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_alt_textsize));
        altTextPaint.setTypeface(IconFonts.typeface);

        //init plus text paint
        plusTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        plusTextPaint.density = getResources().getDisplayMetrics().density;
        plusTextPaint.setTextAlign(Paint.Align.LEFT);
        plusTextPaint.setColor(altTextColor);
        plusTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_plus_textsize));
        plusTextPaint.setTypeface(IconFonts.typeface);

        //init secondary text paint
        secondaryTextPaint = new TextPaint();
        secondaryTextPaint.density = getResources().getDisplayMetrics().density;
        secondaryTextPaint.setTextAlign(Paint.Align.LEFT);
        secondaryTextPaint.setColor(altTextColor);
        secondaryTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_alt_textsize));

        gesturePoints = new ArrayList<GesturePoint>();
        gesturePath = new Path();

        // Thresholds are dimension resources in pixels, so the drag needed to start a gesture
        // scales with screen density.
        shortGestureThreshold = DimenUtil.getDimenPixels(R.dimen.gesture_short_threshold);
        longGestureThreshold = DimenUtil.getDimenPixels(R.dimen.gesture_long_threshold);

        // Round joins and caps make the quadratic segments from handleTouchMove look like one
        // continuous line.
        gesturePaint = new Paint();
        gesturePaint.setStrokeWidth(DimenUtil.getDimenPixels(R.dimen.gesture_stroke_width));
        gesturePaint.setAntiAlias(true);
        gesturePaint.setColor(SkinManager.getInstance().getColor(R.color.gesture_color));
        gesturePaint.setStyle(Paint.Style.STROKE);
        gesturePaint.setStrokeJoin(Paint.Join.ROUND);
        gesturePaint.setStrokeCap(Paint.Cap.ROUND);
        gesturePaint.setDither(true);


        leftKeyBg = SkinManager.getInstance().getDrawable2(R.drawable.keyboard_left_key_bg);
        rightKeyBg = SkinManager.getInstance().getDrawable2(R.drawable.keyboard_right_key_bg);
        keyBg = SkinManager.getInstance().getDrawable2(R.drawable.keyboard_key_bg);

        // The loop fills only the twelve number keys; slot 12 is filled separately with a key that
        // has no labels.
        keys = new KeyBoard.KeyButton[13];
        for (int i = 0; i < 12; i++) {
            NumberKey key = new NumberKey(i);
            key.setMainText(numberLabels[i]);
            // '#' and '*' show string resources under them instead of their letterLabels entries.
            if (i == 11)
                key.setSubText(getContext().getString(R.string.keyboard_paste));
            else if (i == 10)
                key.setSubText(getContext().getString(R.string.keyboard_full));
            else
                key.setSubText(letterLabels[i]);
            keys[i] = key;
        }

        keys[12] = new SingleHandKey(12);


        gestureBgColor = SkinManager.getInstance().getColor(R.color.gesture_pad_bg);

        // gestureEnabled is already true from its field initializer, which runs before this body,
        // so this call does set mode 2.
        resetToDefaultMode();

        gestureEnabled = true;
    }

    /**
     * Shows an animated skinned popup at (x, y) relative to the pad. It returns without doing
     * anything when the skin is disabled or either preference is on.
     */
    private void showPopup(int x, int y) {
        if(!SkinManager.getInstance().isCurrentSkinEnabled() || PrefUtil.getKeyBoolean("gesture_dialing_status", false)
                || PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false)){
            return;
        }
        // The popup and its animation are built once and reused; the popup is neither focusable
        // nor touchable, so touches keep reaching the pad.
        if (popupWindow == null) {
            View v = SkinManager.getInstance().inflate3(getContext(), R.layout.phone_pad_popup);
            this.popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setTouchable(false);
            ImageView animContainer = (ImageView) v.findViewById(R.id.popup_frame);
            animContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.key_frame_anim_bg));
            popupAnimation = (AnimationDrawable) animContainer.getBackground();
            ViewTreeObserver vto = animContainer.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new PhonePadLayoutListener(this,animContainer));
        }
        // A popup still open from an earlier tap has its animation rewound and is closed, so that
        // it reopens at the new key.
        if (popupWindow.isShowing()) {
            popupAnimation.stop();
            popupAnimation.selectDrawable(0);
            popupWindow.dismiss();
        }
        // showAsDropDown places the popup below the anchor's bottom edge; subtracting the view
        // height moves its top to y inside the pad.
        popupWindow.showAsDropDown(this, x, -this.getHeight() + y);

        // Example: two taps 200 ms apart post tasks with tokens 1 and 2; when the first runs,
        // popupToken is 2, so it leaves the second popup open.
        popupToken++;
        postDelayed(new PopupDismissTask(popupToken), popupDurationMs);
        if (popupAnimation != null) {
            popupAnimation.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * A disabled pad falls back to View handling. Touch up and move are ignored unless the down
     * landed on a key, and after a long press the up only clears longPressFired.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                if (keyPressed && !longPressFired) {
                    handleTouchUp(event);
                } else if (longPressFired) {
                    longPressFired = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (keyPressed) {
                    // After a long press has fired, further moves wipe any trace and pressed state
                    // instead of extending the gesture.
                    if (longPressFired) {
                        clearGesture(true);
                        resetKeyStates();
                    } else {
                        handleTouchMove(event);
                    }
                }
                break;
            // A cancel drops the pending long press and releases every key, but it leaves the mode
            // and the gesture as they are.
            case MotionEvent.ACTION_CANCEL:
                cancelLongPress();
                resetKeyStates();
                break;
        }

        // The whole pad is repainted in modes 2 and 4, while drawing in mode 3, when the touch
        // moved to another key, or for key 12. Otherwise only the current key's rectangle is
        // invalidated, which onDraw detects through the clip bounds.
        if (mode == 2 || mode == 4 ||
                (mode == 3 && drawingGesture) || (previousKey != -1 && currentKey != previousKey)
                || currentKey == 12) {
            invalidate();
        } else if (currentKey >= 0 && currentKey < 13) {
            invalidate(keys[currentKey].getLeft(), keys[currentKey].getTop(), keys[currentKey].getRight(),
                    keys[currentKey].getBottom());
        }

        // Every event is consumed, so the pad keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Starts a touch sequence: it places the popup, records the down key, starts or continues the
     * gesture path according to the stroke settings, and presses the key according to the mode.
     */
    private void handleTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int key = findKeyIndex(x, y);
        // The single-hand key gets no popup.
        if (key >= 0 && key < 12) {
            if (keyPadding != null && keyPadding.length > 0) {
                // Because '-' binds tighter than '>>', x is (keyWidth - popupWidth) / 2 + left.
                // Example: a key from 0 to 300 with the default 256 gives x = 22 and y = top -
                // 256.
                showPopup((keys[key].getRight() - keys[key].getLeft() - keyPadding[0] >> 1) + keys[key].getLeft(), keys[key].getTop() - keyPadding[1]);
            } else {
                showPopup((keys[key].getRight() - keys[key].getLeft() - defaultPadding >> 1) + keys[key].getLeft(), keys[key].getTop() - defaultPadding);
            }
        }

        previousKey = currentKey;
        currentKey = key;


        // A down outside every key leaves keyPressed false, so onTouchEvent ignores the moves and
        // the up that follow.
        if (key == -1) {
            keyPressed = false;
            invalidate();
        } else {
            downKey = key;
            keyPressed = true;
            gestureLength = 0;
            lastTouchX = x;
            lastTouchY = y;
            //reset gesture stuff, regardless of drawing mode

            if (gestureEnabled) {
                // Previous strokes are dropped unless multiple strokes are on and armNextStroke
                // has not been called since.
                if (strokeStartPending || !multipleStrokes) {
                    strokeStartPending = false;
                    gesturePath.reset();
                    currentGesture = null;
                }

                gesturePoints.clear();
                gesturePoints.add(new GesturePoint(x, y, event.getEventTime()));

                // In mode 2 the visible path always restarts, even if earlier strokes are kept in
                // currentGesture.
                if (this.mode == 2) {
                    gesturePath.reset();
                }

                gesturePath.moveTo(x, y);
            }

            // Modes 2 and 3 press the key and post a long press; the single-hand key responds only
            // when the touch is inside its central zone. Mode 4 presses nothing and keeps showing
            // the trace.
            if (this.mode == 3) {
                if (key == 12) {
                    if (isInSpecialKeyZone(x, y)) {
                        keys[key].setPressed(true);
                        scheduleLongPress(key);
                    }
                } else {
                    keys[key].setPressed(true);
                    scheduleLongPress(key);
                }
            } else if (this.mode == 4) {
                drawingGesture = true;
            } else if (this.mode == 2) {
                if (key == 12) {
                    if (isInSpecialKeyZone(x, y)) {
                        keys[key].setPressed(true);
                        scheduleLongPress(key);
                    }
                } else {
                    keys[key].setPressed(true);
                    scheduleLongPress(key);
                }
                // In mode 2 the trace stays hidden until handleTouchMove crosses the short
                // threshold.
                drawingGesture = false;
            }

            // The listener is told of every down on a key while gestures are enabled, including
            // downs that end as a plain tap.
            if (gestureListener != null && gestureEnabled) {
                gestureListener.onGestureStart(this);
            }
        }
    }

    /**
     * Adds the movement to gestureLength and to the path, switches to mode 4 when the threshold
     * for the current mode is crossed, and releases the down key once the finger leaves it.
     */
    private void handleTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int key = findKeyIndex(x, y);

        previousKey = currentKey;
        currentKey = key;

        // Example: a move of dx 3 and dy 4 adds 5 to gestureLength.
        float dx = Math.abs(x - lastTouchX);
        float dy = Math.abs(y - lastTouchY);

        gestureLength += (float) Math.sqrt(dx * dx + dy * dy);

        if (gestureEnabled) {
            // Each segment ends at the midpoint of the last and current points. Example: last
            // (0,0) and now (10,20) gives control point (0,0) and end point (5,10), which keeps
            // the curve smooth through the sampled points.
            float cx = (lastTouchX + x) / 2;
            float cy = (lastTouchY + y) / 2;

            //The control point is the last point, while the end point is the midpoint between current point and last point
            gesturePath.quadTo(lastTouchX, lastTouchY, cx, cy);
            gesturePoints.add(new GesturePoint(x, y, event.getEventTime()));
        }

        lastTouchX = x;
        lastTouchY = y;


        //Once the moving distance passes the threshold, switch to full screen gesture drawing

        if (this.mode == 2 && gestureLength >= shortGestureThreshold && gestureEnabled) {
            resetKeyStates();
            this.mode = 4;
            cancelLongPress();

            DebugLog.logDebug("Phonepad", "current mode is " + this.mode);
            drawingGesture = true;
        }

        if (this.mode == 3 && gestureLength > longGestureThreshold && gestureEnabled) {
            resetKeyStates();
            this.mode = 4;
            cancelLongPress();

            drawingGesture = true;
        }

        //Release the pressed key once the finger leaves it.
        if (downKey >= 0 && downKey < 13 && key != downKey) {
            if (keys[downKey].isPressed()) {
                keys[downKey].setPressed(false);
            }
            cancelLongPress();
        }


    }

    /**
     * Ends a touch sequence. It closes the current stroke, then reports a key char or the gesture
     * depending on the mode and on how far the finger travelled.
     */
    private void handleTouchUp(MotionEvent event) {

        keyPressed = false;

        float x = event.getX();
        float y = event.getY();

        int key = findKeyIndex(x, y);

        previousKey = currentKey;
        currentKey = key;

        // Keys are released before any listener runs, so a repaint triggered by the listener shows
        // no key as pressed.
        resetKeyStates();

        if (gestureEnabled) {
            if (this.currentGesture == null) {
                this.currentGesture = new Gesture();
            }
            this.currentGesture.addStroke(new GestureStroke(gesturePoints));
            gesturePoints.clear();
        }

        // A mode 2 tap counts only when the drag stayed under the short threshold and ended on the
        // down key; it switches the pad to mode 3. downKey is always a real key here, because
        // keyPressed is set only when the down hit a key.
        if (this.mode == 2) {
            if (gestureLength < shortGestureThreshold && key == downKey) {
                //Draw a char
                this.mode = 3;

                clearGesture(false);

                if (!longPressFired) {
                    cancelLongPress();
                    if (keyPressedListener != null && keys[key].isVisible()) {
                        if (key == 12) {
                            if (isInSpecialKeyZone(x, y)) {
                                keyPressedListener.onKeyPressed(this, keyChars[key]);
                            }
                        } else {
                            keyPressedListener.onKeyPressed(this, keyChars[key]);
                        }
                    }
                }
            }
        } else if (this.mode == 3) {
            // In mode 3, the length of the whole Gesture, with every stroke, decides between a tap
            // and a gesture. currentGesture was created just above whenever gestures are enabled.
            if (!gestureEnabled || this.currentGesture.getLength() < longGestureThreshold) {
                //If the gesture drawn is shorter than the long threshold, treat it as a single key press.
                clearGesture(false);

                if (!longPressFired) {
                    cancelLongPress();
                    // Unlike mode 2, a tap here also requires a key under the finger, since the up
                    // may land outside every key.
                    if (key == downKey && keyPressedListener != null && key != -1 && keys[key].isVisible()) {
                        if (key == 12) {
                            if (isInSpecialKeyZone(x, y)) {
                                keyPressedListener.onKeyPressed(this, keyChars[key]);
                            }
                        } else {
                            keyPressedListener.onKeyPressed(this, keyChars[key]);
                        }
                    }
                }
            } else if (gestureListener != null && gestureEnabled) {
                //Hand the gesture over for recognition
                gestureListener.onGestureRecognized(this, this.currentGesture);
            }

        } else if (this.mode == 4) {
            // In mode 4 the stroke is always handed over and the mode is left unchanged; only
            // resetToDefaultMode or setMode leave mode 4.
            if (gestureListener != null && gestureEnabled) {
                gestureListener.onGestureRecognized(this, this.currentGesture);
            }
        }

    }


    private void scheduleLongPress(int activeKey) {
        // Only keys 0 to 11 get a long press, and only when isEnabled allows it. Key 12 never
        // does.
        if (activeKey < 0 || activeKey >= 12 || !keys[activeKey].isEnabled())
            return;

        // Only one long press is pending at a time: the previous post is removed and the shared
        // task is pointed at the new key.
        longPressFired = false;
        removeCallbacks(longPressTask);
        longPressTask.setKeyIndex(activeKey);

        int longPressTimeout = 500;
        // '0', '*' and '#' fire after 250 ms and every other key after 500 ms.
        if (activeKey == 9 || activeKey == 10 || activeKey == 11)
            longPressTimeout = 250;

        postDelayed(longPressTask, longPressTimeout);
    }


    /**
     * Removes any pending long-press post; a long press that has already fired keeps
     * longPressFired set until the next touch up.
     */
    public void cancelLongPress() {
        removeCallbacks(longPressTask);
    }

    /**
     * Returns the first key, in index order, whose half-open bounds contain the point, or -1 when
     * none does. In the normal layout key 12 has left == right == 0, so it can never match.
     */
    private int findKeyIndex(float x, float y) {
        int index = -1;
        for (int i = 0; i < 13; i++) {
            if (x >= keys[i].getLeft() && x < keys[i].getRight()
                    && y >= keys[i].getTop() && y < keys[i].getBottom()) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Picks the background by grid position: column 0 and '*' use the left drawable, column 2 and
     * '#' the right one, the rest the middle one. Key 12 follows the alignment preference.
     * Example: key 5 ('6') gives 5 % 3 = 2, so it gets the right background.
     */
    private Drawable getKeyBackground(int key, boolean highlight) {
        Drawable d;
        if (key == 12) {
            if (!PrefUtil.getKeyBoolean("singlehand_alignleft", false))
                d = SkinManager.getInstance().getDrawable2(R.drawable.keyboard_singlehand_right);
            else
                d = SkinManager.getInstance().getDrawable2(R.drawable.keyboard_singlehand_left);
        } else if (key < 9) {
            if (key % 3 == 0)
                d = leftKeyBg;
            else if (key % 3 == 2)
                d = rightKeyBg;
            else
                d = keyBg;
        } else {
            if (key == 10)
                d = leftKeyBg;
            else if (key == 11)
                d = rightKeyBg;
            else
                d = keyBg;
        }

        return d;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Text sizes are synced with the single-hand preference before any key is drawn, because
        // every key shares the same paints.
        updateTextSizes();
        super.onDraw(canvas);
        //Optimization: Know if the clip rect contains the current button
        //If so, don't invalidate the rest of the pad
        canvas.getClipBounds(clipBounds);
        // When the clip equals one key's bounds, the frame came from the partial invalidate in
        // onTouchEvent, so only that key is redrawn.
        if (currentKey >= 0 && currentKey < 12 && clipBounds.equals(keys[currentKey].getBounds())) {
            keys[currentKey].draw(canvas);
        } else {
            for (int i = 0; i < 13; i++) {
                if (i == 12) {
                    // The single-hand key is drawn only when that mode is on, and its background
                    // is fetched on every draw so that it follows the alignment preference.
                    if(PrefUtil.getKeyBoolean("singlehand_on", false)){
                        keys[i].setBackground(getKeyBackground(i, true));
                        keys[i].draw(canvas);
                    }
                } else {
                    keys[i].draw(canvas);
                }
            }
        }

        // The mode 4 overlay is drawn after the keys and before the path, so the trace shows on
        // top of a tinted pad.
        if (mode == 4) {
            canvas.drawColor(gestureBgColor);
        }

        if (drawingGesture) {
            canvas.drawPath(gesturePath, gesturePaint);
        }
    }

    /**
     * Reused on every draw instead of allocating a new Rect per frame.
     */
    private Rect clipBounds = new Rect();


    /**
     * Computes a key's rectangle in a 3-column by 4-row grid from the last layout size and the
     * single-hand preferences. Example: 1080 by 800 in normal mode puts key 4 ('5') at left 360,
     * right 720, top 200, bottom 400.
     */
    public Rect getKeyRect(int key) {

        Rect rect = new Rect();
        if (!PrefUtil.getKeyBoolean("singlehand_on", false)) {
            if (key < 9) {
                int row = key / columnCount;
                int column = key % columnCount;
                // The last column ends at the view edge, which absorbs the integer division
                // remainder. Example: a width of 1000 gives thirds of 333, so the third column
                // spans 666 to 1000.
                if (column + 1 == 3)     //if in last column, right is keyboardWidth, represents right edge of view
                    rect.right = keyboardWidth;
                else
                    rect.right = keyboardWidth / 3 * (column + 1);
                rect.left = column * (keyboardWidth / 3);
                rect.top = keyboardHeight / 4 * row;
                if (row + 1 == 4)   //also bottom edge
                    rect.bottom = keyboardHeight;
                else
                    rect.bottom = keyboardHeight / 4 * (row + 1);
            } else {
                switch (key) {
                    case 9:
                        rect.left = keyboardWidth / 3;
                        rect.right = keyboardWidth / 3 * 2;
                        break;
                    case 10:
                        rect.left = 0;
                        rect.right = keyboardWidth / 3;
                        break;
                    case 11:
                        rect.left = keyboardWidth / 3 * 2;
                        rect.right = keyboardWidth;
                        break;
                    // Without single-hand mode the special key has zero width, which keeps
                    // findKeyIndex from ever returning 12.
                    case 12:
                        rect.left = 0;
                        rect.right = 0;
                        break;
                }
                rect.top = 3 * (keyboardHeight / 4);
                rect.bottom = keyboardHeight;
            }
        } else {
            // Left aligned: the grid is squeezed into the left part of the pad by the single-hand
            // proportion, and key 12 fills the remaining strip at full height. Example: width 1000
            // with proportion 0.8 gives a grid from 0 to 800 and key 12 from 800 to 1000.
            if (PrefUtil.getKeyBoolean("singlehand_alignleft", false)) {
                if (key < 9) {
                    int row = key / columnCount;
                    int column = key % columnCount;
                    if (column + 1 == 3)     //if in last column, right is the right edge of the single hand area
                        rect.right = (int) (keyboardWidth * KeyBoard.getSingleHandProportion());
                    else
                        rect.right = (int) (keyboardWidth * KeyBoard.getSingleHandProportion() / 3 * (column + 1));
                    rect.left = (int) (column * (keyboardWidth * KeyBoard.getSingleHandProportion() / 3));
                    rect.top = keyboardHeight / 4 * row;
                    if (row + 1 == 4)   //also bottom edge
                        rect.bottom = keyboardHeight;
                    else
                        rect.bottom = keyboardHeight / 4 * (row + 1);
                } else {
                    switch (key) {
                        case 9:
                            rect.left = (int) (keyboardWidth * KeyBoard.getSingleHandProportion() / 3);
                            rect.right = (int) (keyboardWidth * KeyBoard.getSingleHandProportion() / 3 * 2);
                            break;
                        case 10:
                            rect.left = 0;
                            rect.right = (int) (keyboardWidth * KeyBoard.getSingleHandProportion() / 3);
                            break;
                        case 11:
                            rect.left = (int) (keyboardWidth * KeyBoard.getSingleHandProportion() / 3 * 2);
                            rect.right = (int) (keyboardWidth * KeyBoard.getSingleHandProportion());
                            break;
                        case 12:
                            rect.left = (int) (keyboardWidth * KeyBoard.getSingleHandProportion());
                            rect.right = keyboardWidth;
                            break;
                    }
                    if (key == 12) {
                        rect.top = 0;
                        rect.bottom = keyboardHeight;
                    } else {
                        rect.top = 3 * (keyboardHeight / 4);
                        rect.bottom = keyboardHeight;
                    }
                }
            } else {
                // Right aligned: the grid is shifted right by width * (1 - proportion), and key 12
                // takes the strip on the left. With width 1000 and proportion 0.8, key 12 spans 0
                // to 200 and key 0 starts at 200.
                if (key < 9) {
                    int row = key / columnCount;
                    int column = key % columnCount;
                    if (column + 1 == 3)     //if in last column, right is keyboardWidth, represents right edge of view
                        rect.right = keyboardWidth;
                    else
                        rect.right = (int) (keyboardWidth * (1 - KeyBoard.getSingleHandProportion()) + keyboardWidth * KeyBoard.getSingleHandProportion() / 3 * (column + 1));
                    rect.left = (int) (keyboardWidth * (1 - KeyBoard.getSingleHandProportion()) + column * (keyboardWidth * KeyBoard.getSingleHandProportion() / 3));
                    rect.top = keyboardHeight / 4 * row;
                    if (row + 1 == 4)   //also bottom edge
                        rect.bottom = keyboardHeight;
                    else
                        rect.bottom = keyboardHeight / 4 * (row + 1);
                } else {
                    switch (key) {
                        case 9:
                            rect.left = (int) (keyboardWidth * (1 - KeyBoard.getSingleHandProportion()) + keyboardWidth * KeyBoard.getSingleHandProportion() / 3);
                            rect.right = (int) (keyboardWidth * (1 - KeyBoard.getSingleHandProportion()) + keyboardWidth * KeyBoard.getSingleHandProportion() / 3 * 2);
                            break;
                        case 10:
                            rect.left = (int) (keyboardWidth * (1 - KeyBoard.getSingleHandProportion()));
                            rect.right = (int) (keyboardWidth * (1 - KeyBoard.getSingleHandProportion()) + keyboardWidth * KeyBoard.getSingleHandProportion() / 3);
                            break;
                        case 11:
                            rect.left = (int) (keyboardWidth * (1 - KeyBoard.getSingleHandProportion()) + keyboardWidth * KeyBoard.getSingleHandProportion() / 3 * 2);
                            rect.right = keyboardWidth;
                            break;
                        case 12:
                            rect.left = 0;
                            rect.right = (int) (keyboardWidth * (1 - KeyBoard.getSingleHandProportion()));
                            break;
                    }
                    if (key == 12) {
                        rect.top = 0;
                        rect.bottom = keyboardHeight;
                    } else {
                        rect.top = 3 * (keyboardHeight / 4);
                        rect.bottom = keyboardHeight;
                    }
                }
            }
        }
        return rect;
    }

    /**
     * Key bounds are set only here, so a change of the single-hand preferences moves the keys only
     * after the next layout, while text sizes already follow in onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        keyboardWidth = right - left;
        keyboardHeight = bottom - top;
        for (int i = 0; i < 13; i++) {
            Rect rct = getKeyRect(i);
            keys[i].setBounds(rct.left, rct.top, rct.right, rct.bottom);
        }
    }


    /**
     * Drops the trace and the collected strokes; repaint is false when the caller invalidates
     * anyway.
     */
    public void clearGesture(boolean repaint) {
        gesturePath.reset();
        drawingGesture = false;
        currentGesture = null;

        if (repaint) {
            invalidate();
        }
    }

    private void resetKeyStates() {
        for (int i = 0; i < 13; i++) {
            keys[i].setPressed(false);
        }
    }
    
	/*--------------------------------Listeners and Listener Setters-------------------------------------------*/

    public void setOnKeyPressedListener(KeyBoard.KeyPressListener l) {
        this.keyPressedListener = l;
    }


    public void setOnGestureListener(KeyBoard.GestureListener l) {
        this.gestureListener = l;
    }

    public void setOnKeyLongPressedListener(KeyBoard.KeyLongPressListener l) {
        this.longPressListener = l;
    }

    /*----------------------------------------------------Mode related------------------------------------------*/
    public void resetToDefaultMode() {
        if (gestureEnabled) {
            this.mode = 2;
            invalidate();
        }
    }

    /**
     * The value is not range-checked; onTouchEvent and onDraw only react to 2, 3 and 4.
     */
    public void setMode(int mode) {
        if (gestureEnabled) this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    /**
     * Needs exactly eight strings, one for each of keys 1 to 8 (digits 2 to 9), so text[0] goes
     * under '2'. Null or any other length clears them all.
     */
    public void setExtText(String[] text) {
        if (text != null && text.length == 8) {
            for (int i = 1; i <= 8; i++) {
                ((NumberKey) keys[i]).setAltText(text[i - 1]);
            }
            invalidate();
        } else {
            for (int i = 1; i <= 8; i++) {
                ((NumberKey) keys[i]).setAltText(null);
            }
            invalidate();
        }
    }

    /**
     * Changes sizes only on a transition of the preference; in single-hand mode every size is the
     * normal dimension scaled by the single-hand proportion.
     */
    public void updateTextSizes() {
        Boolean singleHandIsOn = PrefUtil.getKeyBoolean("singlehand_on", false);
        if (singleHandLayout && !singleHandIsOn) {
            singleHandLayout = false;
            mainTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_main_textsize_middle));
            switchTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_switch_btn_textsize_middle));
            centerTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_main_textsize_middle));
            altTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_alt_textsize));
            plusTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_plus_textsize));
            secondaryTextPaint.setTextSize(DimenUtil.getTextSizePixels(R.dimen.phonepad_alt_textsize));
        } else if (!singleHandLayout && singleHandIsOn) {
            singleHandLayout = true;
            mainTextPaint.setTextSize((float) (DimenUtil.getTextSizePixels(R.dimen.phonepad_main_textsize_middle) * KeyBoard.getSingleHandProportion()));
            switchTextPaint.setTextSize((float) (DimenUtil.getTextSizePixels(R.dimen.phonepad_switch_btn_textsize_middle) * KeyBoard.getSingleHandProportion()));
            centerTextPaint.setTextSize((float) (DimenUtil.getTextSizePixels(R.dimen.phonepad_main_textsize_middle) * KeyBoard.getSingleHandProportion()));
            altTextPaint.setTextSize((float) (DimenUtil.getTextSizePixels(R.dimen.phonepad_alt_textsize) * KeyBoard.getSingleHandProportion()));
            plusTextPaint.setTextSize((float) (DimenUtil.getTextSizePixels(R.dimen.phonepad_plus_textsize) * KeyBoard.getSingleHandProportion()));
            secondaryTextPaint.setTextSize((float) (DimenUtil.getTextSizePixels(R.dimen.phonepad_alt_textsize) * KeyBoard.getSingleHandProportion()));
        }
    }

    /**
     * Indexes 0 to 11 take the given enabled state, which scheduleLongPress checks before posting;
     * index 12 is always disabled.
     */
    public void setKeyHighlight(int index, boolean highLight) {
        if (index < 0 || index >= 12) {
            keys[index].setEnabled(false);
        } else {
            keys[index].setEnabled(highLight);
        }
    }

    /**
     * One reused instance; scheduleLongPress sets its key index before each post. It fires only if
     * the key is still pressed, which handleTouchMove undoes when the finger leaves the key.
     */
    private class LongPressTask implements Runnable {

        private int keyIndex;

        public LongPressTask() {
        }

        public void setKeyIndex(int keyIndex) {
            this.keyIndex = keyIndex;
        }

        @Override
        public void run() {
            if (keys[keyIndex].isPressed() && longPressListener != null && keys[keyIndex].isVisible()) {
                // Setting the flag before notifying makes the next touch up skip the tap and lets
                // moves clear the trace.
                longPressFired = true;
                resetKeyStates();
                invalidate();
                longPressListener.onKeyLongPressed(PhonePad.this, keyChars[keyIndex]);
            }
        }
    }

    /*---------------------------------------------Stroke Control------------------------------------------------*/

    /**
     * Makes the next touch down start a fresh gesture, even when multiple strokes are on.
     */
    public void armNextStroke() {
        this.strokeStartPending = true;
    }

    /**
     * Can the input gestures be split into multiple strokes? If set to true, the existing strokes
     * are kept when a new stroke starts. If set to false, each touch down starts a fresh gesture.
     *
     * @param multi multi-stroke status
     */
    public void setMultipleStrokes(boolean multi) {
        this.multipleStrokes = multi;
    }

    /*-------------------------------------------Assistive inner classes-----------------------------------------------*/
    private class NumberKey extends KeyBoard.KeyButton {
        private String mainLabel;
        private String altLabel;
        private String subLabel;
        private Point mainPos = new Point();
        private Point altPos = new Point();
        private Point subPos = new Point();

        /**
         * The background depends only on the key index; createIcon returns null, so number keys
         * have no icon.
         */
        public NumberKey(int key) {
            this.setBackground(getKeyBackground(key, isVisible()));
            this.iconDrawable = createIcon(key);
        }

        public void setAltText(String label) {
            this.altLabel = label;
        }

        public void setMainText(String label) {
            this.mainLabel = label;
        }

        public void setSubText(String subLabel) {
            this.subLabel = subLabel;
        }

        /**
         * By the code, altPos holds where subLabel is drawn and subPos holds where altLabel is
         * drawn. Positions keep their old values while the key has zero width or height.
         */
        private void updateLabelPositions() {
            int w = getRight() - getLeft();
            int h = getBottom() - getTop();

            DimenUtil.getDimenPixels(R.dimen.phonepad_number_margin_top);
            int altTopPadding = DimenUtil.getDimenPixels(R.dimen.phonepad_alt_margin_top);

            if (w > 0 && h > 0) {
                float numberHeight = -mainTextPaint.getFontMetrics().top;
                float numberWidth = mainTextPaint.measureText(mainLabel);
                float subNumberHeight = -altTextPaint.getFontMetrics().top;

                // The digit is centred horizontally, and the block of digit, padding and letters
                // is centred vertically. Example: h 200, digit 60, padding 10 and letters 30 leave
                // a gap of (200-60-10-30)/2 = 50, so the baseline is top+110 and the letters go to
                // top+150.
                mainPos.x = (int) ((w - numberWidth) / 2 + getLeft());
                mainPos.y = (int) (numberHeight + (getTop() + (h - numberHeight - altTopPadding - subNumberHeight) / 2));

                float altWidth = 0;
                if (!TextUtils.isEmpty(subLabel)) {
                    altWidth = altTextPaint.measureText(subLabel);
                }
                altPos.x = (int) ((w - altWidth) / 2 + getLeft());
                subPos.x = altPos.x;
                // With extra text the letters move to three quarters of the key height, and the
                // extra text sits a third of the height above them.
                if (altLabel != null) {
                    altPos.y = getBottom() - h / 4;
                    subPos.y = altPos.y - h / 3;
                } else {
                    altPos.y = (int) (mainPos.y + subNumberHeight + altTopPadding);
                }
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // The background from the base class is drawn first, so the labels appear on top.
            super.draw(canvas);
            updateLabelPositions();
            if (mainLabel != null) {
                // The paints are shared by all keys, so the colour is set again for each key
                // according to its own pressed state.
                if (isPressed()) {
                    mainTextPaint.setColor(pressedTextColor);
                } else {
                    mainTextPaint.setColor(normalTextColor);
                }
                canvas.drawText(mainLabel, mainPos.x, mainPos.y, mainTextPaint);
            }

            if (altLabel != null) {
                canvas.drawText(altLabel.toString(), subPos.x, subPos.y, secondaryTextPaint);
            }

            if (subLabel != null) {
                if (isPressed()) {
                    altTextPaint.setColor(altPressedTextColor);
                } else {
                    altTextPaint.setColor(altTextColor);
                }
                canvas.drawText(subLabel.toString(), altPos.x, altPos.y, altTextPaint);
            }
        }

        @Override
        protected Drawable createIcon(int keyId) {
            return null;
        }
    }


    /**
     * Shows only its background; its position and size come from getKeyRect.
     */
    private class SingleHandKey extends KeyBoard.KeyButton {

        public SingleHandKey(int key) {
            this.setBackground(getKeyBackground(key, isVisible()));
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
        }
    }


    /**
     * Closes the popup only if no newer showPopup call has bumped popupToken since this task was
     * posted.
     */
    private class PopupDismissTask implements Runnable {

        private long token;

        public PopupDismissTask(long token) {
            this.token = token;
        }

        @Override
        public void run() {
            if (popupWindow != null && popupWindow.isShowing()) {
                if (popupToken == token) {
                    popupAnimation.stop();
                    popupAnimation.selectDrawable(0);
                    popupWindow.dismiss();
                }
            }
        }
    }


    /**
     * True only for the central half of key 12 on each axis, using integer division. Example: left
     * 800 and right 1000 accept x from 850 up to, but not including, 950.
     */
    private boolean isInSpecialKeyZone(float x, float y) {
        KeyBoard.KeyButton key = keys[12];
        if (x >= (key.getLeft() * 3 + key.getRight()) / 4 && x < (key.getLeft() + key.getRight() * 3) / 4 && y >= (key.getTop() * 3 + key.getBottom()) / 4 && y < (key.getTop() + key.getBottom() * 3) / 4) {
            return true;
        } else {
            return false;
        }
    }
}
