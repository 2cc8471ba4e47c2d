/*
 * Extracts every entry of a zip archive into a target folder and reports success as a boolean.
 * Each entry's path is made canonical and compared with the folder's canonical path, and an entry
 * whose name leads outside the folder aborts the whole extraction with a ZipException. Any zip or
 * I/O error is printed and yields false. Directory entries are created as they are met, and file
 * entries get their parent chain created before they are streamed out. At most one output stream
 * and one entry input stream are open at a time, and all of them are closed in finally.
 */
package com.daltedex.smartdialer.touchlife.banner;

import com.daltedex.smartdialer.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * A null folder returns false at once, and files already written stay on disk when a later
     * entry fails.
     */
    public static boolean unzip(File zipFile, String folderPath) {
        boolean res = false;
        FileOutputStream fileOut = null;
        if (folderPath == null) {
            return res;
        }
        ZipFile zfile = null;
        InputStream zIn = null;
        try {
            zfile = new ZipFile(zipFile);
            // The trailing separator keeps a sibling such as "/data/out2" from matching the base
            // "/data/out".
            String basePath = new File(folderPath, ".").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            Enumeration zList = zfile.entries();
            ZipEntry ze = null;
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();
                String zipEntryName = ze.getName();
                if (!isInsideBase(basePath, new File(folderPath, zipEntryName))) {
                    throw new ZipException("Entry outside target folder: " + zipEntryName);
                }
                // An existing file or empty directory at the entry path is removed before it is
                // rewritten, and File.delete returns false for a non-empty directory.
                File folderToDelete = new File(folderPath, zipEntryName);
                if (folderToDelete.exists()) {
                    folderToDelete.delete();
                }
                File folder = new File(folderPath, zipEntryName);
                if (ze.isDirectory()) {
                    folder.mkdir();
                } else {
                    ensureDirectory(folder.getParentFile());
                    folder.createNewFile();
                    // The previous entry's streams are closed before the next pair is opened.
                    if (fileOut != null) {
                        fileOut.close();
                    }
                    if (zIn != null) {
                        zIn.close();
                    }
                    fileOut = new FileOutputStream(folder);
                    zIn = zfile.getInputStream(ze);
                    FileUtil.copyStream(zIn, fileOut);
                }
            }
            res = true;
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
                if (zIn != null) {
                    zIn.close();
                }
                if (zfile != null) {
                    zfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    
    private static boolean isInsideBase(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        // The second test accepts the target folder itself, because its canonical path lacks the
        // separator added to basePath.
        return targetPath.startsWith(basePath) || (targetPath + File.separator).equals(basePath);
    }

    /**
     * Climbs up to the first existing ancestor, then creates each missing level on the way back
     * down.
     */
    private static void ensureDirectory(File dl) {
        if (!dl.exists()) {
            ensureDirectory(dl.getParentFile());
        }
        dl.mkdir();
    }
}
