package com.daltedex.smartdialer.editperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.provider.ContactsContract.CommonDataKinds.Organization;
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
 * and number; without a name it is saved under its number. Its photo opens the photo picker,
 * whose gallery choice opens the gallery. A crop without a picture leaves an edit screen open
 * that was made anew on the way.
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

    /** The address book holding contact 3, whose raw contact is 7. */
    public static class OneContact extends AddressBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!ContactsContract.RawContacts.CONTENT_URI.equals(uri)) {
                return super.query(uri, projection, selection, args, sort);
            }
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[] {7L, "com.google", "me@example.com"});
            return rows;
        }
    }

    @Before
    public void setUp() {
        saved.clear();
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    private static TEditPerson save(String name) throws InterruptedException {
        return save("{\"phone\":\"13912345678\"}", name);
    }

    /** Saves a new contact made from addInfo, with name typed over it unless null. */
    private static TEditPerson save(String addInfo, String name) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
                .putExtra("add_info", addInfo);
        TEditPerson screen = Robolectric.buildActivity(TEditPerson.class, intent).setup().get();
        ViewGroup names = (ViewGroup) screen.findViewById(R.id.name_container);
        if (name != null) {
            ((EditText) names.getChildAt(0).findViewById(R.id.content)).setText(name);
        }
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

    @Test(timeout = 60000)
    public void contactFromANameWithoutANumberKeepsTheNameAndGetsNoEmptyCompany() throws Exception {
        assertTrue(save("{\"name\":\"Li Lei\"}", null).isFinishing());
        assertEquals("Li Lei", row(StructuredName.CONTENT_ITEM_TYPE).getAsString(StructuredName.DISPLAY_NAME));
        assertNull(row(Organization.CONTENT_ITEM_TYPE));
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

    @Test
    public void photoOpensThePickerWhoseGalleryChoiceOpensTheGallery() {
        TEditPerson screen = Robolectric.buildActivity(TEditPerson.class,
                new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)).setup().get();
        screen.findViewById(R.id.photo).performClick();
        java.util.List<android.view.View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(screen.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        android.view.View picker = windows.get(windows.size() - 1);
        picker.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 480, 800);
        TextView gallery = (TextView) picker.findViewById(R.id.set_avatar_item2);
        assertTrue("the choice is a row with its word", gallery.getHeight() > 0 && gallery.length() > 0);
        assertTrue(picker.findViewById(R.id.set_avatar_item1).getHeight() > 0);
        assertTrue(picker.findViewById(R.id.cancel).getHeight() > 0);

        // the phone's gallery, mounted storage
        android.content.Context before = com.daltedex.smartdialer.model.AppContext2.getContext();
        com.daltedex.smartdialer.model.AppContext2.setContext(screen.getApplication());
        try {
            android.content.ComponentName gallery2 = new android.content.ComponentName("com.android.gallery", "com.android.gallery.Pick");
            android.content.IntentFilter images = new android.content.IntentFilter(Intent.ACTION_GET_CONTENT);
            images.addCategory(Intent.CATEGORY_DEFAULT);
            images.addDataType("image/*");
            org.robolectric.Shadows.shadowOf(screen.getPackageManager()).addActivityIfNotPresent(gallery2);
            org.robolectric.Shadows.shadowOf(screen.getPackageManager()).addIntentFilterForActivity(gallery2, images);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            gallery.performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult pick =
                    org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            assertEquals(6, pick.requestCode);
            assertFalse("the picker closed", picker.isAttachedToWindow());
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        } finally {
            com.daltedex.smartdialer.model.AppContext2.setContext(before);
        }
    }

    @Test
    public void cropWithoutAPictureForAContactMadeAnewOnTheWayLeavesTheScreenOpen() {
        Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);
        org.robolectric.android.controller.ActivityController<TEditPerson> controller = Robolectric.buildActivity(TEditPerson.class,
                new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 3))).setup();
        controller.get().findViewById(R.id.photo).performClick();
        // the screen is made anew while the crop app is in front, and the crop gives no picture
        controller.recreate();
        org.robolectric.Shadows.shadowOf(controller.get()).callOnActivityResult(8, android.app.Activity.RESULT_OK, new Intent());
        assertFalse(controller.get().isFinishing());
    }
}
