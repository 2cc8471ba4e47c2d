package com.daltedex.smartdialer.oncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.ContactFilterTextViewUnskinable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Call notes: a note written from the caller window during a call is listed with the call's time
 * and shown when its caller is opened; the call's recordings are deleted in bulk.
 */
@RunWith(RobolectricTestRunner.class)
public class CallNoteTest {

    private static final String NUMBER = "02161234567";

    /** The context the program holds, where it hears the phone's state and shows its windows. */
    private final Context held = AppContext2.getContext();
    private final Application app = RuntimeEnvironment.getApplication();

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    private void state(String state) {
        shadowOf((TelephonyManager) held.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(
                TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? TelephonyManager.CALL_STATE_RINGING
                        : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ? TelephonyManager.CALL_STATE_OFFHOOK
                        : TelephonyManager.CALL_STATE_IDLE, NUMBER);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER);
        new CallStateReceiver().onReceive(held, intent);
    }

    private CallDisplayView shownToast() throws InterruptedException {
        WindowManager wm = (WindowManager) held.getSystemService(Context.WINDOW_SERVICE);
        // the look-up waits its turn behind earlier ones
        for (int i = 0; i < 900; i++) {
            ShadowLooper.idleMainLooper();
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
                if (view instanceof CallDisplayView) {
                    return (CallDisplayView) view;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @After
    public void tearDown() {
        state(TelephonyManager.EXTRA_STATE_IDLE);
        CallStateReceiver.handleCallState(held, null, "", TelephonyManager.EXTRA_STATE_IDLE);
        PrefUtil.deleteKey("toast_opened");
        PrefUtil.deleteKey("incoming_call_phonenum");
        File[] files = StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName()).listFiles();
        for (File file : files) {
            file.delete();
        }
        AppContext2.setContext(held);
    }

    /** The caller-id look-ups of this test's calls run at once, not behind those earlier tests left waiting. */
    @Before
    public void ownLookups() {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
    }

    @Test(timeout = 120000)
    public void noteOfACallIsListedWithItsTimeAndRecordingsAreDeletedInBulk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) held.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TEngine.getInst().setSIMAreaCode("10", 0);
        PrefUtil.setKey("toast_opened", true);
        PrefUtil.setKey("incoming_call_phonenum", true);

        // the phone rings, the call is answered, and the caller window is tapped for a note
        state(TelephonyManager.EXTRA_STATE_RINGING);
        CallDisplayView toast = shownToast();
        assertNotNull("the caller window is shown", toast);
        state(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // the screens the program starts from here on are this test's
        AppContext2.setContext(app);
        toast.findViewById(R.id.main_part).performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogPopup.class.getName(), editor.getComponent().getClassName());
        DialogPopup popup = Robolectric.buildActivity(DialogPopup.class, editor).setup().get();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Send the invoice");
        dialog.findViewById(R.id.positiveBtn).performClick();
        assertTrue(popup.isFinishing());
        state(TelephonyManager.EXTRA_STATE_IDLE);
        settle();

        // the call was also recorded, as the recorder names it
        File recording = RecordController.getRecordFile(NUMBER, "+862161234567");
        FileOutputStream out = new FileOutputStream(recording);
        out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        out.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // the notes screen lists the caller once, with the call's time
        CallNoteSetting notes = Robolectric.buildActivity(CallNoteSetting.class).setup().get();
        ViewGroup rows = (ViewGroup) notes.findViewById(R.id.content);
        assertEquals(1, rows.getChildCount());
        String time = ((TextView) rows.getChildAt(0).findViewById(R.id.alt)).getText().toString();
        assertTrue(time, time.startsWith(app.getString(R.string.today)));

        // opened, it shows the note and the recording
        rows.getChildAt(0).performClick();
        CallNoteSubSetting caller = Robolectric.buildActivity(CallNoteSubSetting.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = (ListView) caller.findViewById(R.id.listview_container).findViewById(R.id.content);
        settle();
        assertEquals("both rows show", 2, list.getChildCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView) {
                shown.append(((TextView) row).getText());
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("Send the invoice"));

        // the edit button of the notes screen deletes recordings in bulk
        notes.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        CallNoteBulkDelete bulk = Robolectric.buildActivity(CallNoteBulkDelete.class,
                shadowOf(notes).getNextStartedActivity()).setup().get();
        settle();
        bulk.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        bulk.findViewById(R.id.confirm).performClick();
        bulk.dialog.findViewById(R.id.positiveBtn).performClick();
        for (int i = 0; i < 100 && bulk.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            settle();
        }
        assertFalse(recording.exists());
    }

    @Test(timeout = 60000)
    public void recordingWhoseTimeDoesNotReadIsStillListedForBulkDelete() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File recording = new File(StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName()),
                "0$+862161234567$" + NUMBER + "$yesterday$.amr");
        FileOutputStream out = new FileOutputStream(recording);
        out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        out.close();

