package com.daltedex.smartdialer.yellowpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A downloaded caller-id package is unpacked and the listeners told: a whole package succeeded,
 * one cut short failed.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerIdPackageTest {

    private static String unpack(YellowPageManager manager, List<String> told, File file, byte[] content) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        told.clear();
        manager.onFileDownloaded(file, file.getName());
        while (told.isEmpty()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return told.get(0);
    }

    @Test(timeout = 60000)
    public void aWholePackageSucceedsAndOneCutShortFails() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("readme.txt"));
        byte[] data = new byte[4096];
        new Random(7).nextBytes(data);
        zip.write(data);
        zip.close();
        byte[] whole = bytes.toByteArray();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        YellowPageManager manager = AppContext2.getInst().getCallerIdModel().getYellowPageManager();
        final List<String> told = new ArrayList<String>();
        YellowPageManager.DownloadListener2 listener = new YellowPageManager.DownloadListener2() {
            @Override
            public void onDownloadSucceeded(String db_name) {
                told.add("succeeded " + db_name);
            }

            @Override
            public void onDownloadFailed(String db_name) {
                told.add("failed " + db_name);
            }
        };
        manager.listeners.add(listener);
        File dir = StorageUtil.getDir("callerid");
        try {
            assertEquals("succeeded 2000", unpack(manager, told, new File(dir, "2000.zip"), whole));
            assertEquals("failed 2001", unpack(manager, told, new File(dir, "2001.zip"),
                    Arrays.copyOf(whole, whole.length / 2)));
        } finally {
            manager.listeners.remove(listener);
            new File(dir, "readme.txt").delete();
        }
    }
}
