package com.daltedex.smartdialer.contactshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import example.poll.ContactsShiftRelay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Moving contacts by contact shift: the old phone posts its contacts to the relay under the id
 * that its QR code shows, and the new phone, having scanned the code, polls them and saves them.
 * The relay is the stand-in on this machine, reached through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactShiftTest {

    /** The app that the program's singletons were made with; a test that starts from its own app gives it back. */
    private final Context before = AppContext2.getContext();

    @After
    public void restoreContext() {
        AppContext2.setContext(before);
    }

    static final List<ContentValues> saved = new ArrayList<ContentValues>();

    /** The address book: the old phone's two contacts as data rows; the new phone's rows are kept. */
    public static class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.equals(Data.CONTENT_URI) || projection != null) {
                return null;
            }
            MatrixCursor rows = new MatrixCursor(new String[] {Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.IS_PRIMARY,
                    "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9"});
            rows.addRow(new Object[] {7, StructuredName.CONTENT_ITEM_TYPE, 0, "Li Lei", "Lei", "Li", null, null, null, null, null, null});
            rows.addRow(new Object[] {7, Phone.CONTENT_ITEM_TYPE, 1, "13800138000", Phone.TYPE_MOBILE, null, null, null, null, null, null, null});
            rows.addRow(new Object[] {8, StructuredName.CONTENT_ITEM_TYPE, 0, "Wang Fang", "Fang", "Wang", null, null, null, null, null, null});
            rows.addRow(new Object[] {8, Phone.CONTENT_ITEM_TYPE, 0, "01062345678", Phone.TYPE_HOME, null, null, null, null, null, null, null});
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("uri", uri.toString());
            saved.add(values);
            return ContentUris.withAppendedId(uri, 100 + saved.size());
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

    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** What a scanner reads from the QR code on the screen. */
    private static String scan(ImageView code) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static ContentValues savedRow(String mimeType, String data1) {
        for (ContentValues values : saved) {
            if (mimeType.equals(values.getAsString(Data.MIMETYPE)) && data1.equals(values.getAsString("data1"))) {
                return values;
            }
        }
        return null;
    }

    @Test(timeout = 120000)
    public void contactsSentFromOnePhoneAreSavedOnTheOther() throws Exception {
        saved.clear();
        AppContext2.setContext(RuntimeEnvironment.getApplication()); // the app of this test, whose address book is set up
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        ContactsShiftRelay relay = new ContactsShiftRelay();
        relay.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(relay.getPort()));
        try {
            ShiftContactsActivity oldPhone = Robolectric.buildActivity(ShiftContactsActivity.class).setup().get();
            assertTrue("the send button is on the screen", oldPhone.findViewById(R.id.send_text).getHeight() > 0);
            oldPhone.findViewById(R.id.send_text).performClick();
            SendContactsActivity sender = Robolectric.buildActivity(SendContactsActivity.class,
                    shadowOf(oldPhone).getNextStartedActivity()).setup().get();
            final TextView sent = (TextView) sender.findViewById(R.id.now_status);
            assertTrue(eventually(() -> sender.getString(R.string.contacts_shift_now_status_send_success).equals(sent.getText().toString())));

            ShiftContactsActivity newPhone = Robolectric.buildActivity(ShiftContactsActivity.class).setup().get();
            newPhone.findViewById(R.id.receive_text).performClick();
            ReceiveContactsActivity receiver = Robolectric.buildActivity(ReceiveContactsActivity.class,
                    shadowOf(newPhone).getNextStartedActivity()).setup().get();
            Intent scanner = shadowOf(receiver).getNextStartedActivity();
            assertEquals(ScanQRCodeActivity.class.getName(), scanner.getComponent().getClassName());
            assertTrue("the code is on the screen", sender.findViewById(R.id.qrcode_img).getHeight() > 0);
            String code = scan((ImageView) sender.findViewById(R.id.qrcode_img));
            shadowOf(receiver).receiveResult(scanner, ReceiveContactsActivity.RESULT_OK, new Intent().putExtra("qrcode", code));
            final TextView received = (TextView) receiver.findViewById(R.id.now_status);
            assertTrue(eventually(() -> receiver.getString(R.string.contacts_shift_now_status_insert_success).equals(received.getText().toString())));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            relay.stop();
        }

        assertEquals("Li Lei", savedRow(StructuredName.CONTENT_ITEM_TYPE, "Li Lei").getAsString(StructuredName.DISPLAY_NAME));
        ContentValues number = savedRow(Phone.CONTENT_ITEM_TYPE, "13800138000");
        assertEquals(Integer.valueOf(Phone.TYPE_MOBILE), number.getAsInteger(Phone.TYPE));
        assertEquals(savedRow(StructuredName.CONTENT_ITEM_TYPE, "Li Lei").getAsLong(Data.RAW_CONTACT_ID), number.getAsLong(Data.RAW_CONTACT_ID));
        assertEquals(Integer.valueOf(Phone.TYPE_HOME), savedRow(Phone.CONTENT_ITEM_TYPE, "01062345678").getAsInteger(Phone.TYPE));
        assertTrue(savedRow(StructuredName.CONTENT_ITEM_TYPE, "Wang Fang") != null);
    }
}
