/*
 * Helpers for photo files: building timestamped image names and storage paths, asking the media
 * scanner to index a file, resolving a file or content Uri to a filesystem path through
 * MediaStore, and copying between two Uris via the content resolver. The path helpers rely on
 * StorageUtil directories. The Uri lookups use the application context from AppContext2 rather
 * than one from the caller.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoFileUtils {
    public static String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, giving names of IMG_, eight date digits, an underscore, six
        // time digits and .jpg. Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US);
        return dateFormat.format(date) + ".jpg";
    }

    public static String getCameraFilePath(String fileName) {
        File storageDir = StorageUtil.getDirectory("camera");
        // Returns null when the camera directory is missing or fileName is null, whereas
        // getTempPhotoPath returns an empty string when its directory is missing.
        String filePath = (storageDir != null && storageDir.exists() && fileName != null)
                ? new File(storageDir, fileName).getAbsolutePath()
                : null;
        return filePath;
    }

    public static String getTempPhotoPath(String fileName) {
        File storageDir = StorageUtil.getDirectory("tempPhoto");
        String TempPhotoPath = "";
        if (storageDir != null && storageDir.exists()) {
            // The caller passes a bare name and .jpg is added here, so "crop" becomes crop.jpg in
            // the tempPhoto directory.
            String Filename = fileName + ".jpg";
            TempPhotoPath = (
                    new File(storageDir, Filename)
            ).getAbsolutePath();
        }
        return TempPhotoPath;
    }

    /**
     * 扫描新建照片文件。
     */
    public static void scanFile(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            // A null MIME type lets the scanner infer the type from the file extension, and the
            // null callback means no completion notice is delivered.
            MediaScannerConnection.scanFile(context,
                    new String[]{path}, new String[]{null}, null);
        }
    }

    /**
     * 根据 Uri 获取本地文件路径
     */
    public static String getPathFromUri(Uri uri) {
        String path = null;
        if (uri != null) {
            // A file Uri already carries the path; for content Uris the path is read from the
            // MediaStore DATA column.
            if (uri.getScheme().equals("file")) {
                path = uri.getPath();
            } else if (uri.getScheme().equals("content")) {
                String authority = uri.getAuthority();
                boolean isMediaDocument = authority.equals("media");
                // Non-media authorities on KitKat and later are treated as document Uris whose id
                // maps to a MediaStore image row; media Uris and older releases query the Uri
                // directly instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isMediaDocument) {
                    String id = null;
                    try {
                        // DocumentsContract.getDocumentId is called through reflection, and any
                        // reflective failure leaves id null.
                        Class<?> documentsContractClass = Class.forName("android.provider.DocumentsContract");
                        Method method = documentsContractClass.getMethod("getDocumentId", Uri.class);
                        Object object = method.invoke(null, uri);
                        String documentId = (String) object;
                        if (!TextUtils.isEmpty(documentId)) {
                            // A document id such as image:42 splits into exactly two parts, and
                            // the part after the colon, 42, is used as the MediaStore _id. Ids
                            // without exactly one colon leave id null.
                            String[] split = documentId.split(":");
                            if (split != null && split.length == 2) {
                                id = split[1];
                            }
                        }
                    } catch (ClassNotFoundException e) {
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    Cursor c = null;
                    try {
                        // Looks the row up in external images by _id and takes the first column,
                        // the DATA path; an empty result sets path to null.
                        c = AppContext2.getContext().getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {MediaStore.Images.Media.DATA},
                                "_id=?", new String[]{id}, null);
                        if (c != null && c.moveToFirst()) {
                            path = c.getString(0);
                        } else {
                            path = null;
                        }
                    } catch (SQLiteException e) {
                        // ignored, the path found so far is returned
                    } catch (Exception e) {
                        // ignored, the path found so far is returned
                    } finally {
                        // The cursor is closed on every exit path, including the swallowed
                        // exceptions.
                        if (c != null) {
                            c.close();
                        }
                    }
                } else {
                    Cursor cursor = null;
                    try {
                        // Queries the Uri itself for the DATA column; a missing row or an
                        // SQLiteException yields null.
                        cursor = AppContext2.getContext().getContentResolver().query(uri,
                                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        } else {
                            path = null;
                        }
                    } catch (SQLiteException e) {
                        path = null;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * The target is opened in "rwt" mode. Returns false only on FileNotFoundException or
     * IOException. Both streams are closed in finally, and any failure to close is ignored.
     */
    public static boolean copyUri(Context context, Uri from, Uri to) {
        FileOutputStream out = null;
        InputStream in = null;
        try {
            // The target is opened first, so it is already truncated if opening the source then
            // fails.
            out = context.getContentResolver()
                    .openAssetFileDescriptor(to, "rwt").createOutputStream();
            in = context.getContentResolver().openInputStream(from);
            // An IOException from FileUtil.copyStream is reported as false; other exceptions
            // propagate to the caller.
            FileUtil.copyStream(in, out);
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }

}
