package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.listener.Callback;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ContactGroupManager;
import com.daltedex.smartdialer.model.adapter.ContactGroupAdapter;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * The app's common dialogs. Each shows a ConfirmDialog whose rows and buttons hand the user's
 * choice to the listener classes of this package.
 */
public class DialogUtils {

	/**
	 * Told which row of a choice dialog was picked, counting from 1.
	 */
	public interface IndexSelectListener {
		void onIndexSelected(int index);
	}

	/**
	 * Runs the background tasks the dialogs start, one after another. A task calls finish() when
	 * it is done, which starts the next.
	 */
	public static final class TaskQueue {
		private final LinkedList<CustomAsyncTask> waiting = new LinkedList<CustomAsyncTask>();
		private boolean running;

		@SuppressWarnings("unchecked")
		public synchronized void execute(CustomAsyncTask task) {
			waiting.add(task);
			if (!running) {
				startNext();
			}
		}

		public synchronized void finish() {
			running = false;
			startNext();
		}

		@SuppressWarnings("unchecked")
		private void startNext() {
			CustomAsyncTask next = waiting.poll();
			if (next != null) {
				running = true;
				next.execute();
			}
		}
	}

	public static final TaskQueue taskQueue = new TaskQueue();

	public static int getScreenWidth() {
		return AppContext2.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The screen height less the status bar.
	 */
	public static int getContentHeight() {
		DisplayMetrics metrics = AppContext2.getContext().getResources().getDisplayMetrics();
		int statusBar = 0;
		int id = AppContext2.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			statusBar = AppContext2.getContext().getResources().getDimensionPixelSize(id);
		}
		return metrics.heightPixels - statusBar;
	}

