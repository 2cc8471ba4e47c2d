/*
 * Hosts two input pads in one frame, a phone pad (type 0) and a qwerty pad (type 1), creating each
 * on first use and keeping only the active one visible. Settings such as gesture enabling,
 * multiple strokes, extra text and the star and hash highlights are cached in fields, so a pad
 * created later starts with the same state, and they are pushed to any pad that already exists.
 * Each pad reports to this class's internal listener objects, which are built with a reference to
 * this keyboard. The pad type is read from preferences at construction and written back on
 * toggles. A reusable popup offers copy and paste, anchored to a host view.
 */
package com.daltedex.smartdialer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class KeyBoard extends FrameLayout  {

	/**
	 * Key model that is drawn straight onto a canvas rather than being a View; draw() turns the
	 * pressed flag into drawable state.
	 */
	public static class KeyButton {
		private boolean pressed = false;
		private boolean enabled = true;
		private Rect bounds;
		private Drawable backgroundDrawable;
		protected Drawable iconDrawable;
		private boolean visible;
		
		public KeyButton() { 
			pressed = false;
			bounds = new Rect();
			this.visible = true;
		}
		
		public boolean isVisible() {
			return visible;
		}
		
		public void setBounds(int left, int top, int right, int bottom) {
			bounds.left = left;
			bounds.top = top;
			bounds.right = right;
			bounds.bottom = bottom;
		}

		/**
		 * The base version supplies no icon; subclasses can override this protected method.
		 */
		protected Drawable createIcon(int resId) {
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
		
		/**
		 * Returns the live Rect, not a copy, so a caller that edits it moves the key.
		 */
		public Rect getBounds() {
			return bounds;
		}
		
		public void setBackground(Drawable drawable) {
			this.backgroundDrawable = drawable;
		}
		
		/**
		 * When pressed, returns a one-element state set so that a selector drawable picks its
		 * pressed item; otherwise it returns null.
		 */
		private int[] getDrawableState() {
			if (pressed) {
				return new int[] {
					android.R.attr.state_pressed
				};
			} else {
				return null;
			}
		}
		
		/**
		 * The background is stretched over the full bounds first, and the icon is painted on top
		 * at its intrinsic size.
		 */
		public void draw(Canvas canvas) {
			int[] states = getDrawableState();
			
			if (backgroundDrawable != null) {
				backgroundDrawable.setState(states);
				backgroundDrawable.setBounds(bounds);
				backgroundDrawable.draw(canvas);
			}
			
			if (iconDrawable != null) {
			    Drawable dr = iconDrawable;
			    
			    Rect bounds = new Rect();
			    dr.setState(states);
			    int width = dr.getIntrinsicWidth();
				int height = dr.getIntrinsicHeight();
			    // Centers the icon with integer halves. For example, bounds 0–100 and a 40px icon
			    // give left 50−20=30 and right 50+20=70.
			    bounds.left = this.bounds.centerX() - width / 2;
			    bounds.right = this.bounds.centerX() + width / 2;
			    bounds.top = this.bounds.centerY() - height / 2;
			    bounds.bottom = this.bounds.centerY() + height / 2;
			    dr.setBounds(bounds);

			    dr.draw(canvas);
			}
		}
		
		public void setPressed(boolean pressed) {
			this.pressed = pressed;
		}
		
		public boolean isPressed() {
			return pressed;
		}
		
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		
		public boolean isEnabled() {
			return this.enabled;
		}
	}
	
	public interface KeyPressListener {
		public void onKeyPressed(View v, Character ch);
	}
	
	public interface KeyLongPressListener {
		public void onKeyLongPressed(View v, Character ch);
	}
	
	public interface GestureListener {
		public void onGestureRecognized(View v, Gesture g);
		public void onGestureStart(View v);
	}

	public KeyBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public KeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public KeyBoard(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Field initializers, including the internal listeners, run before this body, so they exist
	 * when switchPad hands them to the first pad. Passing false restores the stored type without
	 * rewriting the preference.
	 */
	private void init(Context context) {
		multipleStrokes = false;
		gestureEnabled = false;
		
		switchPad(PrefUtil.getKeyInt("keyboard_type", 0), false);
	}
	
	public void setOnKeyPressedListener(KeyPressListener listener) {
		this.keyPressedListener = listener;
	}
	
	public void setOnKeyLongPressedListener(KeyLongPressListener listener) {
		this.keyLongPressedListener = listener;
	}
	
	/**
	 * Only the active pad gets the flag, and the two pad types take it through differently named
	 * methods.
	 */
	public void setActivePadFlag(boolean flag) {
		if (keyboardType == 0 && phonePad != null) {
			phonePad.clearGesture(flag);
		}
		else if (keyboardType == 1 && qwertyPad != null) {
			qwertyPad.resetGesture(flag);
		}
	}
	
	/**
	 * Resets both pads, including a hidden one.
	 */
	public void resetPads() {
		if (phonePad != null)
			phonePad.resetToDefaultMode();
		if (qwertyPad != null)
			qwertyPad.setDefaultMode();
	}
	
	/**
	 * The value is also kept so that a phone pad created later receives it at construction. The
	 * qwerty pad never gets it.
	 */
	public void setExtText(String[] text) {
		this.extText = text;
		if (phonePad != null) {
			phonePad.setExtText(extText);
		}
	}
	
	public void setOnGestureListener(GestureListener listener) {
		this.gestureListener = listener;
	}
	
	/**
	 * Cached as well, so a pad created after this call starts with the same setting.
	 */
	public void setGestureEnabled(boolean enabled) {
		this.gestureEnabled = enabled;
		if (phonePad != null) {
			phonePad.setGestureEnabled(enabled);
		}
		if (qwertyPad != null) {
			qwertyPad.setGestureEnabled(enabled);
		}
	}
	
	/**
	 * Delegates to the active pad. A stored type other than 0 or 1 creates no pad, and in that
	 * case the method returns -1.
	 */
	public int getMode() {
		if (keyboardType == 1) {
			return qwertyPad.getMode();
		}
		else if (keyboardType == 0) {
			return phonePad.getMode();
		}
		else {
			return -1;
		}
	}

	public int getKeyboardType() {
		return keyboardType;
	}
	
	public void setCopiedNumber(String number) {
		this.copiedNumber = number;
	}
	
	public String getCopiedNumber() {
		return this.copiedNumber;
	}
	
	/**
	 * False for both null and the empty string.
	 */
	public boolean hasCopiedNumber() {
		return !TextUtils.isEmpty(copiedNumber);
	}

	/**
	 * The two pad types reset input through different methods; only the active pad is reset.
	 */
	public void clearInput() {
		if (keyboardType == 1) {
			qwertyPad.requestStrokeReset();
		} else if (keyboardType == 0) {
			phonePad.armNextStroke();
		}
	}
	
	public void setMode(int mode) {
		if (keyboardType == 1) {
			qwertyPad.setMode(mode);
		} else if (keyboardType == 0) {
			phonePad.setMode(mode);
		}
	}

	// Type 0 is the phone pad, type 1 the qwerty pad.
	@SuppressLint("NewApi")
	public void switchPad(int newType, boolean saveToPrefs) {
		// Both pads stay added once created, and switching only toggles visibility, so a hidden
		// pad keeps its state. An unknown type changes no visibility, but it is still recorded
		// below.
		if (newType == 1) {
			if (qwertyPad == null) {
				qwertyPad = new QwertyPad(this.getContext());
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					qwertyPad.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				// The skin background applies only to the qwerty pad, and only while the
				// preference is true, which is its default.
				if(PrefUtil.getKeyBoolean("skin_panda_enable", true)) {
					qwertyPad.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.keyboard_bg));
				} else {
					qwertyPad.setBackgroundDrawable(null);
				}
				qwertyPad.setOnGestureListener(internalGestureListener);
				qwertyPad.setOnKeyPressedListener(internalKeyPressedListener);
				qwertyPad.setOnKeyLongPressedListener(internalKeyLongPressedListener);
				qwertyPad.setMultipleStrokes(multipleStrokes);
				qwertyPad.setGestureEnabled(gestureEnabled);
				
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				this.addView(qwertyPad, params);
			}
			qwertyPad.setVisibility(View.VISIBLE);
			if (phonePad != null) {
				phonePad.setVisibility(View.GONE);
			}
		} else if (newType == 0) {
			if (phonePad == null) {
				phonePad = new PhonePad(this.getContext());
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					phonePad.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				phonePad.setOnGestureListener(internalGestureListener);
				phonePad.setOnKeyPressedListener(internalKeyPressedListener);
				phonePad.setOnKeyLongPressedListener(internalKeyLongPressedListener);
				phonePad.setMultipleStrokes(multipleStrokes);
				phonePad.setGestureEnabled(gestureEnabled);
				// Restores the star (10) and hash (11) highlights that setKeyState cached while no
				// phone pad existed.
				phonePad.setKeyHighlight(10, starHeld);
				phonePad.setKeyHighlight(11, hashHeld);
				phonePad.setExtText(extText);
				
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				this.addView(phonePad, params);
			}
			phonePad.setVisibility(View.VISIBLE);
			if (qwertyPad != null) {
				qwertyPad.setVisibility(View.GONE);
			}
		}
		// Stored even when newType matched neither branch.
		this.keyboardType = newType;
		if (saveToPrefs) {
			PrefUtil.setKey("keyboard_type", keyboardType);
		}
	}
	
	/**
	 * Any type other than 1 switches to the qwerty pad. Both branches persist the choice and reset
	 * both pads.
	 */
	public void toggleKeyboardType() {
		if (keyboardType == 1) {
			switchPad(0, true);
			resetPads();
		}
		else {
			switchPad(1, true);
			resetPads();
		}
	}
	
	/**
	 * For example, a stored 1 while the current type is 0 toggles to the qwerty pad and saves 1
	 * again. Any mismatch triggers a toggle, even a stored value that is neither 0 nor 1.
	 */
	public void syncKeyboardType() {
		int type = PrefUtil.getKeyInt("keyboard_type", 0);
		if (keyboardType != type) {
			toggleKeyboardType();
		}
	}
	
	// Maps a digit or letter to its phone pad key index; '*' is 10 and '#' is 11.
	int digitForChar(char ch) {
		// Only lowercase letters match, so 'S' returns -1 while 's' returns 7.
		switch (ch) {
		case '1': return 1;
		case '2': case 'a': case 'b': case 'c': return 2;
		case '3': case 'd': case 'e': case 'f': return 3;
		case '4': case 'g': case 'h': case 'i': return 4;
		case '5': case 'j': case 'k': case 'l': return 5;
		case '6': case 'm': case 'n': case 'o': return 6;
		case '7': case 'p': case 'q': case 'r': case 's': return 7;
		case '8': case 't': case 'u': case 'v': return 8;
		case '9': case 'w': case 'x': case 'y': case 'z': return 9;
		case '0': return 0;
		case '*': return 10;
		case '#': return 11;
		}
		return -1;
	}
	
	/**
	 * Keys 10 and 29 both set the star flag, and 11 and 37 both set the hash flag, so a phone pad
	 * built later starts highlighted. The key code itself goes unchanged to the active pad.
	 */
	public void setKeyState(int key, boolean pressed) {
		if (key == 10 || key == 29) {
			starHeld = pressed;
		} else if (key == 11 || key == 37) {
			hashHeld = pressed;
		}
		if (keyboardType == 0 && phonePad != null) {
			phonePad.setKeyHighlight(key, pressed);
		} else if (keyboardType == 1 && qwertyPad != null) {
			qwertyPad.setKeyHighlight(key, pressed);
		}
	}

	/**
	 * Applied to any existing pads and then cached for pads created later.
	 */
	public void setMultipleStrokes(boolean enabled) {
		if (phonePad != null) {
			phonePad.setMultipleStrokes(enabled);
		}
		if (qwertyPad != null) {
			qwertyPad.setMultipleStrokes(enabled);
		}
		multipleStrokes = enabled;
	}
	
	/**
	 * Fixed-size item from dimension resources. The top item gets a 2px top margin; the bottom
	 * item gets a 2px bottom margin and its own background.
	 */
	private TextView createFuncBarItem(boolean bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new FrameLayout.LayoutParams(
						getResources().getDimensionPixelSize(R.dimen.keyboard_listitem_width),
						getResources().getDimensionPixelSize(R.dimen.keyboard_listitem_height)));
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER_VERTICAL);
		if (bottom) {
			text.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.listitem_funcbar_bottom_bg));
			params.bottomMargin = 2;
		} else {
			text.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.listitem_funcbar_bg));
			params.topMargin = 2;
		}
		text.setLayoutParams(params);	
		text.setTextColor(SkinManager.getInstance().getColor(R.color.funcbar_listitem_textcolor));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimen(R.dimen.basic_text_size_5));
		return text;
	}
	
	/**
	 * Reads the active pad's current width, so that pad must already exist.
	 */
	private View buildCopyPasteMenu() {
		LinearLayout root = new LinearLayout(getContext());

		int rightMargin;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// This is the width left over beside a single-hand pad. A 1000px pad gives 199, not 200,
		// because 1 − 0.8 is just under 0.2 as a double and the cast truncates.
		int padWidth = (int) (keyboardType == 0 
				? phonePad.getWidth() * (1 - getSingleHandProportion())
				: qwertyPad.getWidth() * (1 - getSingleHandProportion()));
		if (PrefUtil.getKeyBoolean("singlehand_on", false)) {
			if (PrefUtil.getKeyBoolean("singlehand_alignleft", false)) {
				rightMargin = padWidth + 4;
				params.rightMargin = rightMargin;
			} else {		
				params.rightMargin = 4; 
			}
		} else {
			params.rightMargin = 4; 
		}
		
		LinearLayout funcbar = new LinearLayout(getContext());
		funcbar.setLayoutParams(params);
		funcbar.setOrientation(LinearLayout.VERTICAL);
		funcbar.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.type_selector_bg3));
		
		TextView text1 = createFuncBarItem(false);
		text1.setGravity(Gravity.CENTER);
		text1.setText(getResources().getString(R.string.keyboard_copy));
		text1.setTag("copy");
		text1.setOnClickListener(menuClickListener);
		funcbar.addView(text1);

		TextView text2 = createFuncBarItem(true);
		text2.setGravity(Gravity.CENTER);
		text2.setText(getResources().getString(R.string.keyboard_paste));
		text2.setTag("paste");
		text2.setOnClickListener(menuClickListener);
		funcbar.addView(text2);
		
		// The same params object serves as the funcbar's own layout params and as the params for
		// adding it to root.
		root.addView(funcbar, params);
		
		return root;
	}
	
	/**
	 * One PopupWindow is reused. The first call configures it, and later calls only swap its
	 * content, while size, position and dismiss listener are set on every call. A non-null
	 * background is set in both branches, which PopupWindow's outside-touch dismissal relies on.
	 */
	public void showPopup(int width, int height, View view, View host, int offsetX, int offsetY, final PopupWindow.OnDismissListener dismissListener) {
		if (copyPopup == null) {
			copyPopup = new PopupWindow(view);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				copyPopup.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.transparent_bg));
			}
			else {
				ColorDrawable bd = new ColorDrawable(0x00000000);
				copyPopup.setBackgroundDrawable(bd);
			}
			copyPopup.setFocusable(true);
			copyPopup.setOutsideTouchable(true);
			copyPopup.setWindowLayoutMode(0, 0);
			copyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			copyPopup.setAnimationStyle(R.style.PopupUpAnimation);
		}
		else {
			copyPopup.setContentView(view);
		}
		copyPopup.setHeight(height);
		copyPopup.setWidth(width);
		copyPopup.showAsDropDown(host, offsetX, offsetY);
		copyPopup.setOnDismissListener(dismissListener);
	}
	
	public void showCopyPasteMenu(View host) {
		View view = buildCopyPasteMenu();
		// Measures with both dimensions unconstrained so the popup takes the menu's natural size.
		view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		
		// Lifts the drop-down above the host by the menu's height plus a quarter of the active
		// pad. For example, a 120px menu and an 800px pad give −320.
		int offset = -view.getMeasuredHeight() - (keyboardType == 0 ? phonePad.getHeight() / 4 : qwertyPad.getHeight() / 4);
		// The x offset lines the menu's right edge up with this keyboard's right edge.
		showPopup(view.getMeasuredWidth(), view.getMeasuredHeight(), view, host, this.getWidth() - view.getMeasuredWidth(), offset, null);
	}
	
	/**
	 * Share of the width kept by the pad in single-hand mode.
	 */
	public static double getSingleHandProportion() {
		return 0.8;
	}

	/**
	 * Handed to every pad this class creates, so pad events pass through these objects before
	 * reaching the public listeners.
	 */
	private KeyPressListener internalKeyPressedListener = new KeyBoardSingleHandListener(this);
	private GestureListener internalGestureListener = new KeyBoardGestureListener(this);
	private KeyLongPressListener internalKeyLongPressedListener = new KeyBoardKeyListener(this);
	private OnClickListener menuClickListener = new KeyBoardMenuClickListener(this);

	/**
	 * Null until the public setters are called.
	 */
	KeyPressListener keyPressedListener;
	KeyLongPressListener keyLongPressedListener;
	GestureListener gestureListener;

	PhonePad phonePad;
	QwertyPad qwertyPad;
	
	private int keyboardType;
	private boolean multipleStrokes;
	private boolean gestureEnabled;
	
	private boolean starHeld;
	private boolean hashHeld;
	private String[] extText;
	private String copiedNumber;
	
	/**
	 * Created on the first showPopup and reused afterwards.
	 */
	PopupWindow copyPopup;
}
