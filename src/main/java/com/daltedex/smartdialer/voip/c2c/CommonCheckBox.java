/*
 * A compound view that shows a message beside an icon-font check mark and can save its checked
 * flag to preferences. setup stores the preference key and starting flag without redrawing, so
 * updateText must follow to show that state. setChecked changes the flag and redraws at once.
 * saveState writes the flag under the key, and clicks anywhere on the row go to a
 * CheckBoxClickListener that is given this view.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

@SuppressLint("NewApi")
public class CommonCheckBox extends LinearLayout {
	private TextView msgView;
	private TextView checkView;

	private String prefKey;
	/**
	 * Package-private, so other classes in this package can read or set it directly; a direct
	 * change does not redraw until updateText runs.
	 */
	boolean checked;

	public CommonCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public CommonCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.common_checkbox, this, true);
		checkView = (TextView) layout.findViewById(R.id.check);
		checkView.setTypeface(IconFonts.ICON_FONT_ALT);
		setOnClickListener(new CheckBoxClickListener(this));

		msgView = (TextView) layout.findViewById(R.id.msg);
	}

	public void setMessage(String msg) {
		// Null or empty text is ignored, and the previous message stays shown.
		if (!TextUtils.isEmpty(msg))
			msgView.setText(msg);
	}

	public void setMessage(int msgResId) {
		setMessage(getContext().getString(msgResId));
	}

	/**
	 * Does not call updateText, so the glyph keeps its old state until updateText or setChecked
	 * runs.
	 */
	public void setup(String key, boolean enable) {
		prefKey = key;
		checked = enable;
	}

	public void setChecked(boolean c) {
		checked = c;
		updateText();
	}

	// "d" and "e" are icon font glyphs for the checked and unchecked states
	public void updateText() {
		if (checked)
			checkView.setText("d");
		else
			checkView.setText("e");
	}

	public void saveState() {
		// Without a key from setup, nothing is written.
		if (!TextUtils.isEmpty(prefKey))
			PrefUtil.setKey(prefKey, checked);
	}
}
