/*
 * Item click handler for the dialer's recommendation list. The clicked DisplayItem's summary picks
 * the path. A service item opens its detail as a URL in WebSearchPageActivity and logs a stats
 * map. A default item's key is parsed as a view id and runs the matching contact, message,
 * keypad-type or paste action. Items with any other summary are ignored.
 */
package com.daltedex.smartdialer;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.smartdialer.assist.ContactInsertPicker;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.DisplayItem;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.websearch.WebSearchPageActivity;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class RecommendationItemClickListener implements AdapterView.OnItemClickListener
{
	final DialerSlideScreen screen;
	
	RecommendationItemClickListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2)
	{
		// Whatever the adapter returns at position n is cast to DisplayItem, so the adapter must
		// hold only DisplayItems.
		final DisplayItem displayItem = (DisplayItem) this.screen.recommendationAdapter.getItem(n);
		if (displayItem.getSummary() == DisplayItem.TYPE_SERVICE)
		{
			final Intent intent = new Intent(this.screen.getActivity(), WebSearchPageActivity.class);
			intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
			final String detail = displayItem.getDetail();
			intent.putExtra("EXTRA_URL_STRING", detail);
			this.screen.getActivity().startActivity(intent);
			// The stats map records the clicked item's key, title, link and type, and is logged
			// after the page has been started.
			final HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("recommendation_id", displayItem.getKey());
			hashMap.put("recommendation_title", displayItem.getTitle());
			hashMap.put("recommendation_link", detail);
			hashMap.put("recommendation_type", DisplayItem.TYPE_SERVICE);
			StatsLogger.recordMap("path_webpage_flow_before_dialer_click", hashMap);
		}
		else if (displayItem.getSummary() == DisplayItem.TYPE_DEFAULT)
		{
			// The key must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException. Ids not listed below do nothing.
			switch (Integer.parseInt(displayItem.getKey()))
			{

			default:
			{
				break;
			}
			// Same steps as DialpadClickListener's add_contact: the "add_info" JSON with the typed
			// number, TEditPerson, FLAG_ACTIVITY_FORWARD_RESULT, and vpmn logging for short codes.
			case R.id.add_contact:
			{
				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_INSERT);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				intent.setClass(AppContext2.getContext(), TEditPerson.class);
				final JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("phone", this.screen.currentInput);
				}
				catch (JSONException ex)
				{
					ex.printStackTrace();
				}
				intent.putExtra("add_info", jsonObject.toString());
				intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				this.screen.getActivity().startActivity(intent);
				if (PhoneNumberValidator.isShortCode(this.screen.currentInput))
				{
					StatsLogger.recordEvent("vpmn_save_from_dialer", "path_vpmn", this.screen.currentInput);
					break;
				}
				break;
			}
			// Mirrors the dialpad's select_contact path: ACTION_INSERT_OR_EDIT routed through
			// ContactInsertPicker.
			case R.id.select_contact:
			{
				final String stripSeparators = this.screen.currentInput;
				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
				final JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("phone", stripSeparators);
				}
				catch (JSONException ex2)
				{
					ex2.printStackTrace();
				}
				intent.putExtra("add_info", jsonObject.toString());
				intent.setType("vnd.android.cursor.item/contact");
				intent.setClass(AppContext2.getContext(), ContactInsertPicker.class);
				IntentFactory.startActivitySafely(intent, R.string.no_contact_editor);
				break;
			}

			case R.id.send:
				IntentFactory.startActivitySafely(IntentFactory.createActionIntent(6, this.screen.currentInput), 0);
				break;
			
			// Switches the keyboard type first, so the key states refreshed next match the new
			// type.
			case R.id.change_pad_type:
				this.screen.switchKeyboardType();
				this.screen.updateKeyStates();
				break;
			
			// With a copied number, the input's last character is dropped and the copied number
			// appended. For example, input "1234" with copied "5678" becomes "1235678". With empty
			// input, Math.max keeps the end index at 0, so nothing is dropped. Without a copied
			// number the keyboard_paste_none toast shows, and with no keyboard nothing happens.
			case R.id.keyboard_to_paste:
				if (this.screen.keyBoard != null && this.screen.keyBoard.hasCopiedNumber())
				{
					// Called before numberInput is read and written below.
					this.screen.ensureInputLayout();
					final int length = this.screen.numberInput.getText().toString().length();
					final String string = this.screen.numberInput.getText().subSequence(0, Math.max(0, length - 1)).toString();
					this.screen.numberInput.getText().clear();
					// String.format with "%s" returns the joined string unchanged. clear followed
					// by setText replaces the whole text, and the caret is then moved to the end.
					this.screen.numberInput.setText(String.format(Locale.US, "%s", string + this.screen.keyBoard.getCopiedNumber()));
					this.screen.numberInput.setSelection(this.screen.numberInput.getText().length());
					ToastUtil.show(this.screen.getActivity(), R.string.paste_successfully, 0);
					this.screen.updateKeyStates();
					break;
				}
				if (this.screen.keyBoard != null && !this.screen.keyBoard.hasCopiedNumber())
				{
					ToastUtil.show(this.screen.getActivity(), R.string.keyboard_paste_none, 0);
					break;
				}
				break;
			}
		}
	}
}
