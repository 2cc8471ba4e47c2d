/*
 * Shows a full-screen 4×3 keypad overlay whose active keys follow a menu tree held by
 * keyboardHelper. pressKey enters a child node and pushes the key on inputStack. backspace leaves
 * one level and pops; reset returns to the root and clears. refreshKeys then relabels every key.
 * getView inflates the layout once, binds it, and wraps it in a fresh WindowManagerLayout. Once
 * setPopupAttached(true) has been called, dismissView removes that container from the window
 * manager and unregisters the receiver registered in the constructor. getNumberSequence turns the
 * pressed keys into a comma-separated string.
 */
package com.daltedex.smartdialer.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.VisualKeyboardData;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Stack;

public class VisualKeyboard {
	/**
	 * Listed row by row; bindKeys hands them out in this order, so key k sits at row k / 3, column
	 * k % 3.
	 */
	private static final String[] KEYS = new String[] { "1", "2", "3", "4", "5",
		"6", "7", "8", "9", "*", "0", "#" };
	private static final int[] lineIds = new int[] { R.id.first_line,
		R.id.second_line, R.id.third_line, R.id.forth_line };
	private static final int[] keyIds = new int[] { R.id.first, R.id.second,
		R.id.third };
	/**
	 * Indexed by column: left, middle and right key backgrounds.
	 */
	private static final int[] keyBackgrounds = new int[] {
		R.drawable.keyboard_left_key_bg, R.drawable.keyboard_key_bg,
		R.drawable.keyboard_right_key_bg };

	private WindowManagerLayout container;
	private Context context;
	private View rootView;
	private String phoneNumber;
	private String contactName;
	private View tailView;
	private TextView promptText;
	private TextView detailText;
	private View.OnClickListener tailClickListener;
	private View.OnClickListener keyClickListener;
	private View[] keyViews = new View[KEYS.length];
	private WindowManager windowManager;
	/**
	 * Filled by bindKeys and read by refreshKeys; maps each key label to its views.
	 */
	private HashMap<String, KeyHolder> keyMap = new HashMap<String, KeyHolder>();
	/**
	 * Keys pressed so far, oldest at the bottom; getNumberSequence empties it.
	 */
	private Stack<Character> inputStack = new Stack<Character>();
	private float contentHeight;

	// 是否是道流判断
	public static boolean isDaoliu = false;

	/**
	 * Static, so each new instance overwrites the text for all of them; refreshKeys uses it as the
	 * '*' label below the root.
	 */
	public static String backToPreviousText;
	public static String backToMainMenuText;

	/**
	 * Set in getView; showDetail uses it to centre the arrow over an edge key.
	 */
	private int arrowWidth;

	private View detailView;

	/**
	 * Package-private so KeyBackListener can ask whether the menu is at its root.
	 */
	VisualKeyboardData.ServiceNavigator keyboardHelper;

	private boolean startsWithOne = false;

	public VisualKeyboard(Context context, String phoneNumber,
			String contactName, VisualKeyboardData.ServiceNavigator helper, boolean startsWithOne) {
		this.context = context;
		this.phoneNumber = phoneNumber;
		this.contactName = contactName;
		this.keyboardHelper = helper;
		this.startsWithOne = startsWithOne;

		// The leading '1' makes the sequence start with "1" plus the separator; reset pushes it
		// again.
		if (this.startsWithOne) inputStack.push('1');

		backToPreviousText = this.context.getString(R.string.visual_keyboard_back_to_previous);
		backToMainMenuText = this.context.getString(R.string.visual_keyboard_back_to_main_menu);

		this.windowManager = ((WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE));

		computeContentHeight();

		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// closeReceiver is set by its field initializer before this body runs, so it is not null
		// here.
		this.context.registerReceiver(closeReceiver, filter);
	}

	private void computeContentHeight() {
		Resources resources = context.getResources();
		int total = resources.getDisplayMetrics().heightPixels;
		int header = resources.getDimensionPixelSize(R.dimen.funcbar_height);
		int tail = resources.getDimensionPixelSize(R.dimen.tabbar_height);

		// Integer arithmetic, so the fraction is dropped before the float is stored. For example,
		// (1920 − 144 − 150) × 55 / 100 = 894.
		contentHeight = ((total - header - tail)) * 55 / 100;
	}

