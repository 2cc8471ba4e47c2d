package com.daltedex.smartdialer.editperson;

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
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TEditPerson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A new contact made on the edit screen from a dialed number: saved as a raw contact with its name
 * and number; without a name it is saved under its number.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPersonTest {

    static final List<ContentValues> saved = new ArrayList<ContentValues>();

    /** The phone's address book, which takes the new rows. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return projection == null ? null : new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("uri", uri.toString());
            saved.add(values);
            return ContentUris.withAppendedId(uri, saved.size());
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

    @Before
    public void setUp() {
        saved.clear();
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    private static TEditPerson save(String name) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
                .putExtra("add_info", "{\"phone\":\"13912345678\"}");
        TEditPerson screen = Robolectric.buildActivity(TEditPerson.class, intent).setup().get();
        ViewGroup names = (ViewGroup) screen.findViewById(R.id.name_container);
        ((EditText) names.getChildAt(0).findViewById(R.id.content)).setText(name);
        screen.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return screen;
    }

    private static ContentValues row(String mimeType) {
        for (ContentValues values : saved) {
            if (mimeType.equals(values.getAsString(Data.MIMETYPE))) {
                return values;
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void newContactIsSavedWithItsNameAndNumber() throws Exception {
        assertTrue(save("Li Lei").isFinishing());

        assertEquals(ContactsContract.RawContacts.CONTENT_URI.toString(), saved.get(0).getAsString("uri"));
        ContentValues name = row(StructuredName.CONTENT_ITEM_TYPE);
        assertEquals("Li Lei", name.getAsString(StructuredName.DISPLAY_NAME));
        assertEquals(Long.valueOf(1), name.getAsLong(Data.RAW_CONTACT_ID));
        ContentValues phone = row(Phone.CONTENT_ITEM_TYPE);
        assertEquals("13912345678", phone.getAsString(Phone.NUMBER));
        assertEquals(Integer.valueOf(Phone.TYPE_MOBILE), phone.getAsInteger(Phone.TYPE));
        assertEquals(Long.valueOf(1), phone.getAsLong(Data.RAW_CONTACT_ID));
    }

    @Test(timeout = 60000)
    public void contactWithoutANameIsSavedUnderItsNumber() throws Exception {
        assertTrue(save("").isFinishing());
        assertEquals("13912345678", row(StructuredName.CONTENT_ITEM_TYPE).getAsString(StructuredName.DISPLAY_NAME));
    }

    @Test
    public void typedContactIsDroppedOnlyOnceBackIsConfirmed() {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
                .putExtra("add_info", "{\"phone\":\"13912345678\"}");
        TEditPerson screen = Robolectric.buildActivity(TEditPerson.class, intent).setup().get();
        ViewGroup names = (ViewGroup) screen.findViewById(R.id.name_container);
        ((EditText) names.getChildAt(0).findViewById(R.id.content)).setText("Li Lei");
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.edit_person_confirm_cancel),
                ((TextView) ask.findViewById(R.id.msg)).getText().toString());
        ask.findViewById(R.id.positiveBtn).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(saved.isEmpty());
    }
}