	private static LinearLayout createList(Context context) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		return list;
	}

	/**
	 * Adds a text row with the given view id, which the row listeners read as the choice.
	 */
	private static TextView addRow(LinearLayout list, CharSequence text, int id, View.OnClickListener listener) {
		Context context = list.getContext();
		TextView row = new TextView(context);
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		row.setPadding(0, padding, 0, padding);
		row.setText(text);
		row.setId(id);
		row.setOnClickListener(listener);
		list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private static CheckBox addCheckBox(LinearLayout list, int textId, boolean checked) {
		CheckBox checkBox = new CheckBox(list.getContext());
		checkBox.setText(textId);
		checkBox.setChecked(checked);
		list.addView(checkBox);
		return checkBox;
	}

	private static TextView addMessage(LinearLayout list, CharSequence message) {
		TextView text = new TextView(list.getContext());
		text.setText(message);
		list.addView(text);
		return text;
	}

	/**
	 * Asks whether to send an SMS (1) or a WeChat message (2).
	 */
	public static void showSendMessageDialog(Context context, IndexSelectListener listener) {
		ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TYPE_NO_BUTTON);
		dialog.setTitle(R.string.cm_send_message);
		LinearLayout list = createList(context);
		addRow(list, context.getString(R.string.send_message_selector_sms), 1, new ChoiceOneClickListener(listener, dialog));
		addRow(list, context.getString(R.string.send_weixin_message), 2, new ChoiceTwoClickListener(listener, dialog));
		dialog.setContentView(list);
		dialog.show();
	}

	public static void pickNumber(Context context, IndexSelectListener listener) {
		showSendMessageDialog(context, listener);
	}

	/**
	 * Saves a number: as a new contact or into an existing one.
	 */
	public static void showYellowPageDialog(Context context, String number, String normalizedNumber, String name) {
		JSONObject info = new JSONObject();
		try {
			info.put("phone", TextUtils.isEmpty(number) ? normalizedNumber : number);
			if (!TextUtils.isEmpty(name)) {
				info.put("name", name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String addInfo = info.toString();
		ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TYPE_NO_BUTTON);
		dialog.setTitle(R.string.add_contact);
		LinearLayout list = createList(context);
		addRow(list, context.getString(R.string.create_contact_title), 1, new AddContactClickListener(addInfo, context, dialog));
		addRow(list, context.getString(R.string.add_exist_contact), 2, new InsertOrEditContactClickListener(addInfo, context, dialog));
		dialog.setContentView(list);
		dialog.show();
	}

	/**
	 * Lets the number be changed before it is dialed.
	 */
	public static void showEditBeforeCallDialog(Context context, String number, PlaceholderProvider callback) {
		ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TYPE_TWO_BUTTONS);
		dialog.setTitle(R.string.cm_edit_before_call);
		EditText editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		editText.addTextChangedListener(new ButtonStateWatcher(dialog));
		editText.setText(number);
		editText.setSelection(editText.getText().length());
		dialog.setContentView(editText);
		dialog.setPositiveText(R.string.confirm_dial_dialog_positivebtn);
		DialNumberClickListener listener = new DialNumberClickListener(editText, context, callback, dialog);
		dialog.setPositiveListener(listener);
		dialog.setNegativeListener(listener);
		dialog.show();
	}

	/**
	 * The block choices of a number or contact; each row's id is its value: 0 none, 1 black
	 * list, 2 white list.
	 */
	private static void showBlockChoices(Context context, View.OnClickListener rowListener, ConfirmDialog dialog) {
		dialog.setTitle(R.string.blockcall);
		LinearLayout list = createList(context);
		addRow(list, context.getString(R.string.block_no_block), 0, rowListener);
		addRow(list, context.getString(R.string.detail_block_blacklist), 1, rowListener);
		addRow(list, context.getString(R.string.detail_block_whitelist), 2, rowListener);
		dialog.setContentView(list);
		dialog.show();
	}

	public static void showBlockCallDialog(Context context, PlaceholderProvider listener, String number) {
		showBlockCallDialogWithNames(context, listener, number, null);
	}

	/**
	 * The choice goes to the number and to each of the other numbers given.
	 */
	public static void showBlockCallDialogWithNames(Context context, PlaceholderProvider listener, String number, String[] otherNumbers) {
		ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TYPE_NO_BUTTON);
		showBlockChoices(context, new SelectionClickListener(number, otherNumbers, dialog, listener, context), dialog);
	}

	public static void showContactBlockDialog(Context context, PlaceholderProvider listener, long contactId) {
		ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TYPE_NO_BUTTON);
		showBlockChoices(context, new CheckableItemClickListener(contactId, dialog, listener, context), dialog);
	}

	/**
	 * Lets the groups of a contact be checked; it is shown, and returned.
	 */
	public static ConfirmDialog showGroupSelectDialog(Context context, long contactId) {
		ContactGroupManager manager = AppContext2.getInstance().getContactGroupManager();
		Set<Long> checked = new HashSet<Long>();
		for (ContactGroupManager.GroupSummary group : manager.getGroupsOfContact(contactId)) {
			checked.add(group.id);
		}
		ContactGroupAdapter adapter = new ContactGroupAdapter(context, manager.listGroups(true, true), checked);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TYPE_TWO_BUTTONS);
		dialog.setTitle(R.string.cm_set_contact_group);
		dialog.setContentView(listView);
		dialog.setPositiveListener(new GroupAssignClickListener(adapter, contactId, dialog));
		dialog.setNegativeListener(new DialogCloseClickListener(dialog));
		dialog.show();
		return dialog;
	}

	/**
	 * Makes a group from the name typed, under the account picked when there are several.
	 */
	public static void showAddGroupDialog(Context context, PlaceholderProvider callback) {
		ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TYPE_TWO_BUTTONS);
		dialog.setTitle(R.string.add_group_input_name_title);
		LinearLayout content = createList(context);
		EditText editText = new EditText(context);
		editText.addTextChangedListener(new ButtonStateWatcher(dialog));
		content.addView(editText);
		ArrayList<AccountInfo> accounts = AppContext2.getInstance().getContactGroupManager().listAccounts(false);
		ArrayList<String> names = new ArrayList<String>();
		for (AccountInfo account : accounts) {
			names.add(account.getAccountName());
		}
		Spinner spinner = new Spinner(context);
		spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, names));
		spinner.setVisibility(accounts.size() > 1 ? View.VISIBLE : View.GONE);
		content.addView(spinner);
		dialog.setContentView(content);
		dialog.setPositiveEnabled(false);
		dialog.setPositiveListener(new AddAccountClickListener(editText, spinner, accounts, dialog, callback));
		dialog.setNegativeListener(new DismissClickListener(dialog));
		dialog.show();
	}

	/**
	 * Asks whether the number becomes the contact's default number.
	 */
	public static void showSetDefaultNumberDialog(Context context, PlaceholderProvider listener, long contactId, long primary, String number) {
		ConfirmDialog dialog = ConfirmDialog.create(context, ConfirmDialog.TYPE_TWO_BUTTONS,
				context.getString(R.string.detail_copy_makedefault_makedefault), number);
		dialog.setPositiveListener(new NumberPrimaryClickListener(primary, context, contactId, number, listener, dialog));
		dialog.setNegativeListener(new DismissDialogListenerB(dialog));
		dialog.show();
	}

	/**
	 * Moves a blocked number back to the white list; the check box also restores what was
	 * blocked from it, through the primary model when its callback is given, else the fallback
	 * model.
	 */
	private static void showRestoreDialog(Context context, String number, Callback primaryListener,
			Callback fallbackListener, int checkTextId) {
		ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TYPE_TWO_BUTTONS);
		dialog.setTitle(R.string.pref_whitelist_title);
		LinearLayout content = createList(context);
		addMessage(content, context.getString(R.string.add_to_whitelist_msg));
		CheckBox checkBox = addCheckBox(content, checkTextId,
				PrefUtil.getKeyBoolean("restore_all_block_for_phonenumber", true));
		dialog.setContentView(content);
		dialog.setPositiveText(R.string.add_to_whitelist_pos_btn_text);
		dialog.setNegativeText(R.string.add_to_whitelist_neg_btn_text);
		dialog.setPositiveListener(new RestoreBlockClickListener(number, checkBox, primaryListener, fallbackListener, dialog));
		dialog.setNegativeListener(new DismissDialogListenerC(dialog));
		dialog.show();
	}

	public static void showAddWhitelistDialog(Context context, String number, Callback primaryListener, Callback fallbackListener) {
		showRestoreDialog(context, number, primaryListener, fallbackListener, R.string.add_to_whitelist_checkbox_text_phone);
	}

	public static void showNumberDialog(Context context, String number, Callback primaryListener, Callback fallbackListener) {
		showRestoreDialog(context, number, primaryListener, fallbackListener, R.string.add_to_whitelist_checkbox_text_sms);
	}

	/**
	 * A list of check rows; checked follows the rows as they are tapped, and the listener runs on
	 * the positive button.
	 */
	public static void showChoiceDialog(Context context, String title, int[] labelIds, final boolean[] checked,
			View.OnClickListener listener) {
		ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TYPE_TWO_BUTTONS);
		dialog.setTitle(title);
		LinearLayout list = createList(context);
		for (int i = 0; i < labelIds.length; i++) {
			final int index = i;
			final CheckedTextView row = new CheckedTextView(context);
			int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
			row.setPadding(0, padding, 0, padding);
			row.setText(labelIds[i]);
			row.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
			row.setChecked(checked[i]);
			row.setCheckMarkDrawable(checked[i] ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checked[index] = !checked[index];
					row.setChecked(checked[index]);
					row.setCheckMarkDrawable(checked[index] ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
				}
			});
			list.addView(row);
		}
		dialog.setContentView(list);
		dialog.setPositiveListener(new DismissAfterClickListener(listener, dialog));
		dialog.setNegativeListener(new DialogHideClickListener(dialog));
		dialog.show();
	}

	/**
	 * Tells that a spam report went through, and offers to share it.
	 */
	public static void showHint(Activity activity) {
		ConfirmDialog dialog = new ConfirmDialog(activity, ConfirmDialog.TYPE_TWO_BUTTONS);
		dialog.setTitle(R.string.report_spam_success_dlg_title);
		LinearLayout content = createList(activity);
		addMessage(content, activity.getString(R.string.report_spam_success_dlg_content));
		CheckBox checkBox = addCheckBox(content, R.string.report_spam_success_checkbox_text,
				PrefUtil.getKeyBoolean("post_weibo_after_report_spam", true));
		dialog.setContentView(content);
		dialog.setPositiveListener(new SpamReportShareClickListener(dialog, checkBox, activity));
		dialog.setNegativeListener(new DialogCloseClickListener(dialog));
		dialog.show();
	}

	/**
	 * Shows the text; the positive button opens the url.
	 */
	public static void showConfirmDialog(final Context context, final String url, String text) {
		ConfirmDialog dialog = ConfirmDialog.create(context, ConfirmDialog.TYPE_TWO_BUTTONS, "", text);
		dialog.setPositiveListener(new DismissAfterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				IntentFactory.startActivitySafely(intent, 0);
			}
		}, dialog));
		dialog.setNegativeListener(new DialogCloseClickListener(dialog));
		dialog.show();
	}

	/**
	 * Asks before an app download; the positive button starts it with the given options.
	 */
	public static void showDownloadDialog(String title, String content, Activity activity, String id, String url,
			boolean needConfirm, String appTitle, boolean isForeground, int contactType, String source, String appName,
			boolean showProgress, boolean isJustrollBack, WebSearchJavascriptInterface.JsCallback callback) {
		showTaskDownloadDialog(title, content, activity, id, url, needConfirm, appTitle, isForeground, contactType,
				source, appName, showProgress, isJustrollBack, callback, null);
	}

	/**
	 * As showDownloadDialog, for a download that earns a task bonus described by taskInfo.
	 */
	public static void showTaskDownloadDialog(String title, String content, Activity activity, String id, String url,
			boolean needConfirm, String appTitle, boolean isForeground, int contactType, String source, String appName,
			boolean showProgress, boolean isJustrollBack, WebSearchJavascriptInterface.JsCallback callback,
			JSONObject taskInfo) {
		ConfirmDialog dialog = ConfirmDialog.create(activity, ConfirmDialog.TYPE_TWO_BUTTONS, title, content);
		dialog.setPositiveListener(new WebViewDownloadWithOptionsClickListener(activity, id, url, needConfirm, appTitle,
				isForeground, contactType, source, appName, showProgress, isJustrollBack, callback, taskInfo, dialog));
		dialog.setNegativeListener(new DialogCloseClickListener(dialog));
		dialog.show();
	}

	public static void showFindDownloadDialog(String title, String content, Activity activity, String appName,
			String packageName, String url) {
		ConfirmDialog dialog = ConfirmDialog.create(activity, ConfirmDialog.TYPE_TWO_BUTTONS, title, content);
		dialog.setPositiveListener(new WebViewDownloadClickListener(activity, url, dialog));
		dialog.setNegativeListener(new DialogCloseClickListener(dialog));
		dialog.show();
	}

	/**
	 * Offers to open the network settings for free calls. It is not shown once the user has
	 * asked not to see it again, unless force is set.
	 */
	public static void showVoipNetworkDialog(Context context, boolean force) {
		if (!force && PrefUtil.getKeyBoolean("voip_not_need_setnetwork", false)) {
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TYPE_TWO_BUTTONS);
		dialog.setTitle(R.string.voip_set_network);
		LinearLayout content = createList(context);
		addMessage(content, context.getString(R.string.voip_inapp_set_network_description));
		CheckBox checkBox = addCheckBox(content, R.string.voip_inapp_set_network_not_show_again, false);
		checkBox.setId(R.id.no_show_again);
		dialog.setContentView(content);
		dialog.setNegativeText(R.string.voip_inapp_set_network_cancel);
		dialog.setPositiveListener(new VoipSetNetworkOkClickListener(dialog, context));
		dialog.setNegativeListener(new VoipSetNetworkCancelClickListener(dialog));
		dialog.setOnCancelListener(new VoipSetNetworkBackCancelListener(dialog));
		dialog.show();
	}

	public static void showTwoButtonDialog(Activity activity, String title, String content, String positiveText) {
		ConfirmDialog dialog = ConfirmDialog.create(activity, ConfirmDialog.TYPE_TWO_BUTTONS, title, content);
		dialog.setPositiveText(positiveText);
		dialog.setPositiveListener(new DialogCloseClickListener(dialog));
		dialog.setNegativeListener(new DialogHideClickListener(dialog));
		dialog.show();
	}

	/**
	 * Offers to set a speed dial for the key, which has none yet.
	 */
	public static void showSpeedDialSetting(Context context, int key) {
		ConfirmDialog dialog = ConfirmDialog.create(context, ConfirmDialog.TYPE_TWO_BUTTONS,
				context.getString(R.string.speed_set_contact_now), String.valueOf(key));
		SetSpeedDialClickListener listener = new SetSpeedDialClickListener(dialog, context);
		dialog.setPositiveListener(listener);
		dialog.setNegativeListener(listener);
		dialog.show();
	}

	/**
	 * Puts the dialer and the contacts on the launcher's home screen.
	 */
	public static void createLauncherShortcuts() {
		Context context = AppContext2.getContext();
		int[] slides = {1, 0};
		int[] names = {R.string.app_shortcut_title_dialer, R.string.app_shortcut_title_contact};
		for (int i = 0; i < slides.length; i++) {
			Intent intent = IntentFactory.getStartupIntent(context);
			intent.putExtra("slide", slides[i]);
			ShortcutUtil.ShortcutInfo info = new ShortcutUtil.ShortcutInfo();
			info.name = context.getString(names[i]);
			info.iconResId = context.getApplicationInfo().icon;
			ShortcutUtil.addShortcut(context, TStartup.class, intent, info);
		}
	}
}
