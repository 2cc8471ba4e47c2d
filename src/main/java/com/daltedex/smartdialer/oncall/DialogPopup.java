/*
 * An activity with no layout of its own that shows one dialog chosen by the integer "type" extra
 * of its intent. The four dialogs are a call-note editor, a message prompt about a number, a quick
 * "save as contact" form with an account dropdown, and a save prompt for a VPMN incoming call.
 * onCreate lets the window appear over the lock screen and then dispatches through handleIntent.
 * Each listener object receives this activity, and closePopup, addContact and saveContact are left
 * package-visible. saveContact inserts a raw contact, adds name and mobile-number data rows in one
 * batch, and then renames call record files.
 */
package com.daltedex.smartdialer.oncall;

import android.app.KeyguardManager;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ContactGroupManager;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.DbMemoOperator;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Locale;

public class DialogPopup extends TPBaseActivity {
    private static ArrayList<MultiRecordsPlayer> players = new ArrayList<MultiRecordsPlayer>();
    int mode = 0;
    boolean canFinish = true;
    private static MultiRecordsPlayer.PlaybackListener playerListener = new PlaybackListenerImpl();

    /**
     * Receives the outcome of a popup; closePopup reports it at most once.
     */
    public static interface Callback {
        public void onResult(boolean result);
    }

    /**
     * Static, so it is shared by every instance of the activity; closePopup clears it after the
     * first report.
     */
    private static Callback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show above the lock screen
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The window flags are added only while the keyguard restricts input, so the dialog shows
        // over the lock screen, full-screen; on an unlocked device the window keeps its defaults.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // No content view is set before this, so the dialog chosen here is the whole visible UI.
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads any saved memo for one recording, prefills the input, and wires save, close and
     * dismiss listeners before showing the dialog with the keyboard up.
     */
    public void showEditNoteDialog(final long rawContactId, final String number, final String normalizedNumber, final String fileTime) {
        final ConfirmDialog dialog = new ConfirmDialog(this, 2);
        View inputBox = SkinManager.getInstance().inflate3(this, R.layout.dlg_edit_custom_type);
        final EditText input = (EditText) inputBox.findViewById(R.id.input);
        // The memo key joins the four values with '$' and a ".txt" suffix, in the order
        // rawContactId, normalizedNumber, number, fileTime; for example 7, "a", "b", "t" gives
        // "7$a$b$t.txt".
        String memo = DbMemoOperator.fetchOneMemo(String.format("%s$%s$%s$%s.txt", rawContactId, normalizedNumber, number, fileTime));
        // With no stored memo the save button starts disabled, so an untouched empty note cannot
        // be saved; with a memo the cursor is placed after its last character.
        if (TextUtils.isEmpty(memo)) {
            dialog.setPositiveBtnEnable(false);
        } else {
            input.setText(memo);
            input.setSelection(memo.length());
        }

        input.addTextChangedListener(new PopupInputWatcher(this, dialog));

        dialog.setTitle(R.string.edit_note_title);
        dialog.setContentView(inputBox);
        dialog.setPositiveBtnText(R.string.save);

        dialog.setOnNegativeBtnClickListener(new PopupCloseClickListener(this, dialog));
        dialog.setOnPositiveBtnClickListener(new TagSaveClickListener(this, input, rawContactId, normalizedNumber, number, fileTime, dialog));
        dialog.setOnDismissListener(new PopupDismissListener(this));
        dialog.show();
        // Focus is requested only after show() so the input is attached to a window, and the soft
        // input mode and showSoftInput together bring the keyboard up without a tap.
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager inputMethodeMgr = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodeMgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Maps a contact id to its raw contacts and uses the first one; when there are none, 0 is
     * passed to the callback.
     */
    private void showEditContactDialog(long contactId, final String number) {
        Long[] rawContactIds = ModelContact.getRawContactIdByContactId(contactId);
        // For example, ids [15, 22] give 15, and an empty array gives 0.
        long rawContactId = rawContactIds.length > 0 ? rawContactIds[0] : 0L;
        DialogUtils.showSendMessageDialog(this, new CallNoteActionCallback(
                this, number, rawContactId));
    }

    /**
     * Builds the quick-save form: the account choices, the name field (prefilled when a name is
     * given), the read-only number, and the buttons that hand the chosen account to
     * AddAccountClickListener.
     */
    private void showQuickSaveDialog(String name, final String number) {
        String lastAccountName = PrefUtil.getKeyString("last_contact_save_account_name", "");
        String lastAccountType = PrefUtil.getKeyString("last_contact_save_account_type", "dialer_account_type_phone");
        ArrayList<AccountInfo> accounts = AppContext2.getInst().getContactAccountManager().listAccounts(true);

        // With no contact accounts, a phone account is synthesized and SIM accounts are added from
        // the readySim bitmask. A value of 3 adds both SIM entries, and any other non-zero value
        // adds only the first. For example, 2 yields the phone entry plus
        // "dialer_sim_account_one".
        if (accounts.size() == 0) {
            accounts.add(new AccountInfo("", "dialer_account_type_phone"));
            int readySim = DualSimManager.getInstance().getReadySim();
            if (readySim == 3) {
                if ((readySim & 1) > 0)
                    accounts.add(new AccountInfo("dialer_sim_account_one", "dialer_sim_account_type"));
                if ((readySim & 2) > 0)
                    accounts.add(new AccountInfo("dialer_sim_account_two", "dialer_sim_account_type"));
            } else if (readySim != 0) {
                accounts.add(new AccountInfo("dialer_sim_account_one", "dialer_sim_account_type"));
            }

            accounts.size();
        }
        // Labels are kept parallel to accounts by index, so a position chosen in the dropdown
        // matches the same position in accounts.
        String[] labeles = new String[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            AccountInfo account = accounts.get(i);
            labeles[i] = getAccountLabel(account);
            if (lastAccountName.equals(account.getAccountName()) && lastAccountType.equals(account.getAccountType())) {
            }
        }

        final ConfirmDialog dialog = new ConfirmDialog(this, 2);
        dialog.useCustomContent();
        dialog.setContentView(R.layout.dlg_quick_save_contact);
        dialog.setCanceledOnTouchOutside(false);
        final View v = dialog.getContentView();

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.popup_account_select_item, labeles);

        // The three glyphs come from the icon typeface. After these steps tv refers to the arrow
        // view, which the dropdown listeners below receive.
        TextView tv = (TextView) v.findViewById(R.id.account_icon);
        tv.setTypeface(IconFonts.ICON_TYPEFACE);
        tv.setText("\u0030");

        tv = (TextView) v.findViewById(R.id.name_icon);
        tv.setTypeface(IconFonts.ICON_TYPEFACE);
        tv.setText("\u006b");

        tv = (TextView) v.findViewById(R.id.arrow);
        tv.setTypeface(IconFonts.ICON_TYPEFACE);
        tv.setText("\u0062");

        final TextView accountSelector = (TextView) v.findViewById(R.id.account_selector);
        // Safe to index: when listAccounts returned an empty list it was filled above, so the
        // first label is always present and shown as the initial choice.
        accountSelector.setText(labeles[0]);
        accountSelector.measure(0, 0);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.popup_account_select, null);
        ListView lv = (ListView) popupView.findViewById(R.id.account_listview);
        lv.setAdapter(adapter);

