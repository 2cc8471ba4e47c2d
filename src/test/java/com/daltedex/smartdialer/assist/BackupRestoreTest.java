package com.daltedex.smartdialer.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Backup and restore: the blocking settings backed up to the storage card come back after they
 * were changed; the time of the backup is kept; an unknown command does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Test
    public void blockingSettingsComeBackFromTheBackup() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefUtil.setKey("hangupmode", 2);
        PrefUtil.setKey("sms_block_scenario", 3);
        PrefUtil.setKey("block_spam_message", true);
        PrefUtil.setKey("block_show_notification", false);
        assertEquals(Integer.valueOf(0), new BackupRestoreTask().runCommand("commandbackup"));
        assertTrue(PrefUtil.getKeyLong("last_backup_date", 0) > 0);

        PrefUtil.setKey("hangupmode", 1);
        PrefUtil.setKey("sms_block_scenario", 0);
        PrefUtil.setKey("block_spam_message", false);
        PrefUtil.setKey("block_show_notification", true);
        assertEquals(Integer.valueOf(0), new BackupRestoreTask().runCommand("commandrestore"));

        assertEquals(2, PrefUtil.getKeyInt("hangupmode", 0));
        assertEquals(3, PrefUtil.getKeyInt("sms_block_scenario", 0));
        assertTrue(PrefUtil.getKeyBoolean("block_spam_message", false));
        assertEquals(false, PrefUtil.getKeyBoolean("block_show_notification", true));
        assertNull(new BackupRestoreTask().runCommand("commandother"));
    }
}
