package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.plugin.SinglehandActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.DialerItemTextViewNew;
import com.daltedex.smartdialer.widget.PhonePad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The dialer slide: keys tapped on the dial pad are typed into the number field, and the contacts
 * whose number or name's keys match what is typed are listed; a cleared input lists the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerSlideScreenTest {

    /** The phone's contacts: Li Lei (13800138000), Wang Fang (keys 9264, 13900139000), Zhang Wei, 7-Eleven. */
    public static class Contacts extends ContentProvider {
        private static final Object[][] CONTACTS = {{1L, "Li Lei"}, {2L, "Wang Fang"}, {3L, "\u5f20\u4f1f"}, {4L, "7-Eleven"}};
        private static final Object[][] PHONES = {{11L, 1L, "13800138000"}, {21L, 2L, "13900139000"}, {31L, 3L, "13700137000"}, {41L, 4L, "13600136000"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String table = uri.getPathSegments().get(0);
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = uri.getLastPathSegment().equals("photo") ? new Object[0][] // no contact has a photo
                    : table.equals("contacts") ? CONTACTS : table.equals("data") ? PHONES : new Object[0][];
            for (Object[] row : rows) {
                if ("contact_id=?".equals(selection) && !row[1].toString().equals(args[0])) {
                    continue; // a contact's own data rows, as the detail screen reads them
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    values[i] = column.equals("_id") ? row[0] : column.equals("contact_id") ? row[1]
                            : column.startsWith("display_name") ? row[1] : column.equals("data1") ? row[2]
                            : column.equals("mimetype") ? "vnd.android.cursor.item/phone_v2"
                            : column.equals("data15") ? null // no photo
                            : column.equals("data2") || column.equals("has_phone_number") ? 1 : 0;
                }
                cursor.addRow(values);
            }
            return cursor;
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
        public Uri insert(Uri uri, ContentValues values) {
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

    static boolean shows(View v, String name) {
        if (v instanceof DialerItemTextViewNew && name.equals(((DialerItemTextViewNew) v).getMain())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a row of the dialer's list, as its adapter builds it, shows the name. */
    static boolean listed(DialerSlideScreen dialer, String name) {
        ListAdapter adapter = dialer.callLogListView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (shows(adapter.getView(i, null, dialer.callLogListView), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits, running the main thread's work and letting the clock go on, until the condition holds;
     * the contacts load and the search run on their own threads.
     */
    public static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * The app loads the phone's contacts again, as after a permission is granted, and the reload
     * runs to its end: the numbers, which the search engine gets after the names, are found too.
     */
    public static void loadContacts() throws InterruptedException {
        startContactsAfresh();
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ContactSnapshot.getInstance().scheduleReloadTasks();
        idleSnapshotThread();
        assertTrue(eventually(() -> ContactSnapshot.getInstance().getContactByName("Li Lei") != null
                && ContactSnapshot.getInstance().getContactByName("7-Eleven") != null));
    }

    /**
     * Runs the work queued for the snapshot on its own thread: the newest of that name, since the
     * threads of snapshots that earlier tests left may wait for their test's main thread for good.
     */
    public static void idleSnapshotThread() {
        Looper newest = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("ContactSnapshot")
                    && (newest == null || looper.getThread().getId() > newest.getThread().getId())) {
                newest = looper;
            }
        }
        shadowOf(newest).idle();
    }

    /** The contact model and snapshot as a new process starts them, on this test's main thread. */
    public static void startContactsAfresh() {
        try {
            // Work that an earlier test handed to its main thread is dropped with that thread's
            // queue: a contact cache run left "running" holds back every later one, and a snapshot
            // task left waiting for the main thread waits for good. Both start afresh, as in a new
            // process.
            Field model = AppContext2.class.getDeclaredField("contactModel");
            model.setAccessible(true);
            model.set(AppContext2.getInstance(), null);
            // built on the main thread, as at the start; the snapshot's tasks wait for them. The
            // snapshot goes only once they stand: one built meanwhile on another thread would
            // hold its class's lock while it waited for this thread, which would wait for that lock
            AppContext2.getInstance().getContactGroupManager();
            AppContext2.getInstance().getContactModel();
            Field snapshot = ContactSnapshot.class.getDeclaredField("instance");
            snapshot.setAccessible(true);
            snapshot.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The search engine outlives a test, as it outlives a screen: the phone's contacts leave it. */
    public static void unloadContacts() {
        for (Object[] phone : Contacts.PHONES) {
            TEngine.getInst().deleteNumber((Long) phone[1], (Long) phone[0], null);
            TEngine.getInst().deleteContact((Long) phone[1]);
        }
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the key in the given column and row of the four-by-three pad. */
    static void tap(View pad, int column, int row) {
        tap(pad, (column + 0.5f) * pad.getWidth() / 3, (row + 0.5f) * pad.getHeight() / 4);
    }

    private static void tap(View pad, float x, float y) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void dialPadKeysSearchTheContacts() throws InterruptedException {
        loadContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialerSlideScreen dialer = (DialerSlideScreen) activity.getCurrentSlide();
        PhonePad pad = find(activity.getWindow().getDecorView(), PhonePad.class);
        assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);

        tap(pad, 0, 0);
        tap(pad, 2, 0);
        tap(pad, 1, 2);
        assertEquals("138", dialer.numberInput.getText().toString());
        assertEquals("138", dialer.currentInput);
        assertTrue(eventually(() -> listed(dialer, "Li Lei") && !listed(dialer, "Wang Fang")));

        activity.findViewById(com.daltedex.common.R.id.phonepad_del).performLongClick();
        assertTrue("a cleared input shows the call log again", eventually(() -> dialer.mAdapter.isCallLogMode()));
        tap(pad, 2, 2);
        tap(pad, 1, 0);
        assertEquals("92", dialer.currentInput);
        assertTrue(eventually(() -> listed(dialer, "Wang Fang") && !listed(dialer, "Li Lei")));
    }

    @Test
    public void singleHandSwitchMovesThePad() {
        ActivityController<TStartup> start = Robolectric.buildActivity(TStartup.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DialerSlideScreen dialer = (DialerSlideScreen) start.get().getCurrentSlide();
        PhonePad pad = find(start.get().getWindow().getDecorView(), PhonePad.class);

        start.pause().stop();
        SinglehandActivity page = Robolectric.buildActivity(SinglehandActivity.class).setup().get();
        SettingsCommonPage settings = (SettingsCommonPage) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        settings.getCell("singlehand_on").performClick();
        page.finish();
        start.restart().start().resume();
        // the screen's next frames lay it out again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // a little left of the middle of the top row: the second key of the full-width pad, the
        // first once the keys move right, leaving the left strip for the side switch
        tap(pad, 0.45f * pad.getWidth(), pad.getHeight() / 8f);
        assertEquals("1", dialer.currentInput);
    }

    @After
    public void twoHands() {
        PrefUtil.deleteKey("singlehand_on");
        unloadContacts();
    }
}