        CallNoteSetting notes = Robolectric.buildActivity(CallNoteSetting.class).setup().get();
        notes.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        CallNoteBulkDelete bulk = Robolectric.buildActivity(CallNoteBulkDelete.class,
                shadowOf(notes).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && bulk.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ListView list = (ListView) bulk.findViewById(R.id.list_call_note);
        assertTrue("the recording is listed", list.getAdapter().getCount() > 0);
    }

    @Test(timeout = 60000)
    public void listViewIsToldOfEachChangeOfItsRowsWhileRecordingsLoadAndAreDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int i = 0; i < 3; i++) {
            FileOutputStream out = new FileOutputStream(new File(StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName()),
                    "0$+8621610010" + i + "$10" + i + "$2024_01_15 10_0" + i + "_00$.amr"));
            out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
            out.close();
        }
        // the screen's work in the background starts once it is shown
        List<Runnable> waiting = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        CallNoteSetting notes = Robolectric.buildActivity(CallNoteSetting.class).setup().get();
        notes.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        CallNoteBulkDelete bulk = Robolectric.buildActivity(CallNoteBulkDelete.class,
                shadowOf(notes).getNextStartedActivity()).setup().get();
        Executor pool = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(pool);
        waiting.forEach(pool::execute);
        ListView list = (ListView) bulk.findViewById(R.id.list_call_note);

        // the recordings are read, and their rows wait for the main thread
        bulk.loadTask.get();
        assertEquals(list.getCount(), list.getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getCount());

        // all are deleted, and the rows left wait for the main thread
        bulk.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        bulk.findViewById(R.id.confirm).performClick();
        bulk.dialog.findViewById(R.id.positiveBtn).performClick();
        bulk.loadTask.get();
        assertEquals(list.getCount(), list.getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getCount());
    }

    @Test(timeout = 60000)
    public void recordingsAreListedNewestFirstWhenSomeTimesDoNotRead() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName());
        // 30 calls a minute apart, each of its own number, and 10 recordings whose time does not read
        for (int i = 0; i < 40; i++) {
            String time = i < 30 ? String.format("2024_01_15 10_%02d_00", i) : "yesterday";
            FileOutputStream out = new FileOutputStream(new File(dir,
                    "0$+86216100" + (1000 + i) + "$" + (1000 + i) + "$" + time + "$.amr"));
            out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
            out.close();
        }

        CallNoteSetting notes = Robolectric.buildActivity(CallNoteSetting.class).setup().get();
        notes.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        CallNoteBulkDelete bulk = Robolectric.buildActivity(CallNoteBulkDelete.class,
                shadowOf(notes).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && bulk.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ListView list = (ListView) bulk.findViewById(R.id.list_call_note);
        assertEquals(40, list.getAdapter().getCount());
        // the newest call first, down to the oldest; those without a time come last
        for (int i = 0; i < 40; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((ContactFilterTextViewUnskinable) row.findViewById(R.id.batch_delete_tagname_or_number)).getText();
            assertTrue(i + ": " + name, i < 30 ? name.equals(String.valueOf(1029 - i)) : Integer.parseInt(name) >= 1030);
        }
        for (File file : dir.listFiles()) {
            file.delete();
        }
    }
}
