package com.daltedex.smartdialer.privacy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The private contacts: their list, adding more from the phone's contacts, the call log or by
 * hand, and calling them. The screen opens only after the password was typed ("unlocked", or on the
 * dial pad); the
 * first time the guide to setting a password comes instead. It closes when the screen turns off.
 */
public class PrivateContactActivity extends PrivateContactBaseActivity implements ContactSnapshot.ChangeListener {

    private static final int PICK_CONTACTS = 1;
    private static final int PICK_CALLLOG = 2;

    ConfirmDialog infoDialog;
    ConfirmDialog addContactDialog;
    ConfirmDialog showAllNumbersDialog;
    ConfirmDialog vpnDialog;
    ImportTask importTask;
    PrivateContactAdapter contactAdapter;
    private View emptyView;
    private PrivateContactScreenStateReceiver screenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PrivatePasswordUtil.hasPassword()) {
            startActivity(new Intent(this, PrivateContactGuideActivity.class));
            finish();
            return;
        }
        // The dial pad opens the list only once its lock code (# and the password) was typed.
        String from = getIntent().getStringExtra("from");
        boolean typedOnDialPad = from != null && from.startsWith("from_dialer");
        if (!getIntent().getBooleanExtra("unlocked", false) && !typedOnDialPad) {
            Intent unlock = new Intent(this, PrivateContactInputPasswordActivity.class);
            unlock.putExtra("input_type", 1);
            startActivity(unlock);
            finish();
            return;
        }
        setContentView(R.layout.private_contact);
        View.OnClickListener clickListener = new PrivateContactActivityClickListener(this);
        int[] clickable = {R.id.private_contact_setting, R.id.add_private_contact, R.id.add_button, R.id.back, R.id.notice};
        for (int id : clickable) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }
        View notice = findViewById(R.id.notice);
        if (notice != null) {
            notice.setVisibility(PrefUtil.getKeyBoolean("private_contact_show_inapp_guide", true) ? View.VISIBLE : View.GONE);
        }
        ListView list = (ListView) findViewById(R.id.list);
        contactAdapter = new PrivateContactAdapter(this, 0, new ArrayList<PrivateEntry>());
        list.setAdapter(contactAdapter);
        list.setOnItemClickListener(new PrivateContactItemClickListener(this));
        emptyView = findViewById(R.id.empty);
        ContactSnapshot.getInstance().addChangeListener(this);

        screenReceiver = new PrivateContactScreenStateReceiver(this);
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contactAdapter != null) {
            refreshList();
        }
    }

    /** The snapshot has reloaded the private contacts. */
    @Override
    public void onChanged() {
        refreshList();
    }

    /** Shows the private contacts as the snapshot holds them now. */
    final void refreshList() {
        List<PrivateEntry> entries = ContactSnapshot.getInstance().getPrivateGroups();
        contactAdapter.setNotifyOnChange(false);
        contactAdapter.clear();
        if (entries != null) {
            contactAdapter.addAll(entries);
        }
        contactAdapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(contactAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void finish() {
        if (screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
            } catch (IllegalArgumentException e) {
                // Already unregistered by an earlier finish.
            }
            screenReceiver = null;
        }
        ContactSnapshot.getInstance().removeChangeListener(this);
        ConfirmDialog[] dialogs = {infoDialog, addContactDialog, showAllNumbersDialog, vpnDialog};
        for (ConfirmDialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        ContactSnapshot.getInstance().removeChangeListener(this);
        super.onDestroy();
    }

    /** A contact with several numbers: the user picks the one to call. */
    final void showAllNumbers(List<PhoneEntry> items, String name) {
        showAllNumbersDialog = new ConfirmDialog(this, 0);
        showAllNumbersDialog.setTitle(name);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (PhoneEntry item : items) {
            TextView row = new TextView(this);
            row.setText(item.number);
            row.setPadding(0, padding, 0, padding);
            // The listener's first text is the number to dial, its second the name shown.
            row.setOnClickListener(new ContactActionClickListener(this, item.number, name));
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        showAllNumbersDialog.setContentView(rows);
        showAllNumbersDialog.show();
    }

    /** Calls the number; the call keeps the private screens open behind it. */
    static void callNumberThroughVpn(String number, String name, Activity activity) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        PrivateContactBaseActivity.setFinishOnTrimMemory(false);
        new CallDialer.CallDialerBuilder(activity, number, 0).setAlias(name).build().startPipeline();
    }

    /** Whether the number is the logged in account's own. */
    public static boolean isOwnNumber(String number) {
        String account = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(account)) {
            return false;
        }
        String digits = number.replaceAll("[^0-9]", "");
        String accountDigits = account.replaceAll("[^0-9]", "");
        return digits.endsWith(accountDigits) || accountDigits.endsWith(digits);
    }

    /** Whether a free call can reach the number: logged in, a mobile number, not one's own. */
    public static boolean isVoipCallable(String number) {
        return AccountLogoutUtil.isLoggedIn() && PhoneNumberValidator.isMobileNumber(number) && !isOwnNumber(number);
    }

    /** Shows a short tip below the anchor, once it is laid out. */
    static void showPopupTip(Context context, View anchor, String tip, int yOffset, int xOffset) {
        View content = LayoutInflater.from(context).inflate(R.layout.private_contact_popup, null);
        TextView text = content instanceof TextView ? (TextView) content : (TextView) content.findViewById(R.id.content);
        if (text != null) {
            text.setText(tip);
        }
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
        anchor.post(new PopupShowRunnable(popup, anchor, xOffset, yOffset));
    }

    /**
     * Picked contacts (ids) or call log numbers come back; the user confirms, choosing whether
     * to remove them from the phone's contacts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        HashSet<Object> items = new HashSet<Object>();
        HashSet<String> names = null;
        if (requestCode == PICK_CONTACTS) {
            long[] ids = data.getLongArrayExtra("addedContactIds");
            if (ids != null) {
                for (long id : ids) {
                    items.add(id);
                }
            }
        } else if (requestCode == PICK_CALLLOG) {
            ArrayList<String> numbers = data.getStringArrayListExtra("numbers");
            if (numbers != null) {
                items.addAll(numbers);
            }
            names = new HashSet<String>();
        }
        if (items.isEmpty()) {
            return;
        }
        addContactDialog = new ConfirmDialog(this, 2);
        addContactDialog.setTitle(R.string.add_private_contact_dialog_title);
        addContactDialog.setContentView(R.layout.private_contact_add_contact_dialog);
        View container = addContactDialog.getContainer();
        CheckedTextView checkBox = (CheckedTextView) container.findViewById(R.id.remind_confirm);
        View hint = container.findViewById(R.id.hint);
        checkBox.setOnClickListener(new CheckBoxClickListener(this, checkBox, hint != null ? hint : checkBox));
        addContactDialog.setAutoDismiss(false);
        addContactDialog.setPositiveListener(names == null ? new ConfirmRemoveClickListener(this, items)
                : new ConfirmRemoveWithNamesClickListener(this, items, names));
        addContactDialog.setNegativeListener(new DismissClickListener(this));
        addContactDialog.show();
    }

    /**
     * Moves the picked contacts into the private store in the background: contact ids, or call
     * log numbers when names are given; removeFromSystem also deletes them from the phone.
     */
    class ImportTask extends AsyncTask<Void, Void, Void> {

        private final Set items;
        private final Set names;
        private final boolean removeFromSystem;
        private ProgressDialog progress;

        ImportTask(HashSet items, HashSet names, boolean removeFromSystem) {
            this.items = items;
            this.names = names;
            this.removeFromSystem = removeFromSystem;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(PrivateContactActivity.this);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (names == null) {
                PrivacyManager.moveContactsToPrivate((Set<Long>) items, null, null, removeFromSystem);
            } else {
                String name = names.isEmpty() ? null : String.valueOf(names.iterator().next());
                PrivacyManager.moveContactsToPrivate(null, (Set<String>) items, name, removeFromSystem);
            }
            ContactSnapshot.getInstance().schedulePrivateLoad();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            importTask = null;
            refreshList();
        }
    }
}
