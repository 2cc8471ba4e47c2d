/*
 * A compound input row for a reward amount, built from the same layout and ids as the invite input
 * but with a numeric keyboard. initViews runs in every constructor. It attaches click, focus and
 * text-change listeners to the field and a click listener to the send button, each given this
 * view, and starts the button disabled. Amounts reach the host as an int through
 * RewardSendListener.onRewardSelected, registered with setRewardSendListenner.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedex.common.R;

public class CompRewardInput extends LinearLayout {
	EditText inputEdit;
	ImageView sendButton;
	Context context;

	RewardSendListener sendListener;
	private TextWatcher textWatcher = new RewardInputTextWatcher(this);

	@SuppressLint("NewApi")
	public CompRewardInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public CompRewardInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CompRewardInput(Context context) {
		super(context);
		initViews(context);
	}

	public interface RewardSendListener {
		void onInputClicked();

		void onFocusChanged(boolean hasFocus);

		void onSendClicked();

		void onRewardSelected(int amount);
	}

	public void setRewardSendListenner(RewardSendListener listener) {
		sendListener = listener;
	}

	public void setInputHint(int stringId) {
		inputEdit.setHint(stringId);
	}

	private void initViews(Context context) {
		this.context = context;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.comp_c2c_invite_input, this, true);

		inputEdit = (EditText) layout.findViewById(R.id.invite);
		// The number input type brings up a keypad for digits.
		inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputEdit.setOnClickListener(new RewardInputClickListener(this));
		inputEdit.setOnFocusChangeListener(new RewardInputFocusListener(this));
		inputEdit.addTextChangedListener(textWatcher);

		sendButton = (ImageView) layout.findViewById(R.id.send);
		setButtonEnabled(sendButton, false);
		sendButton.setOnClickListener(new RewardSendClickListener(this));
	}

	final void setButtonEnabled(ImageView imageView, boolean enabled) {
		imageView.setEnabled(enabled);
	}

	boolean isValidInput(String input) {
		// Only the length is checked, not the digits: a 30-digit string passes here even though it
		// is far beyond int range.
		return !TextUtils.isEmpty(input) && input.length() <= 30;
	}
}
