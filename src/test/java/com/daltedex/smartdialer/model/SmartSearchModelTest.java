package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.daltedex.smartdialer.model.provider.ContactSmartSearchProvider;
import com.daltedex.smartdialer.model.sync.ContactItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Smart search: the contact the user picks for typed digits comes first for those digits next
 * time, and the clicks are kept in ContactSmartSearchProvider for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSearchModelTest {

    private TEngine engine;

    @Before
    public void twoContactsForTheSameDigits() {
        // the clicks are kept on mounted storage; the provider is created on such a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(ContactSmartSearchProvider.class, ContactSmartSearchProvider.contentUri.getAuthority());
        engine = TEngine.getInst();
        engine.nativeInitSmartSearchIndex(new com.daltedex.smartdialer.model.entity.SmartSearchItem[0]);
        engine.addContactList(new ContactItem[] {new ContactItem(9201, "Zhang Wei", 0, 0), new ContactItem(9202, "Zhao Wen", 0, 0)});
    }

    @After
    public void forgetTheTestsContactsAndClicks() {
        // the engine outlives a test, as it outlives a screen
        engine.deleteContact(9201);
        engine.deleteContact(9202);
        engine.nativeInitSmartSearchIndex(new com.daltedex.smartdialer.model.entity.SmartSearchItem[0]);
    }

    private void runSmartSearchTasks() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("ModelSmartSearchExecutor")) {
                shadowOf(looper).idle();
            }
        }
    }

    private long first(String digits) {
        return engine.query(digits, true, false).get(0).getId();
    }

    @Test
    public void pickedContactComesFirstForTheSameDigitsAndIsKept() {
        assertEquals(9201, first("94"));
        AppContext2.getInstance().getSmartSearchModel().increaseClickedTimes("94", 9202, 1);
        runSmartSearchTasks();
        assertEquals(9202, first("94"));

        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactSmartSearchProvider.contentUri, null, "contact_id=?", new String[] {"9202"}, null);
        c.moveToFirst();
        assertEquals("94", c.getString(c.getColumnIndex("smart_search_key")));
        assertEquals(1, c.getInt(c.getColumnIndex("clicked_times")));
        c.close();
    }

    @Test
    public void keptClicksAreLoadedIntoTheEngineIndex() {
        ContentValues row = new ContentValues();
        row.put("smart_search_key", "94");
        row.put("contact_id", 9202);
        row.put("clicked_times", 3);
        row.put("hit_type", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactSmartSearchProvider.contentUri, row);

        AppContext2.getInstance().getSmartSearchModel().scheduleIndexLoad();
        runSmartSearchTasks();
        assertEquals(9202, first("94"));
    }
}