        // The popup shows the account list; being focusable and outside-touchable with a
        // background drawable lets a tap outside close it and fire DropdownDismissListener.
        final PopupWindow popupWindow = new PopupWindow(popupView);
        popupWindow.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.type_selector_bg2));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // The selector toggles the popup, and an item click writes the chosen label back into the
        // selector and closes the popup.
        accountSelector.setOnClickListener(new DropdownToggleClickListener(this, popupWindow, tv, accountSelector));
        popupWindow.setOnDismissListener(new DropdownDismissListener(this, tv));
        lv.setOnItemClickListener(new DropdownItemClickListener(this, accountSelector, labeles, popupWindow));

        Button positive = (Button) dialog.findViewById(R.id.positiveBtn);
        Button negative = (Button) dialog.findViewById(R.id.negativeBtn);

        final TextView textNumber = (TextView) v
                .findViewById(R.id.number);

        final EditText textName = (EditText) v
                .findViewById(R.id.name);

        // The save button starts disabled when no name is given; the watcher is attached after
        // setText, so the prefilled name does not trigger it.
        ButtonEnableWatcher watcher = new ButtonEnableWatcher(this, positive);
        if (TextUtils.isEmpty(name)) {
            positive.setEnabled(false);
        } else {
            textName.setText(name);
        }
        textName.addTextChangedListener(watcher);
        textName.requestFocus();
        textNumber.setText(number);

        textName.setFocusable(true);
        textName.setFocusableInTouchMode(true);
        textName.requestFocus();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager inputMethodeMgr = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodeMgr.showSoftInput(textName, InputMethodManager.SHOW_IMPLICIT);

        negative.setOnClickListener(new PopupDismissClickListener(this, dialog));

        // The listener gets the same accounts list the labels were built from, together with the
        // name field and the number to save.
        positive.setOnClickListener(new AddAccountClickListener(this, accounts, textName, dialog, number));
        dialog.show();
    }

    /**
     * Reads the "type" extra, where a missing extra gives -1. Types 0, 2, 3 and 4 each open a
     * dialog; any other value, including 1, falls to default and shows nothing, leaving an
     * activity with no content.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        switch(intent.getIntExtra("type", -1)) {
            case 0:
                // The local names are swapped relative to the extras, but the argument order
                // restores them: the "number" extra becomes the number parameter and
                // "normalized_number" becomes normalizedNumber, while "id" is passed as the raw
                // contact id.
                long contactId = intent.getLongExtra("id", 0);
                String normalizedNumber = intent.getStringExtra("number");
                String name = intent.getStringExtra("normalized_number");
                String time = intent.getStringExtra("file_time");
                showEditNoteDialog(contactId, normalizedNumber, name, time);
                break;
            case 2:
                // The "id" extra is passed to showEditContactDialog as a contact id, which that
                // method resolves to raw contact ids.
                long rawContactId = intent.getLongExtra("id", 0);
                String number = intent.getStringExtra("number");
                showEditContactDialog(rawContactId, number);
                break;
            case 3:
                number = intent.getStringExtra("number");
                // The cached caller-id result is keyed by the normalized number. Its name is used
                // only when non-empty, so a null or blank name leaves the form's name field empty
                // and the save button disabled.
                YellowPageCallerIdResult result = CallerIdLookup.getCachedResult(intent.getStringExtra("normalized_number"));
                name = null;
                if(result != null && !TextUtils.isEmpty(result.name)) {
                    name = result.name;
                }
                // The number is formatted before display and saving, so the contact stores this
                // formatted form rather than the raw extra.
                String normalizedName = PhoneNumberFormatUtil.formatPhoneNumber(number, false);
                showQuickSaveDialog(name, normalizedName);
                break;
            case 4:
                number = intent.getStringExtra("number");
                showSaveDialog(number);
                break;
            default:
                break;
        }
    }

    /**
     * A two-button prompt for an incoming VPMN call number; both buttons get the number and the
     * dialog, and dismissal is handled by PromptedNumberDismissListener.
     */
    private void showSaveDialog(final String number) {
        final ConfirmDialog dialog = ConfirmDialog.getDefaultDialog(this,
                2, R.string.dlg_standard_title,
                R.string.vpmn_incoming_call_tips);

        dialog.setPositiveBtnText(R.string.save);
        dialog.setOnPositiveBtnClickListener(new VpmnSaveClickListener(this, number, dialog));

        dialog.setNegativeBtnText(R.string.weixin_share_dialog_neg_btn_text);
        dialog.setOnNegativeBtnClickListener(new VpmnCancelClickListener(this, number, dialog));

        dialog.setOnDismissListener(new PromptedNumberDismissListener(this));
        dialog.show();
    }

    /**
     * Reports the result to the static callback, if any, and clears it so a second call reports
     * nothing, then finishes the activity even when no callback was set.
     */
    final void closePopup(boolean saveResult) {
        if (callback != null) {
            callback.onResult(saveResult);
            callback = null;
        }
        this.finish();
    }

    /**
     * Saves a new contact with the given name and number in the given account. The runnable is
     * run on the calling thread (Thread.run, not start).
     */
    final void addContact(String userName, String number, String accountName, String accountType) {
        new Thread(new PopupActionRunnable(this, userName, number, accountName, accountType)).run();
    }

    /**
     * Chooses the account in this order: the given name and type when both are non-empty, the
     * local phone account, the guessed account from preferences when either stored value is
     * non-empty, and otherwise empty strings.
     */
    final void saveContact(String userName, String number, String accountName, String accountType) {
        long rawContactId = 0;
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        ContentValues values = new ContentValues();

        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
            values.put(RawContacts.ACCOUNT_NAME, accountName);
            values.put(RawContacts.ACCOUNT_TYPE, accountType);
        } else {
            ContactGroupManager.LocalAccount account = AppContext2.getInst().getContactAccountManager().getLocalPhoneAccount();
            if (account != null) {
                DebugLog.logVerbose("Alden", "built in phone account name %s, type %s", account.accountName, account.accountType);
                values.put(RawContacts.ACCOUNT_NAME, account.accountName);
                values.put(RawContacts.ACCOUNT_TYPE, account.accountType);
                accountName = account.accountName;
                accountType = account.accountType;
            } else if ((!TextUtils.isEmpty(PrefUtil.getKeyString("guessed_phone_account_name", ""))
                    || !TextUtils.isEmpty(PrefUtil.getKeyString("guessed_phone_account_tpye", "")))) {
                DebugLog.logVerbose("Alden", "guessed phone account name %s, type %s", PrefUtil.getKeyString("guessed_phone_account_name", ""),
                        PrefUtil.getKeyString("guessed_phone_account_tpye", ""));
                values.put(RawContacts.ACCOUNT_NAME, PrefUtil.getKeyString("guessed_phone_account_name", ""));
                values.put(RawContacts.ACCOUNT_TYPE, PrefUtil.getKeyString("guessed_phone_account_tpye", ""));
                accountName = PrefUtil.getKeyString("guessed_phone_account_name", "");
                accountType = PrefUtil.getKeyString("guessed_phone_account_tpye", "");
            } else {
                DebugLog.logDebug("Alden", "save contact phone account unknown");
                accountName = "";
                accountType = "";
            }
        }
        // These puts overwrite whatever was set above, so the resolved strings, possibly empty,
        // are always the ones written.
        values.put(RawContacts.ACCOUNT_NAME, accountName);
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        values.put(RawContacts.AGGREGATION_MODE,
                RawContacts.AGGREGATION_MODE_DEFAULT);

        Uri rawContactUri = null;
        // A SecurityException or NullPointerException from the insert shows an error toast and
        // leaves rawContactUri null, which skips all later steps.
        try {
            rawContactUri = 
                    getContentResolver().insert(RawContacts.CONTENT_URI, values);
        } catch (SecurityException | NullPointerException e) {
        	ToastUtil.showMessage(AppContext2.getContext(),
                    R.string.edit_person_save_error, Toast.LENGTH_SHORT);
        }

        if (rawContactUri != null) {

            try {
                // A URI without a numeric id leaves rawContactId at 0, which triggers the retry
                // below.
                rawContactId = ContentUris.parseId(rawContactUri);
            } catch (RuntimeException e) {
            }

            // The retry inserts the same row without account columns. If that insert returns null
            // or an unparsable URI, parseId throws, and the toast plus return stop the save before
            // any data rows are written.
            if (rawContactId <= 0) {
                values.remove(RawContacts.ACCOUNT_NAME);
                values.remove(RawContacts.ACCOUNT_TYPE);
                rawContactUri = 
                        getContentResolver().insert(RawContacts.CONTENT_URI, values);

                try {
                    rawContactId = ContentUris.parseId(rawContactUri);
                } catch (RuntimeException e) {
                	ToastUtil.showMessage(AppContext2.getContext(),
                            R.string.edit_person_save_error, Toast.LENGTH_SHORT);
                    return;
                }
            }

            // contactId stays 0 when the query fails or returns no row; that 0 is then passed to
            // renameRecordFiles.
            long contactId = 0;
            Cursor cursor = null;
            try {
                cursor = 
                        getContentResolver().query(rawContactUri,
                                new String[]{RawContacts.CONTACT_ID},
                                null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    contactId = cursor.getLong(0);
                }
            } catch (RuntimeException e) {
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            // The name row and the mobile-number row both point at rawContactId and are applied as
            // one batch.
            values = new ContentValues();
            values.put(CommonDataKinds.StructuredName.MIMETYPE,
                    CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
            values.put(CommonDataKinds.StructuredName.DISPLAY_NAME, userName);

            operationList.add(ContentProviderOperation
                    .newInsert(Data.CONTENT_URI).withValues(values)
                    .build());

            values = new ContentValues();
            values.put(CommonDataKinds.Phone.NUMBER, number);
            values.put(CommonDataKinds.Phone.TYPE,
                    CommonDataKinds.Phone.TYPE_MOBILE);
            values.put(RawContacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
            operationList.add(ContentProviderOperation
                    .newInsert(Data.CONTENT_URI).withValues(values)
                    .build());

            // A batch failure is only logged, so the record-file rename below still runs even when
            // the name and number were not stored.
            try {
                getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                        operationList);
            } catch (Exception e) {
                DebugLog.logException(e);
            }

            PhoneNumber phoneNumber = new PhoneNumber(number);
            // The number is converted to its international form, and that one value is passed as
            // both number arguments of renameRecordFiles.
            String normalizedNumber = phoneNumber.getInternational();
            CallRecordUtils.renameRecordFiles(0, normalizedNumber, contactId, normalizedNumber);
        }
    }

    /**
     * The phone type gives the phone label. The SIM type gives the second SIM's name when the
     * account name is "dialer_sim_account_two" or contains "2", and the first SIM's name
     * otherwise. Any other account whose name or type contains "sim" in any case gives the generic
     * SIM label, and the rest use getLabel(). For example, type "x.sim" with name "card" gives the
     * generic SIM label.
     */
    private String getAccountLabel(AccountInfo account) {
        String accountName = account.getAccountName();
        String accountType = account.getAccountType();
        return String.format("%s", accountType.equals("dialer_account_type_phone") ? getString(R.string.account_type_phone)
                : (accountType.equals("dialer_sim_account_type") ? ((account.getAccountName().equals("dialer_sim_account_two") || account.getAccountName().contains("2")) ? DualSimManager.getInstance().getSimName(2) : DualSimManager.getInstance().getSimName(1))
                : (accountName.toLowerCase(Locale.US).contains("sim") || account.getAccountType().toLowerCase(Locale.US).contains("sim") ? getString(R.string.account_type_sim)
                : account.getLabel()))
        );
    }
}
