/*
 * A compound input row for an invite code: a text field and a send button inflated from one
 * layout. Every constructor runs initViews, which attaches click, focus and text-change listeners
 * to the field and a click listener to the button, each given this view. The button starts
 * disabled. The field, button, context and registered InviteSendListener are package-private, so
 * those listener classes in the same package can reach them.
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

import com.daltedex.smartdialer.voip.entry.InviteCodeRewardInfo;
import com.daltedex.common.R;

public class CompInviteInput extends LinearLayout {
	EditText inputEdit;
	ImageView sendButton;
	Context context;

	InviteSendListener sendListener;
	/**
	 * Field initialisers run before the constructor body calls initViews, so the watcher already
	 * exists when it is added to the field.
	 */
	private TextWatcher textWatcher = new InviteInputTextWatcher(this);

	@SuppressLint("NewApi")
	public CompInviteInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public CompInviteInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CompInviteInput(Context context) {
		super(context);
		initViews(context);
	}

	public interface InviteSendListener {
		void onInputClicked();

		void onFocusChanged(boolean hasFocus);

		void onSendClicked();

		void onInviteSent(InviteCodeRewardInfo amount);
	}

	/**
	 * Replaces any earlier listener; until one is set, sendListener is null.
	 */
	public void setInviteSendListenner(InviteSendListener listener) {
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
		inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		inputEdit.setOnClickListener(new InviteInputClickListener(this));
		inputEdit.setOnFocusChangeListener(new InviteInputFocusListener(this));
		inputEdit.addTextChangedListener(textWatcher);

		sendButton = (ImageView) layout.findViewById(R.id.send);
		// Send starts disabled; nothing in this class turns it back on, so that is left to
		// setButtonEnabled calls from elsewhere in the package.
		setButtonEnabled(sendButton, false);
		sendButton.setOnClickListener(new InviteSendClickListener(this));
	}

	final void setButtonEnabled(ImageView imageView, boolean enabled) {
		imageView.setEnabled(enabled);
	}

	/**
	 * Accepts 1 to 30 characters; null, empty and 31-character strings are all rejected.
	 */
	boolean isValidInput(String input) {
		return !TextUtils.isEmpty(input) && input.length() <= 30;
	}
}
