package com.daltedex.smartdialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.TPicker;
import com.daltedex.smartdialer.contactshift.ContactsShiftGuideActivity;
import com.daltedex.smartdialer.contactshift.ShiftContactsActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.adapter.ContactListAdapter;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.tperson.TPersonNew;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contacts slide lists the phone's contacts under their index letters, a Chinese name under
 * the first letter of its pinyin, a name that starts with no letter under '#', which comes first;
 * a row opens the contact's detail, and the contact-shift entry, which shows its name, its guide on
 * first use.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideContactTest {

    /** The app that the program's singletons were made with; a test that starts from its own app gives it back. */
    private final Context before = AppContext2.getContext();

    @After
    public void restoreContext() {
        AppContext2.setContext(before);
    }

    /** The phone's contacts, of which Li Lei is a favourite. */
    public static class StarredContacts extends DialerSlideScreenTest.Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor all = super.query(uri, projection, selection, args, order);
            int starred = Arrays.asList(projection).indexOf("starred");
            int id = Arrays.asList(projection).indexOf("_id");
            MatrixCursor cursor = new MatrixCursor(projection);
            while (all.moveToNext()) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = all.getString(i);
                }
                if (starred >= 0 && id >= 0 && all.getLong(id) == 1) {
                    row[starred] = 1;
                }
                cursor.addRow(row);
            }
            all.close();
            return cursor;
        }
    }

    /**
     * The phone's contacts as its provider keeps what apps write to it: contacts added, deleted
     * and starred, each change announced on the provider's address, as the platform's provider does.
     */
    public static class PhoneContacts extends DialerSlideScreenTest.Contacts {
        final List<Object[]> added = new ArrayList<Object[]>(); // id, name, number
        final Set<Long> deleted = new HashSet<Long>();
        final Set<Long> starred = new HashSet<Long>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean data = uri.getPathSegments().get(0).equals("data");
            int id = Arrays.asList(projection).indexOf(data ? "contact_id" : "_id");
            int star = Arrays.asList(projection).indexOf("starred");
            List<Object[]> rows = new ArrayList<Object[]>();
            Cursor phone = super.query(uri, projection, selection, args, order);
            while (phone.moveToNext()) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = phone.getString(i);
                }
                rows.add(row);
            }
            phone.close();
            for (Object[] contact : added) {
                if (uri.getLastPathSegment().equals("photo") || "contact_id=?".equals(selection) && !contact[0].toString().equals(args[0])) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    String column = projection[i];
                    row[i] = column.equals("_id") ? (data ? 10 * (Long) contact[0] : contact[0]) : column.equals("contact_id") ? contact[0]
                            : column.startsWith("display_name") ? contact[1] : column.equals("data1") ? contact[2]
                            : column.equals("mimetype") ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                            : column.equals("data15") ? null : column.equals("data2") || column.equals("has_phone_number") ? 1 : 0;
                }
                rows.add(row);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                if (id < 0 || !deleted.contains(Long.valueOf(row[id].toString()))) {
                    if (star >= 0 && id >= 0) {
                        row[star] = starred.contains(Long.valueOf(row[id].toString())) ? 1 : 0;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        /** A contact that an app adds, with its name and number. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = 5 + added.size();
            added.add(new Object[] {id, values.getAsString("display_name"), values.getAsString("data1")});
            getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
            return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(ContentUris.parseId(uri));
            getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
            return 1;
        }

        /** Stars or unstars the contacts that "_id IN (2,4)" names, as the contact model writes it. */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            String[] ids = selection.replaceAll("[^0-9,]", "").split(",");
            for (String id : ids) {
                if (values.getAsBoolean(Contacts.STARRED)) {
                    starred.add(Long.valueOf(id));
                } else {
                    starred.remove(Long.valueOf(id));
                }
            }
            getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
            return ids.length;
        }
    }

    /** The app loads the phone's contacts from the given provider, as after a permission is granted. */
    private static PhoneContacts loadPhoneContacts() throws InterruptedException {
        DialerSlideScreenTest.startContactsAfresh();
        PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ContactSnapshot.getInstance().scheduleReloadTasks();
        assertTrue(DialerSlideScreenTest.eventually(() -> ContactSnapshot.getInstance().getContactByName("7-Eleven") != null));
        return phone;
    }

    /** TStartup turned to the contacts slide, once its list holds the four contacts. */
    static SlideContact openContacts(TStartup activity) throws InterruptedException {
        activity.changeSlide(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SlideContact contacts = (SlideContact) activity.getCurrentSlide();
        final ContactListAdapter list = contacts.contactAdapter;
        assertTrue(DialerSlideScreenTest.eventually(() -> list.getCount() == 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return contacts;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.main)).getText().toString();
    }

    /** The row that shows the name, among those on screen. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.main) != null && name.equals(name(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view of the type that shows the text. */
    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp") // a screen that shows less than the whole list
    public void contactsAreListedUnderTheirIndexLettersThatTheBarJumpsTo() throws InterruptedException {
        DialerSlideScreenTest.loadContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        SlideContact contacts = openContacts(activity);

        ContactListAdapter list = contacts.contactAdapter;
        assertEquals("7-Eleven", list.getItem(0).name);
        assertEquals("Li Lei", list.getItem(1).name);
        assertEquals("Wang Fang", list.getItem(2).name);
        assertEquals("\u5f20\u4f1f", list.getItem(3).name);
        assertArrayEquals(new Object[] {'#', 'L', 'W', 'Z'}, list.getSections());

        ListView listView = (ListView) activity.findViewById(R.id.list);
        assertTrue("the list takes the screen", listView.getHeight() > 0);
        assertEquals("7-Eleven", name(listView.getChildAt(listView.getHeaderViewsCount())));
        assertTrue(row(listView, "Li Lei").getHeight() > 0);

        // a tap on the bar's W (the 25th of its 29 labels) brings Wang Fang to the top
        View bar = activity.findViewById(R.id.fast_scroller);
        float y = 24.5f / 29 * bar.getHeight();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Wang Fang", name(listView.getChildAt(0)));
        assertEquals(0, listView.getChildAt(0).getTop());
    }

    @Test
    public void aRowOpensTheContactsDetailWhoseActionsWork() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.setContext(app); // the app of this test, which starts the calls and messages
        DialerSlideScreenTest.loadContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        openContacts(activity);
        ListView listView = (ListView) activity.findViewById(R.id.list);
        View row = row(listView, "7-Eleven");
        int position = listView.getPositionForView(row);
        listView.performItemClick(row, position, listView.getItemIdAtPosition(position));

        Intent open = shadowOf(activity).getNextStartedActivity();
        ResolveInfo screen = activity.getPackageManager().resolveActivity(open, 0);
        assertEquals(TPersonNew.class.getName(), screen.activityInfo.name);
        TPersonNew detail = Robolectric.buildActivity(TPersonNew.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("7-Eleven", ((TextView) detail.findViewById(R.id.name)).getText().toString());

        View number = find(detail.getWindow().getDecorView(), TextView.class, "136-0013-6000");
        View numberRow = number;
        while (!numberRow.hasOnClickListeners()) {
            numberRow = (View) numberRow.getParent();
        }
        // the phone's telephony, made once per process, places the call
        AppContext2.getInstance().getDialRuleManager().setCurrentProfile(-1); // no dial rules chosen
        PrefUtil.deleteKey("dualsim_last_call_slot");
        numberRow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("called on the SIM", 1, PrefUtil.getKeyInt("dualsim_last_call_slot", 0));
        PrefUtil.deleteKey("dualsim_last_call_slot");

        // the phone's SMS app, which takes smsto: addresses
        ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.ComposeMessage");
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addDataScheme("smsto");
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, smsto);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.sms).performClick();
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:13600136000", message.getDataString());
        shadowOf(app.getPackageManager()).removeActivity(sms);
    }

    @Test
    public void contactShiftShowsItsGuideOnFirstUse() throws InterruptedException {
        DialerSlideScreenTest.loadContacts();
        ActivityController<TStartup> controller = Robolectric.buildActivity(TStartup.class).setup();
        TStartup activity = controller.get();
        SlideContact contacts = openContacts(activity);
        // back to the app, the contacts slide shows its entries
        controller.pause().resume();
        TextView title = contacts.contactsShiftEntry.findViewById(R.id.title);
        assertTrue("the entry shows its name", title.isShown());
        assertEquals(activity.getString(R.string.contacts_shift_entrance_title), title.getText().toString());
        contacts.contactsShiftEntry.performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsShiftGuideActivity.class.getName(), guide.getComponent().getClassName());

        ContactsShiftGuideActivity intro = Robolectric.buildActivity(ContactsShiftGuideActivity.class, guide).setup().get();
        intro.findViewById(R.id.enable_button).performClick();
        assertEquals(ShiftContactsActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // once the guide was gone through, the entry opens the moving at once
        contacts.contactsShiftEntry.performClick();
        assertEquals(ShiftContactsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PrefUtil.deleteKey("contacts_shift_show_new_guide");
        PrefUtil.deleteKey("contacts_shift_new");
    }

    @Test
    public void aLongPressedRowShowsItsMenuWhoseEditOpensTheEditor() throws InterruptedException {
        DialerSlideScreenTest.loadContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        openContacts(activity);
        ListView listView = (ListView) activity.findViewById(R.id.list);
        assertTrue(row(listView, "Li Lei").performLongClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        View edit = row(listView, "Li Lei").findViewById(R.id.edit_contact);
        assertTrue("the menu shows in the pressed row", edit != null && edit.isShown());
        assertEquals(null, row(listView, "Wang Fang").findViewById(R.id.edit_contact));
        edit.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TEditPerson.class.getName(), open.getComponent().getClassName());
        assertEquals("content://com.android.contacts/contacts/1", open.getDataString());
    }

    @Test
    public void aFavouriteAboveTheListShowsItsCard() throws InterruptedException {
        DialerSlideScreenTest.startContactsAfresh();
        Robolectric.setupContentProvider(StarredContacts.class, "com.android.contacts");
        ContactSnapshot.getInstance().scheduleReloadTasks();
        assertTrue(DialerSlideScreenTest.eventually(() -> ContactSnapshot.getInstance().getContactByName("7-Eleven") != null));
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        openContacts(activity);
        View favourites = ((ListView) activity.findViewById(R.id.list)).getChildAt(0);
        assertNull(find(favourites, TextView.class, "Wang Fang"));

        View favourite = find(favourites, TextView.class, "Li Lei");
        assertTrue(favourite.isShown());
        while (!favourite.hasOnClickListeners()) {
            favourite = (View) favourite.getParent();
        }
        favourite.performClick();
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Li Lei", ((TextView) card.findViewById(R.id.starred_name)).getText().toString());
        assertTrue(find(card, TextView.class, "138-0013-8000").isShown());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void favouritesStarredFromTheSlidesMenuShowUnderItsFavouritesHeader() throws InterruptedException {
        PhoneContacts phone = loadPhoneContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        SlideContact contacts = openContacts(activity);
        assertFalse(contacts.favoriteTitle.isShown());
        View favourites = ((ListView) activity.findViewById(R.id.list)).getChildAt(0);
        assertNull(find(favourites, TextView.class, "Wang Fang"));

        activity.findViewById(R.id.contact_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.contact_action_add_to_fav).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ActivityController<TPicker> screen = Robolectric.buildActivity(TPicker.class, pick).setup();
        TPicker picker = screen.get();
        ListView list = (ListView) picker.findViewById(R.id.picker_list);
        assertTrue(DialerSlideScreenTest.eventually(() -> list.getCount() == 4 && list.getChildCount() > 2));
        // 7-Eleven and Wang Fang
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.check)).isChecked());
        picker.findViewById(R.id.funcbar_right).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screen.pause().stop().destroy();

        assertTrue(DialerSlideScreenTest.eventually(() -> find(favourites, TextView.class, "Wang Fang") != null));
        assertEquals(new HashSet<Long>(Arrays.asList(2L, 4L)), phone.starred);
        assertTrue(contacts.favoriteTitle.isShown());
        assertTrue(find(favourites, TextView.class, "Wang Fang").isShown());
        assertTrue(find(favourites, TextView.class, "7-Eleven").isShown());
        assertNull(find(favourites, TextView.class, "Li Lei"));
    }

    /**
     * At a first start, with the process up: another app adds a contact and the provider announces
     * it. The contacts watch builds the snapshot on its own thread, holding the snapshot's lock, and
     * waits for no main thread meanwhile; the main screen, which needs that snapshot, then opens and
     * lists the new contact.
     */
    @Test
    public void aContactAddedBeforeTheFirstStartShowsOnTheContactsPage() throws InterruptedException {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(Looper.getMainLooper()).idle(); // the process is up and idle
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Zhao Min");
        contact.put("data1", "13500135000");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contact);
        for (int i = 0; i < 200 && !ContactSnapshot.hasInstance(); i++) {
            if (!snapshotUnderway()) { // till then the main thread runs on: the announcement reaches the watch
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(50);
        }
        try {
            assertTrue("the watch built the snapshot without the main thread", ContactSnapshot.hasInstance());
        } finally {
            shadowOf(Looper.getMainLooper()).idle(); // else the start would wait for good
        }
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        activity.changeSlide(0);
        ListView listView = (ListView) activity.findViewById(R.id.list);
        assertTrue(DialerSlideScreenTest.eventually(() -> row(listView, "Zhao Min") != null));
        assertEquals(5, ((SlideContact) activity.getCurrentSlide()).contactAdapter.getCount());
    }

    /** Whether a thread is in the contact snapshot's constructor. */
    private static boolean snapshotUnderway() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(ContactSnapshot.class.getName()) && frame.getMethodName().equals("<init>")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void contactsThatAnotherAppAddsAndRemovesComeAndLeaveTheOpenList() throws InterruptedException {
        loadPhoneContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        ContactListAdapter list = openContacts(activity).contactAdapter;
        ListView listView = (ListView) activity.findViewById(R.id.list);

        ContentResolver otherApp = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Zhao Min");
        contact.put("data1", "13500135000");
        otherApp.insert(ContactsContract.RawContacts.CONTENT_URI, contact);
        assertTrue(DialerSlideScreenTest.eventually(() -> row(listView, "Zhao Min") != null));
        assertEquals(5, list.getCount());

        otherApp.delete(ContentUris.withAppendedId(Contacts.CONTENT_URI, 2), null, null);
        assertTrue(DialerSlideScreenTest.eventually(() -> row(listView, "Wang Fang") == null));
        assertEquals(4, list.getCount());
        assertTrue(row(listView, "Zhao Min").isShown());
    }
}
