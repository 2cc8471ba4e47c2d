package com.daltedex.smartdialer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.model.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The web search pages: a downloaded package is unpacked, deployed in place of the pages, and the
 * pages it replaced come back on a rollback; a zip with an entry outside its folder is refused. A
 * caller id package is unpacked over the folder's older files, keeping the others.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    private static File zip(String name, String entry, String text) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry(entry));
        out.write(text.getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        return file;
    }

    private static String version() {
        File file = new File(AppContext2.getContext().getFilesDir(), "webpages/version.txt");
        return FileUtil.readText(file);
    }

    @Test
    public void deployReplacesPagesAndRollbackRestoresThem() throws IOException {
        assertTrue(ZipUtil.unzip(zip("v1.zip", "version.txt", "1")));
        assertTrue(ZipUtil.deployWebpages());
        assertEquals("1", version());

        assertTrue(ZipUtil.unzip(zip("v2.zip", "version.txt", "2")));
        assertTrue(ZipUtil.deployWebpages());
        assertEquals("2", version());

        assertTrue(ZipUtil.rollback());
        assertEquals("1", version());
        assertFalse(ZipUtil.rollback());
    }

    @Test
    public void entryOutsideTheFolderIsRefused() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unpacked");
        assertFalse(ZipUtil.unzipTo(zip("evil.zip", "../evil.txt", "x"), dir));
        assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
    }

    @Test
    public void packageUnpacksOverOlderFilesAndKeepsTheRest() throws IOException {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File dest = new File(cache, "callerid"), temp = new File(cache, "tmp");
        assertTrue(ZipUtil.unzip(zip("db1.zip", "city.db", "old"), temp, dest));
        assertTrue(ZipUtil.unzip(zip("db2.zip", "number.db", "new"), temp, dest));
        assertTrue(ZipUtil.unzip(zip("db3.zip", "city.db", "newer"), temp, dest));

        assertEquals("newer", FileUtil.readText(new File(dest, "city.db")));
        assertEquals("new", FileUtil.readText(new File(dest, "number.db")));
        assertFalse(temp.exists());
    }
}
