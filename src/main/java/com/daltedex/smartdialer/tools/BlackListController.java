/*
 * Wires the blacklist screen's views to listeners and holds the state of the add-by-input dialog.
 * attach must run before any click, because the listeners reach the screen through the blackList
 * field. detach unhooks the text watcher and drops the references. showAddDialog sets numberInput,
 * which the watcher, the confirm listener and the keyboard runnable all read. isDialableNumber
 * decides whether the dialog's confirm button is enabled.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

public class BlackListController {
	/**
	 * The AppContext2 argument is not kept.
	 */
	public BlackListController(AppContext2 appCtxt) {

	}

	public void attach(BlackList blackList) {
		this.blackList = blackList;

		View v = blackList.getScreenRoot();

		FuncBarSecondaryView fb = (FuncBarSecondaryView) v.findViewById(R.id.funcbar_secondary);
		TextView add = (TextView) fb.findViewById(R.id.funcbar_right);
		add.setOnClickListener(clickListener);
		fb.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);

		ListView list = (ListView) v.findViewById(R.id.blacklist);
		list.setOnItemClickListener(itemClickListener);
		// A null divider with height 0 removes the lines between rows.
		list.setDivider(null);
		list.setDividerHeight(0);
	}

	public void detach() {
		// Watcher and input are cleared only as a pair. If no add dialog was ever shown, only
		// blackList is cleared.
		if (numberInput != null && textWatcher != null) {
			numberInput.removeTextChangedListener(textWatcher);
			textWatcher = null;
			numberInput = null;
		}
		this.blackList = null;
	}

	/**
	 * Both listeners are created once per controller, so they use whichever blackList is attached
	 * at click time.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new BlackListItemClickListener(this);

	private android.view.View.OnClickListener clickListener = new AddButtonClickListener(this);

	void showAddDialog(Context context) {
		ConfirmDialog dlg = new ConfirmDialog(context, 2);
		dlg.setContentView(R.layout.dlg_add_to_blacklist);
		dlg.setTitle(R.string.add_from_input);
		// Confirm starts disabled because the box is empty, and isDialableNumber rejects empty
		// text.
		dlg.setPositiveButtonEnabled(false);

		textWatcher = new PhoneNumberTextWatcher(this, dlg);
		numberInput = (EditText)dlg.findViewById(R.id.add_to_blacklist_box);
		numberInput.addTextChangedListener(textWatcher);

		dlg.setNegativeButtonListener(new AddDialogDismissListener(this, dlg));
		dlg.setPositiveButtonListener(new AddConfirmClickListener(this , context , dlg));
		dlg.show();

		// The keyboard request is posted to this thread's looper, so it runs after this method
		// returns and the dialog has been shown.
		Handler h = new Handler();
		h.post(new ShowKeyboardRunnable(this, context));
	}

	BlackList blackList;
	EditText numberInput;
	private TextWatcher textWatcher;

	/**
	 * Returns true only for non-empty text made up entirely of digits, plus, hash, star, comma,
	 * semicolon, space and hyphen. For example, "+1 555-0100" gives true. "555a" stops at 'a' and
	 * gives false, and "" or null also gives false.
	 */
	boolean isDialableNumber(String number) {
		if (!TextUtils.isEmpty(number)) {
			for (int i = 0; i < number.length(); ++i) {
				char ch = number.charAt(i);
				switch (ch) {
					case '+':
					case '#':
					case '*':
					case ',':
					case ';':
					case ' ':
					case '-':
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						break;
					default:
						return false;
				}
			}
			return true;
		}
		return false;
	}
}
