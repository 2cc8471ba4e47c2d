package com.daltedex.smartdialer.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Private contacts: numbers hidden under a name in the app's own store, edited there, looked up
 * by the dialer; the lock code set with a security question, and kept in a file that survives
 * the loss of the settings; the store's uris and batches; the prompt after contacts are deleted;
 * the screen that adds a private contact by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // the settings outlive a test
        PrefUtil.deleteKey(".private_password_key");
        PrefUtil.deleteKey("private_contact_delete_calllog_contacts");
    }

    /**
     * Whether the check holds once the contacts' snapshot has reread the private store, as the
     * screens have it do after a change (lookups use the snapshot once it is loaded).
     */
    private static boolean eventually(java.util.concurrent.Callable<Boolean> check) throws Exception {
        ContactSnapshot.getInstance().schedulePrivateLoad();
        for (int i = 0; i < 100 && !check.call(); i++) {
            Thread.sleep(20);
        }
        return check.call();
    }

    private static boolean named(String number, String name) throws Exception {
        return eventually(() -> {
            PrivateEntry entry = PrivacyManager.getPrivateContact(number);
            return name == null ? entry == null : entry != null && name.equals(entry.name);
        });
    }

    @Test
    public void unknownNumbersMoveToPrivateContactAndAreEdited() throws Exception {
        PrivacyManager.moveContactsToPrivate(null, new HashSet<String>(Arrays.asList("13800138000", "02161234567")),
                "Bob", false);

        assertTrue(named("13800138000", "Bob"));
        PrivateEntry bob = PrivacyManager.getPrivateContact("13800138000");
        assertEquals(bob.index, PrivacyManager.getPrivateContact("02161234567").index);
        assertTrue(eventually(() -> PrivacyManager.isPrivateNumber("13800138000")));
        assertFalse(PrivacyManager.isPrivateNumber("13900000000"));

        PrivateEntry edited = new PrivateEntry();
        edited.index = bob.index;
        edited.name = "Robert";
        edited.items.add(new PhoneEntry("13900000000", 2));
        PrivacyManager.updatePrivateContact(edited);

        assertTrue(named("13900000000", "Robert"));
        assertTrue("the old numbers are replaced", named("13800138000", null));
    }

    @Test
    public void unknownNumbersWithoutNameEachBecomeOneContact() throws Exception {
        PrivacyManager.moveContactsToPrivate(null, new HashSet<String>(Arrays.asList("10086", "10010")), null, false);

        assertTrue(named("10086", "10086"));
        assertTrue(named("10010", "10010"));
        assertTrue(PrivacyManager.getPrivateContact("10086").index != PrivacyManager.getPrivateContact("10010").index);
    }

    @Test
    public void lockCodeIsSetWithQuestionAndRestoredFromFile() {
        assertFalse(PrivatePasswordUtil.saveQuestionPassword("123", 1, "cat"));
        assertFalse(PrivatePasswordUtil.saveQuestionPassword("1234", 1, ""));
        assertTrue(PrivatePasswordUtil.saveQuestionPassword("1234", 1, "cat"));

        assertTrue(PrivatePasswordUtil.hasPassword());
        assertTrue(PrivatePasswordUtil.verifyLockCode("#1234"));
        assertFalse(PrivatePasswordUtil.verifyLockCode("#4321"));
        assertFalse("the code starts with #", PrivatePasswordUtil.verifyLockCode("1234"));
        assertFalse(PrivatePasswordUtil.verifyLockCode("#12345"));

        assertTrue(PrivatePasswordUtil.savePassword("4321"));
        assertTrue(PrivatePasswordUtil.verifyLockCode("#4321"));
        assertEquals("the question stays", 1, PrivatePasswordUtil.getQuestionNumber());

        PrefUtil.deleteKey(".private_password_key");
        PrefUtil.deleteKey(".private_question_number_key");
        PrefUtil.deleteKey(".private_question_answer_key");
        assertFalse(PrivatePasswordUtil.verifyLockCode("#4321"));
        assertTrue(PrivatePasswordUtil.restorePasswordFromFile());
        assertTrue(PrivatePasswordUtil.verifyLockCode("#4321"));
        assertEquals(PrivatePasswordUtil.hashSha("cat"), PrivatePasswordUtil.getQuestionAnswer());
    }

    @Test
    public void noPasswordFileNoRestore() {
        new File(PrivacyManager.getPrivacyDir(".privacy"), "private_password").delete();
        assertFalse(PrivatePasswordUtil.restorePasswordFromFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse("without storage nothing is saved", PrivatePasswordUtil.savePassword("1234"));
    }

    @Test
    public void providerServesRowUrisAndRefusesOthers() throws Exception {
        ContentValues values = new ContentValues();
        values.put("name", "Ann");
        Uri ann = resolver.insert(PrivateContactProvider.CONTACT_URI, values);
        values.put("name", "Ben");
        resolver.insert(PrivateContactProvider.CONTACT_URI, values);

        try (Cursor c = resolver.query(ann, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Ann", c.getString(c.getColumnIndex("name")));
        }
        assertEquals("vnd.android.cursor.item/vnd.daltedex.privacy.private_contact", resolver.getType(ann));
        assertEquals(1, resolver.delete(ann, null, null));
        try {
            resolver.query(Uri.parse("content://" + PrivateContactProvider.AUTHORITY + "/other"), null, null, null, null);
            fail("an unknown table is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void failingBatchLeavesStoreUnchanged() {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        batch.add(ContentProviderOperation.newInsert(PrivateContactProvider.CONTACT_URI).withValue("name", "Cid").build());
        batch.add(ContentProviderOperation.newInsert(PrivateContactProvider.NUMBER_URI).withValue("no_such_column", "1").build());
        try {
            resolver.applyBatch(PrivateContactProvider.AUTHORITY, batch);
            fail();
        } catch (Exception expected) {
        }
        try (Cursor c = resolver.query(PrivateContactProvider.CONTACT_URI, null, "name=?", new String[] {"Cid"}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void numbersAreQuotedInTheInClause() throws Exception {
        assertEquals(" IN ('123','o''k')", PrivacyManager.buildInClause(Arrays.asList("123", "o'k")));
        PrivacyManager.moveContactsToPrivate(null, Collections.singleton("1'2"), "Q", false);
        assertTrue(eventually(() -> PrivacyManager.isPrivateNumber("1'2")));
    }

    @Test
    public void callsStayInTheSystemLogWhenThePrivateCopyFails() throws Exception {
        Robolectric.setupContentProvider(com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest.SystemCallLog.class,
                android.provider.CallLog.AUTHORITY);
        resolver.delete(com.daltedex.smartdialer.model.provider.CalllogProvider.contentUri, null, null);
        android.database.sqlite.SQLiteDatabase system = com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest.SystemCallLog.db;
        system.execSQL("insert into calls values (7, 0, '13700137000', 5000, 30, 1, '', '', 0)");
        ContentValues call = new ContentValues();
        call.put("system_row_id", 7);
        call.put("number", "13700137000");
        call.put("normalized_number", "+8613700137000");
        call.put("date", 5000L);
        resolver.insert(com.daltedex.smartdialer.model.provider.CalllogProvider.contentUri, call);
        // a call hidden before at the same moment: the private log takes one call a date
        ContentValues hidden = new ContentValues();
        hidden.put("number", "13500135000");
        hidden.put("date", 5000L);
        Uri earlier = resolver.insert(PrivateContactProvider.CALLLOG_URI, hidden);

        PrivacyManager.hideCallLogs(Collections.singletonList("13700137000"));
        try (Cursor c = system.rawQuery("select _id from calls where _id=7", null)) {
            assertEquals("the call is kept where it was", 1, c.getCount());
        }

        // a private contact's new call, which the call-log sync moves into the private log
        com.daltedex.smartdialer.DialerSlideScreenTest.loadContacts();
        PrivacyManager.moveContactsToPrivate(null, Collections.singleton("13600136001"), "P", false);
        assertTrue(eventually(() -> PrivacyManager.isPrivateNumber("13600136001")));
        system.execSQL("insert into calls values (11, 1, '13600136001', 5000, 0, 3, '', '', 0)");
        system.execSQL("insert into calls values (12, 0, '13900139012', 6000, 10, 1, '', '', 0)");
        com.daltedex.smartdialer.model.AppContext2.getInstance().updateCalllogWatch();
        assertTrue(copied(12));
        // a later call: its copy shows that the pass above has ended
        system.execSQL("insert into calls values (13, 0, '13900139013', 7000, 10, 1, '', '', 0)");
        com.daltedex.smartdialer.model.AppContext2.getInstance().updateCalllogWatch();
        assertTrue(copied(13));
        try (Cursor c = system.rawQuery("select _id from calls where _id=11", null)) {
            assertEquals("the private contact's call is kept where it was", 1, c.getCount());
        }
        resolver.delete(com.daltedex.smartdialer.model.provider.CalllogProvider.contentUri, null, null);
        resolver.delete(earlier, null, null);
    }

    /** A private contact of one number, as the snapshot that the detail screen restores from holds it. */
    private static int privateContact(String number, String name) throws Exception {
        PrivacyManager.moveContactsToPrivate(null, Collections.singleton(number), name, false);
        assertTrue(named(number, name));
        int id = PrivacyManager.getPrivateContact(number).index;
        ContactSnapshot.getInstance().schedulePrivateLoad();
        assertTrue(com.daltedex.smartdialer.DialerSlideScreenTest.eventually(() -> ContactSnapshot.getInstance().getPrivateGroup(id) != null));
        return id;
    }

    @Test
    public void contactStaysPrivateWhenThePhoneRefusesIt() throws Exception {
        int tutor = privateContact("13500135123", "Tutor");
        // the phone's contacts refuse a new contact, as without the right to write them
        Robolectric.setupContentProvider(com.daltedex.smartdialer.DialerSlideScreenTest.Contacts.class,
                android.provider.ContactsContract.AUTHORITY);
        PrivacyManager.restoreContact(tutor, true);
        try (Cursor c = resolver.query(PrivateContactProvider.CONTACT_URI, null, "_id=" + tutor, null, null)) {
            assertEquals("the contact is kept where it was", 1, c.getCount());
        }
        PrivacyManager.restoreContact(tutor, false);
    }

    @Test
    public void callsStayPrivateWhenTheSystemLogRefusesThem() throws Exception {
        int coach = privateContact("13500135124", "Coach");
        ContentValues call = new ContentValues();
        call.put("number", "13500135124");
        call.put("date", 8000L);
        Uri hidden = resolver.insert(PrivateContactProvider.CALLLOG_URI, call);
        // the phone's call log refuses the call; its contacts take the contact
        Robolectric.setupContentProvider(com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest.SystemCallLog.class,
                android.provider.CallLog.AUTHORITY);
        PrivacyManager.restoreContact(coach, true);
        try (Cursor c = resolver.query(hidden, null, null, null, null)) {
            assertEquals("the call is kept where it was", 1, c.getCount());
        }
        resolver.delete(hidden, null, null);
    }

    /** The phone's contacts, which count the deletes asked of them. */
    public static class CountingContacts extends com.daltedex.smartdialer.DialerSlideScreenTest.Contacts {
        static int deletes;

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return ++deletes;
        }
    }

    @Test
    public void contactStaysInThePhoneWhenThePrivateCopyFails() throws Exception {
        com.daltedex.smartdialer.DialerSlideScreenTest.loadContacts();
        Robolectric.setupContentProvider(CountingContacts.class, android.provider.ContactsContract.AUTHORITY);
        // a private store that takes no insert, as when it is full
        Robolectric.setupContentProvider(com.daltedex.smartdialer.DialerSlideScreenTest.Contacts.class, PrivateContactProvider.AUTHORITY);
        PrivacyManager.moveContactsToPrivate(Collections.singleton(1L), null, null, true); // Li Lei, removed from the phone
        assertEquals("Li Lei stays in the phone's contacts", 0, CountingContacts.deletes);
        com.daltedex.smartdialer.DialerSlideScreenTest.unloadContacts();
    }

    /** Whether the call-log sync has copied the system row into the dialer's call log. */
    private boolean copied(int systemRowId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            try (Cursor c = resolver.query(com.daltedex.smartdialer.model.provider.CalllogProvider.contentUri,
                    new String[] {"system_row_id"}, "system_row_id=" + systemRowId, null, null)) {
                if (c.getCount() > 0) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void secondDeletionOfSameContactAsksToDeleteCallLog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyManager.handleDeletedContact(activity, 5);
        assertNull(ShadowDialog.getLatestDialog());
        PrivacyManager.handleDeletedContact(activity, 7);
        PrivacyManager.handleDeletedContact(activity, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("", PrefUtil.getKeyString("private_contact_delete_calllog_contacts", null));

        dialog.findViewById(com.daltedex.common.R.id.positiveBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5L, PrefUtil.getKeyLong("private_contact_delete_calllog_twice_contact", 0));
        assertEquals(PrivateContactGuideActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PrivacyManager.handleDeletedContact(activity, 9);
        PrivacyManager.handleDeletedContact(activity, 9);
        assertSame("answered once, never asked again", dialog, ShadowDialog.getLatestDialog());
        PrefUtil.deleteKey("private_contact_delete_calllog_twice_contact");
    }

    private void waitUntilFinishing(Activity screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20); // saved in the background
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void contactAddedByHandIsKeptPrivate() throws Exception {
        PrivateContactEditActivity edit = Robolectric.buildActivity(PrivateContactEditActivity.class,
                new android.content.Intent().putExtra("extra_private_number", "13600136000")).setup().get();
        android.view.ViewGroup numbers = (android.view.ViewGroup) edit.findViewById(com.daltedex.common.R.id.edit_phone_section);
        assertEquals("the number and an empty row", 2, numbers.getChildCount());
        ((android.widget.EditText) numbers.getChildAt(1).findViewById(com.daltedex.common.R.id.content)).setText("021-5555 0000");
        assertEquals("typing in the last row adds one", 3, numbers.getChildCount());
        ((android.widget.EditText) edit.findViewById(com.daltedex.common.R.id.edit_name_section)
                .findViewById(com.daltedex.common.R.id.content)).setText("Dentist");

        edit.findViewById(com.daltedex.common.R.id.save).performClick();
        waitUntilFinishing(edit);
        assertTrue(edit.isFinishing());
        assertTrue(named("13600136000", "Dentist"));
        assertTrue(named("02155550000", "Dentist"));
    }
}
