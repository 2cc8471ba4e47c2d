package com.daltedex.smartdialer.oncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick save that the caller mark offers after a call with a stranger: the dialog shows the
 * number, drops down the accounts to save to, saves only once a name is typed, and saves the
 * name and number as a new contact, whose id the call's recording then takes.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSaveContactTest {

    static final List<ContentValues> saved = new ArrayList<ContentValues>();

    /** The phone's contacts, which keep what is saved. */
    public static class AddressBook extends ContentProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            saved.add(values);
            return ContentUris.withAppendedId(uri, saved.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // a new raw contact joins a contact of its own id
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.RawContacts.CONTACT_ID});
            contact.addRow(new Object[] {ContentUris.parseId(uri)});
            return contact;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String value(String mimeType, String column) {
        for (ContentValues values : saved) {
            if (mimeType.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                return values.getAsString(column);
            }
        }
        return null;
    }

    @Test
    public void strangersNumberIsSavedUnderTheTypedName() throws Exception {
        saved.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File recording = RecordController.getRecordFile("13912345678", "+8613912345678");
        assertTrue(recording.createNewFile());
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // as the caller mark's save button opens it
        DialogPopup popup = Robolectric.buildActivity(DialogPopup.class, new Intent().putExtra("type", 3)
                .putExtra("number", "13912345678").putExtra("normalized_number", "+8613912345678")).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("139-1234-5678", ((TextView) dialog.findViewById(R.id.number)).getText().toString());
        TextView account = (TextView) dialog.findViewById(R.id.account_selector);
        assertTrue(account.getText().length() > 0);
        // the account list drops down under the selector, one labelled row an account
        account.performClick();
        android.widget.PopupWindow dropdown = org.robolectric.Shadows.shadowOf(popup.getApplication()).getLatestPopupWindow();
        assertTrue(dropdown.isShowing());
        android.widget.ListView accounts = (android.widget.ListView) dropdown.getContentView().findViewById(R.id.account_listview);
        TextView row = (TextView) accounts.getAdapter().getView(0, null, accounts);
        assertEquals(account.getText().toString(), row.getText().toString());
        accounts.performItemClick(row, 0, 0);
        assertFalse(dropdown.isShowing());
        TextView save = (TextView) dialog.findViewById(R.id.positiveBtn);
        assertFalse("nothing to save without a name", save.isEnabled());

        ((EditText) dialog.findViewById(R.id.name)).setText("Courier");
        assertTrue(save.isEnabled());
        save.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(popup.isFinishing());
        assertEquals("Courier", value(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));
        assertEquals("139-1234-5678", value(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
        File renamed = new File(recording.getParent(), recording.getName().replaceFirst("^0", "1"));
        assertTrue("the recording is the new contact's, under its number, name and time", renamed.delete());
        PrefUtil.deleteKey("last_group_add_account_name"); // the account kept for the next save
        PrefUtil.deleteKey("last_group_add_account_type");
    }
}
