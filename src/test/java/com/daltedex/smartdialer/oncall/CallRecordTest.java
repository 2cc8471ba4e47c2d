package com.daltedex.smartdialer.oncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Environment;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * Recording a call: the recording is named for the call in the call-note folder, one at a time;
 * the recordings and notes of a contact follow it when its id or number changes; a stranger's
 * recording is listed under its number and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest {

    private File folder;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName());
    }

    @Test
    public void callIsRecordedUnderItsNumberOneAtATime() {
        RecordController recorder = new RecordController();
        assertFalse("no microphone permission", recorder.startRecording("13912345678", null));

        shadowOf((android.app.Application) AppContext2.getContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(recorder.startRecording("13912345678", "Bob"));
        assertFalse("one recording at a time", recorder.canStart());
        recorder.stop();
        assertTrue(recorder.canStart());

        File file = RecordController.getRecordFile("13912345678", "+8613912345678");
        assertEquals(folder, file.getParentFile());
        // id, normalized number, name, time and the record's own name, empty until it is renamed
        String[] parts = file.getName().split("\\$");
        assertEquals(5, parts.length);
        assertEquals("0", parts[0]);
        assertEquals("+8613912345678", parts[1]);
        assertEquals("13912345678", parts[2]);
        assertTrue(CallRecordUtils.parseTimeToMillis(parts[3]) > 0);
        assertEquals(".amr", parts[4]);
    }

    private TreeSet<String> files() {
        return new TreeSet<String>(Arrays.asList(folder.list()));
    }

    @Test
    public void recordsFollowTheirContactsNewNumber() throws Exception {
        for (String name : new String[] {"5$13912345678$2024_01_01 10_00_00$-2$Bob.amr",
                "5$13912345678$2024_01_01 10_00_00$Bob.txt", "5$13912345678$2024_01_02 10_00_00$-1$Bob.amr.wav",
                "6$13912345678$2024_01_03 10_00_00$-2$Ann.amr"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        CallRecordUtils.renameRecordFiles(5, "13912345678", 5, "13900000000");
        assertEquals(new TreeSet<String>(Arrays.asList("5$13900000000$2024_01_01 10_00_00$-2$Bob.amr",
                "5$13900000000$2024_01_01 10_00_00$Bob.txt", "5$13900000000$2024_01_02 10_00_00$-1$Bob.amr.wav",
                "6$13912345678$2024_01_03 10_00_00$-2$Ann.amr")), files());

        // with both the id and the number changed nothing is moved
        CallRecordUtils.renameRecordFiles(6, "13912345678", 7, "13700000000");
        assertTrue(files().contains("6$13912345678$2024_01_03 10_00_00$-2$Ann.amr"));
    }

    @Test
    public void durationIsShownInHoursMinutesSeconds() {
        assertEquals("1:02:05", CallRecordUtils.formatDuration(3725));
        assertEquals("0:00:59", CallRecordUtils.formatDuration(59));
        assertEquals(0, CallRecordUtils.parseTimeToMillis("yesterday"));
        assertTrue(CallRecordUtils.isTimestampNotEarlier("2024_01_01 10_00_00", "2024_01_01 10_00_01"));
    }

    @Test
    public void strangersRecordingIsListedUnderItsNumberAndPlays() throws Exception {
        File recording = new File(folder, "0$+8613912345678$13912345678$2024_01_01 10_00_00$Bob.amr");
        Files.write(recording.toPath(), new byte[64]);
        // the phone's player knows the recording as five seconds long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // as the call notes screen opens a stranger's recordings
        CallNoteSubSetting screen = Robolectric.buildActivity(CallNoteSubSetting.class, new Intent().putExtra("title", "13912345678")
                .putExtra("id", 0L).putExtra("normalized_number", "+8613912345678")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.listview_container).findViewById(R.id.content);
        assertEquals(1, list.getAdapter().getCount());
        MultiRecordsPlayer row = (MultiRecordsPlayer) list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("0:00:05", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());

        row.findViewById(R.id.root).performClick();
        assertTrue(row.playing);
        assertEquals("the progress shows while it plays", View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
        row.findViewById(R.id.root).performClick();
        assertFalse(row.playing);
        recording.delete();
    }

    @Test
    public void renamedFreeCallRecordingStaysAWav() throws Exception {
        String head = "0$+8613912345678$13912345678$2024_01_01 10_00_00$";
        File recording = new File(folder, head + ".amr.wav");
        File renamed = new File(folder, head + "Ann.amr.wav");
        Files.write(recording.toPath(), new byte[64]);
        for (File file : new File[] {recording, renamed}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        CallNoteSubSetting screen = Robolectric.buildActivity(CallNoteSubSetting.class, new Intent().putExtra("title", "13912345678")
                .putExtra("id", 0L).putExtra("normalized_number", "+8613912345678")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.listview_container).findViewById(R.id.content);
        MultiRecordsPlayer row = (MultiRecordsPlayer) list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.detailbtn).performClick();
        row.popupWindow.getContentView().findViewById(R.string.call_note_rename).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Ann");
        dialog.findViewById(R.id.positiveBtn).performClick();

        assertTrue(renamed.exists());
        assertEquals(renamed, row.file);
        renamed.delete();
    }
}