	/**
	 * Must be set before the first getView, because bindKeys copies this listener into each key
	 * only at that point.
	 */
	public void setKeyClickListener(View.OnClickListener keyClickListener) {
		this.keyClickListener = keyClickListener;
	}

	public View getView() {
		// Inflation and binding happen once; later calls reuse rootView and its bound keys.
		if (this.rootView == null) {
			this.rootView = SkinManager.getInstance().inflate3(this.context,
					R.layout.scr_visual_keyboard);
			detailView = LayoutInflater.from(context).inflate(
					R.layout.visual_keyboard_popup, null);
			detailText = (TextView) detailView
					.findViewById(R.id.visual_keyboard_key_detail);
			Drawable arrow = context.getResources().getDrawable(
					R.drawable.visual_keyboard_detail_arrow);
			arrowWidth = arrow.getIntrinsicWidth();

			bindHead();
			bindKeys();
			bindTail();
		}
		this.rootView.findViewById(R.id.shadow)
		.setOnClickListener(new ShadowClickListener(this));

		// Each call makes a new container, so the back-key listener is attached to the current
		// one.
		this.container = new WindowManagerLayout(this.context);
		this.container.setOnKeyListener(new KeyBackListener(this));

		// A view can have only one parent, so rootView is taken out of an earlier container before
		// being added again.
		if (this.rootView.getParent() != null) {
			((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
		}
		// -1 is MATCH_PARENT, so the keyboard fills the container.
		this.container.addView(this.rootView, new ViewGroup.LayoutParams(-1, -1));
		return this.container;
	}

	boolean popupAttached;
	/**
	 * Becomes true on the first pressKey; reset does not clear it.
	 */
	public boolean dirty;

	public void setPopupAttached(boolean state){
		popupAttached = state;
	}

	public boolean isPrimaryAllowed(String key) {
		return keyboardHelper.hasSubEntries(key);
	}

	public boolean isSecondaryAllowed(String key) {
		return keyboardHelper.hasAllowedTag(key);
	}

	public boolean isTertiaryAllowed(String key) {
		return keyboardHelper.hasBlockedTag(key);
	}

	/**
	 * Also needs getView to have run, since refreshKeys writes to the bound views.
	 */
	public void reset() {
		keyboardHelper.exitToRoot();
		inputStack.clear();
		if (startsWithOne) inputStack.push('1');
		refreshKeys();
	}

	public void backspace() {
		keyboardHelper.exitChild();
		// The guard keeps pop from throwing on an empty stack.
		if (!inputStack.empty()) inputStack.pop();
		refreshKeys();
	}

	/**
	 * enterChild runs before refreshKeys, so the labels show the new level. Only the first
	 * character is kept, for example "5" gives '5'.
	 */
	public void pressKey(String key) {
		dirty = true;
		keyboardHelper.enterChild(key);
		inputStack.push(key.charAt(0));
		refreshKeys();
	}

	/**
	 * Pops from the top and prepends each key, so the result runs oldest first with a separator
	 * after every key. For example, pushes '1', '5', '2' give "1,5,2,", or "1,,5,,2,," when the
	 * manufacturer string contains "samsung". The stack is emptied, so a second call returns "".
	 */
	public String getNumberSequence() {
		String ret = "";
		String comma = Build.MANUFACTURER.contains("samsung") ? ",," : ",";
		if (!inputStack.empty()) {
			while (!inputStack.empty()) {
				ret = String.valueOf(inputStack.pop()) + comma + ret;
			}
		}

		return ret;
	}

	public String getKeyDescription(String key) {
		return keyboardHelper.getCorpRedirect(key);
	}

	/**
	 * Exceptions are ignored, and if removeView throws, unregistering is skipped. The flag is
	 * cleared either way, so later calls do nothing.
	 */
	public void dismissView() {
		if(popupAttached){
			try  {
				windowManager.removeView(container);
				context.unregisterReceiver(closeReceiver);
			}
			catch(Exception e){
			}
		}
		popupAttached = false;
	}

	public void setTailClickListener(View.OnClickListener tailClickListener) {
		this.tailClickListener = tailClickListener;
	}

	private void bindHead() {
		View head = this.rootView.findViewById(R.id.head);
		((TextView) head.findViewById(R.id.main)).setText(this.contactName);
		// Kept for refreshKeys, which writes the current prompt here.
		this.promptText = ((TextView) head.findViewById(R.id.alt));
	}

	/**
	 * The listener is read at bind time; see setTailClickListener.
	 */
	private void bindTail() {
		View tail = this.rootView.findViewById(R.id.tail);
		((TextView) tail.findViewById(R.id.text)).setText(this.context
				.getString(R.string.visual_keyboard_directly_call,
						new Object[] { this.phoneNumber }));
		this.tailView = tail;
		this.tailView.setOnClickListener(this.tailClickListener);
	}

	/**
	 * The content area is 380 dp tall when ConfigHolder's screenHeight is at least 1920, otherwise
	 * 400 dp. For example, at density 3 that is 1140 or 1200 px. The nested loops visit 4 rows × 3
	 * columns, so k runs from 0 to 11.
	 */
	private void bindKeys() {
		View contentView = this.rootView.findViewById(R.id.content);
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		float density = this.context.getResources().getDisplayMetrics().density;
		if (ConfigHolder.getInstance().screenHeight >= 1920) {
			lp.height = (int) (density * 380f);
		} else {
			lp.height = (int) (density * 400f);
		}
		int k = 0;
		View line;
		for (int i = 0; i < lineIds.length; i++) {
			line = this.rootView.findViewById(lineIds[i]);

			for (int j = 0; j < keyIds.length; j++) {
				View keyParent = line.findViewById(keyIds[j]);
				keyParent.setBackgroundDrawable(SkinManager
						.getInstance().getDrawable2(
								keyBackgrounds[j]));
				TextView main = keyParent.findViewById(R.id.main);
				main.setTypeface(IconFonts.keypadTypeface);
				// ColorStateList uses the first matching state set, so the order is
				// pressed-and-enabled, then disabled, then the empty default.
				int[][] states = new int[][] {
						new int[] { android.R.attr.state_enabled,
								android.R.attr.state_pressed },
								new int[] { -android.R.attr.state_enabled }, new int[] {} };
				// 0x43 is 67 of 255, about 26% opacity. Because & binds tighter than |, the
				// disabled colour is the normal RGB with this alpha.
				int alpha = 0x43 << 24;
				int[] colors = new int[] {
						SkinManager.getInstance().getColor(
								R.color.phonepad_main_textColor_pressed),
								alpha
								| SkinManager.getInstance().getColor(
										R.color.phonepad_main_textColor_normal)
										& 0x00ffffff,
										SkinManager.getInstance().getColor(
												R.color.phonepad_main_textColor_normal) };
				main.setTextColor(new ColorStateList(states, colors));

				TextView alt = keyParent.findViewById(R.id.alt);
				states = new int[][] {
						new int[] { android.R.attr.state_enabled,
								android.R.attr.state_pressed },
								new int[] {} };
				colors = new int[] {
						SkinManager.getInstance().getColor(
								R.color.phonepad_main_textColor_pressed),
								SkinManager.getInstance().getColor(
										R.color.phonepad_alt_textColor) };
				alt.setTextColor(new ColorStateList(states, colors));

				// KeyLongClickListener reads this tag to know which key was held.
				keyParent.setTag(KEYS[k]);
				KeyHolder holder = new KeyHolder();
				holder.keyText = main;
				holder.altText = alt;
				holder.keyView = keyParent;

				keyMap.put(KEYS[k], holder);

				keyParent.setOnClickListener(keyClickListener);
				// These field initializers run before the constructor body, so both listeners
				// already exist when bindKeys runs.
				keyParent.setOnLongClickListener(longClickListener);
				keyParent.setOnTouchListener(touchListener);
				k++;
			}
		}
		refreshKeys();
	}

	private View.OnLongClickListener longClickListener = new KeyLongClickListener(this);

	private View.OnTouchListener touchListener = new KeyTouchListener(this);

	/**
	 * The popup is at least one key wide and at most three keys wide, and it is placed by column.
	 * In the left column the arrow is centred on the key and the popup is left-aligned. In the
	 * middle column the popup is centred, for example key 300 and popup 600 give offsetX = -150.
	 * In the right column it is right-aligned, giving offsetX = -300 for the same sizes.
	 */
	final void showDetail(String key, View anchor) {
		detailShowing = true;
		String message = keyboardHelper.getDes(key);
		detailText.setText(message);

		int width = anchor.getMeasuredWidth();
		int height = anchor.getMeasuredHeight();
		View view = this.detailView.findViewById(R.id.visual_keyboard_detail_text_container);
		view.setMinimumWidth(width);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width * 3, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		detailView.measure(widthSpec, heightSpec);
		// Not focusable, so key touch events keep reaching the keyboard while it shows.
		detailPopup = new PopupWindow(detailView, view.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
		detailPopup.setOutsideTouchable(true);
		View arrow = detailView.findViewById(R.id.visual_keyboard_detail_arrow);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrow.getLayoutParams();

		int offsetX = 0;
		switch (key.charAt(0)) {
			case '1':
			case '4':
			case '7':
			case '*':
				lp.leftMargin = (width - arrowWidth) / 2;
				lp.rightMargin = 0;
				lp.gravity = Gravity.LEFT;
				break;
			case '2':
			case '5':
			case '8':
			case '0':
				lp.leftMargin = 0;
				lp.rightMargin = 0;
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				offsetX = 0 - (detailView.getMeasuredWidth() - width) / 2;
				break;
			case '3':
			case '6':
			case '9':
			case '#':
				lp.leftMargin = 0;
				lp.rightMargin = (width - arrowWidth) / 2;
				lp.gravity = Gravity.RIGHT;
				offsetX = 0 - (detailView.getMeasuredWidth() - width);
				break;
		}

		// showAsDropDown places the popup below the anchor. Subtracting the key height and the
		// popup height moves it just above the key, for example -(200 + 150) = -350.
		detailPopup.showAsDropDown(anchor, offsetX, 0 - height - detailView.getMeasuredHeight());
	}

	/**
	 * KeyTouchListener dismisses this when the finger lifts; detailShowing stops a second popup
	 * from opening meanwhile.
	 */
	PopupWindow detailPopup;
	boolean detailShowing;

	/**
	 * Relies on bindHead and bindKeys having filled promptText and keyMap. The static isDaoliu
	 * flag switches the prompt text. The '*' back label below the root takes priority over the
	 * child check. Keys with no child are disabled and their alternate text is hidden.
	 */
	private void refreshKeys() {
		if(!isDaoliu) {
			this.promptText.setText(context.getString(keyboardHelper.isAtRoot() ? R.string.visual_keyboard_prompt : R.string.visual_keyboard_prompt_advance));
		}
		else if (isDaoliu) {
			this.promptText.setText(R.string.visual_keyboard_prompt_daoliu);
		}
		KeyHolder holder;
		for (String key : KEYS) {
			holder = keyMap.get(key);
			holder.keyText.setText(key);
			if ("*".equals(key) && !keyboardHelper.isAtRoot()) {
				holder.keyText.setEnabled(true);
				holder.altText.setVisibility(View.VISIBLE);
				holder.keyView.setEnabled(true);
				holder.altText.setText(backToPreviousText);
			} else if (keyboardHelper.hasChild(key)) {
				holder.keyText.setEnabled(true);
				holder.altText.setVisibility(View.VISIBLE);
				holder.keyView.setEnabled(true);
				holder.altText.setText(keyboardHelper.getDes(key));
			} else {
				holder.keyText.setEnabled(false);
				holder.altText.setVisibility(View.INVISIBLE);
				holder.keyView.setEnabled(false);
			}

		}
	}

	/**
	 * Keeps a key's label, alternate text and container together for refreshKeys.
	 */
	private class KeyHolder {
		TextView keyText;
		TextView altText;
		View keyView;

		KeyHolder() {
			super();
		}
	}


	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; it is registered in the constructor.
	 */
	private BroadcastReceiver closeReceiver = new CloseSystemDialogsReceiver(this);


}
