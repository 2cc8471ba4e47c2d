/*
 * Central click handler for the dialer screen's controls. Clicks do nothing while the screen is
 * sliding. Otherwise the pull-ahead guide is dismissed first, and the view id then picks the
 * action. Actions include opening the type list or super search, scrolling to the top, placing a
 * call on the default route or a chosen SIM slot, and toggling or showing the keypad. Others
 * delete a digit, open news feeds, or start contact, message and service screens. The typed number
 * is read from the screen's currentInput field on every click.
 */
package com.daltedex.smartdialer;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daltedex.smartdialer.assist.ContactInsertPicker;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.publicnumber.controller.FuWuHaoActivity;
import com.daltedex.smartdialer.publicnumber.manager.RedPointManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.SkinLoader;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.common.R;

import org.json.JSONException;
import org.json.JSONObject;

class DialpadClickListener implements View.OnClickListener
{
	final DialerSlideScreen screen;
	
	DialpadClickListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	public void onClick(final View view)
	{
		// While isSliding is true the click has no effect at all, not even the guide dismissal.
		if (!this.screen.isSliding())
		{
			this.screen.dismissPullAheadGuide();
			// Ids not listed fall to default and do nothing beyond the guide dismissal above.
			switch (view.getId())
			{
				default:
					break;

				case R.id.funcbar_callLog:
					this.screen.showTypeList();
					break;


				case R.id.super_search:
					this.screen.openSuperSearch();
					StatsLogger.record("path_supersearch", "supersearch_enter_from",
							"dialer_click");
					break;

				case R.id.pull_ahead_area:
					this.screen.scrollToTop();
					break;

				// Builds a silent call pinned to SIM slot 1. The flags given to the dialer come
				// from getCallFlags with false. The skin event check below asks again with true,
				// so the check does not reuse the dialing flags.
				case R.id.phonepad_call_dual_sim_1_container:
				{
					final String stripSeparators = this.screen.currentInput;
					(new CallDialer.CallDialerBuilder(this.screen.getActivity(), stripSeparators, PhoneNumberFormatter.getCallFlags(stripSeparators, false))).setSlot(1).setSilent(true)
							.build().startPipeline();
					// If any bit of 0x82 is set in the flags, SkinLoader event 8 is emitted. The
					// call has already been started either way.
					if ((PhoneNumberFormatter.getCallFlags(stripSeparators, true) & 0x82) > 0)
				{
						SkinLoader.notifyEvent(false, 8);
					}
					break;
				}

				// Same path as slot 1, but with setSlot(2).
				case R.id.phonepad_call_dual_sim_2_container:
				{
					final String stripSeparators = this.screen.currentInput;
					(new CallDialer.CallDialerBuilder(this.screen.getActivity(), stripSeparators, PhoneNumberFormatter.getCallFlags(stripSeparators, false))).setSlot(2).setSilent(true)
							.build().startPipeline();
					if ((PhoneNumberFormatter.getCallFlags(stripSeparators, true) & 0x82) > 0)
				{
						SkinLoader.notifyEvent(false, 8);
					}
					break;
				}

				// Default call button: no slot or silent setting is applied. The getCallFlags(...,
				// true) value drives both the dialer and the event check, though it is computed
				// twice.
				case R.id.phonepad_call_button:
				{
					final String stripSeparators = this.screen.currentInput;
					(new CallDialer.CallDialerBuilder(this.screen.getActivity(), stripSeparators, PhoneNumberFormatter.getCallFlags(stripSeparators, true))).build().startPipeline();
					if ((PhoneNumberFormatter.getCallFlags(stripSeparators, true) & 0x82) > 0)
				{
						SkinLoader.notifyEvent(false, 8);
					}
					break;
				}
				
				// Toggles against the current mKeyboardVisible, so each tap flips the keypad
				// between shown and hidden.
				case R.id.phonepad_keyboard:
					this.screen.setKeyboardVisible(!this.screen.mKeyboardVisible,
							true);
					break;
				

				// Deletion goes through a synthetic KEYCODE_DEL key-down sent to the input. The
				// text is edited the same way a delete key press on that field would edit it.
				case R.id.phonepad_del:
				{
					SkinLoader.notifyEvent(false, 7);
					final KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_DEL);
					if (this.screen.numberInput != null)
					{
						this.screen.numberInput.onKeyDown(
								KeyEvent.KEYCODE_DEL, keyEvent);
					}
					break;
				}
				

				// Three ids share this path. The sign-in button is hidden first if it is visible,
				// so opening feeds from any of them removes it.
				case R.id.feeds_touch:
				case R.id.signin_btn:
				case R.id.feeds_startup:
					if (this.screen.mSignInButton.getVisibility() == View.VISIBLE)
					{
						this.screen.mSignInButton.setVisibility(View.GONE);
					}
					this.screen.openNewsFeeds();
					break;


				// Tapping the input shows the in-app keypad if it is hidden, then hides the system
				// soft keyboard for the input's window.
				case R.id.phonenumber_input:
					if (!this.screen.mKeyboardVisible)
					{
						this.screen.setKeyboardVisible(true,
								true);
					}
					((InputMethodManager) this.screen.getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							this.screen.numberInput.getWindowToken(), 2);

					break;
			

				// Opens TEditPerson to insert a contact. The typed number is passed as the JSON
				// object {"phone": number} under "add_info". The intent carries
				// FLAG_ACTIVITY_FORWARD_RESULT.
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
					// Short codes are also logged under "vpmn_save_from_dialer" with the number.
					// Both branches then leave the switch.
					if (PhoneNumberValidator.isShortCode(this.screen.currentInput))
					{
						StatsLogger.recordEvent("vpmn_save_from_dialer", "path_vpmn",
								this.screen.currentInput);
						break;
					}
					break;
				}
				
				// Uses the same "add_info" JSON, but with ACTION_INSERT_OR_EDIT and the contact
				// item MIME type. It is routed to ContactInsertPicker, and startActivitySafely is
				// given R.string.no_contact_editor.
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
				

				// Starts the IntentFactory action-6 intent built from the typed number.
				case R.id.send:
					IntentFactory.startActivitySafely(
							IntentFactory.createActionIntent(6,
									this.screen.currentInput), 0);
					break;
				

				// In this order, it opens FuWuHaoActivity, reports the entry event and clears the
				// red point marker.
				case R.id.fuwuhao_icon_layout:
					IntentFactory.startActivitySafely(
							new Intent(AppContext2.getContext(), FuWuHaoActivity.class), 0);
					WebSearchStats.reportCustomEvent("fuwuhao enter_fuwuhao");
					RedPointManager.getInstance().clearRedPoint();
					break;
			}
		}
	}
}
