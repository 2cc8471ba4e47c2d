/*
 * Decodes images from files, byte arrays and content URIs at reduced size, then crops, rescales,
 * rotates or PNG-encodes them. Each decoder first reads only the image bounds, then picks an
 * inSampleSize, then decodes again. An out-of-memory error is caught and turns into a null result.
 * loadPhotoBitmap resolves a URI to a file path, decodes it sized to the screen and crops it
 * square. decodeSampledRotated reads the EXIF orientation and passes the decoded bitmap to
 * scaleAndRotate.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /**
     * The target size is the default display's pixel size. Returns null for an empty path, an
     * undecodable file or an out-of-memory error.
     */
    public static Bitmap decodeFileScaled(String file) {
        Bitmap result = null;
        if (TextUtils.isEmpty(file)) {
            return result;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first pass fills only outWidth and outHeight and
            // allocates no pixels, so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            DebugLog.logError(TAG, "BitmapUtil original bitmap size is " + options.outWidth + " * " + options.outHeight);
            WindowManager wm = (WindowManager) AppContext2.getContext().getSystemService( Context.WINDOW_SERVICE );
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, metrics.widthPixels, metrics.heightPixels);
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeFile(file, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses the same two-pass decode as decodeFileScaled, but the target size comes from the
     * caller. A null array returns null.
     */
    public static Bitmap decodeByteArrayScaled(byte[] array, int targetWidth, int targetHeight) {
        Bitmap result = null;

        if (array == null) {
            return result;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(array, 0, array.length, options);
            DebugLog.logError(TAG, "BitmapUtil original bitmap size is " + options.outWidth + " * " + options.outHeight);
            options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, targetWidth, targetHeight);
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeByteArray(array, 0, array.length, options);
            DebugLog.logError(TAG, "BitmapUtil scale bitmap size is " + options.outWidth + " * " + options.outHeight);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rounds each original-to-target ratio up to a whole number and returns the larger one, or 1
     * when the image already fits. Example: 3000x2000 into 1080x1920 gives a height ratio of
     * floor(1.04)+1 = 2 and a width ratio of floor(2.78)+1 = 3, so the result is 3. A zero target
     * with a larger original throws ArithmeticException at the modulo.
     */
    public static int calculateSampleSize(int originalWidth, int originalHeight, int targetWidth, int targetHeight) {
        int heightRatio = 1;
        int widthRatio = 1;
        if (originalHeight > targetHeight || originalWidth > targetWidth) {
            if (originalHeight % targetHeight == 0) {
                heightRatio = originalHeight / targetHeight;
            } else {
                heightRatio = (int) Math.floor((float) originalHeight / targetHeight) + 1;
            }

            if (originalWidth % targetWidth == 0) {
                widthRatio = originalWidth / targetWidth;
            } else {
                widthRatio = (int) Math.floor((float) originalWidth / targetWidth) + 1;
            }

            // Taking the larger ratio makes both dimensions fit inside the target.
            if (widthRatio > heightRatio) {
                heightRatio = widthRatio;
            }
        }
        DebugLog.logDebug(TAG, "sample size is " + heightRatio);
        return heightRatio;
    }

    /**
     * A file URI uses its path directly. A content URI is queried for the "_data" column of its
     * first row. Any other scheme leaves the path null, which decodeFileScaled turns into a null
     * result.
     */
    public static Bitmap loadPhotoBitmap(Uri uri) {
        Bitmap resultBmp = null;
        if(null != uri){
            String photoFilePath = null;

            if (uri.getScheme().equals("file")) {
                photoFilePath = uri.getPath();
            } else if (uri.getScheme().equals("content")) {
                Cursor cursor = null;
                try {
                    cursor = AppContext2.getInstance().getContentResolver().query(uri, new String[]{ "_data" },
                            null, null, null);
                    if(cursor != null && cursor.moveToFirst()) {
                        photoFilePath = cursor.getString(0);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if(cursor != null) {
                        try {
                            cursor.close();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            DebugLog.logDebug(TAG, "photo file is " + photoFilePath);
            resultBmp = decodeFileScaled(photoFilePath);
            if(resultBmp != null) {
                DebugLog.logDebug(TAG, "bitmap width is " + resultBmp.getWidth() + "bitmap height is " + resultBmp.getHeight());
            }
            if(resultBmp != null) {
                // Cropping keeps the top-left square, so wide or tall photos lose their right or
                // bottom part.
                resultBmp = cropToSquare(resultBmp);
            }
        }
        return resultBmp;
    }

    /**
     * Scales to exactly maxWidth by maxHeight, without keeping the aspect ratio, and then
     * PNG-encodes the result.
     */
    public static byte[] resizeToPngBytes(byte[] contents, int maxWidth, int maxHeight) {
        if (contents == null) { return null; }

        final Bitmap bitmap = BitmapFactory.decodeByteArray(contents, 0, contents.length);
        final Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);

        return toPngBytes(resizedBitmap);
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        // A null bitmap fails the JUnit assertion with AssertionFailedError instead of returning
        // null.
        Assert.assertNotNull(bitmap);
        byte[] contentBytes = null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        contentBytes = byteArrayOutputStream.toByteArray();

        try {
            byteArrayOutputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return contentBytes;
    }

    /**
     * Takes a min(width, height) square from the top-left corner; for example, 400x300 becomes the
     * 300x300 region starting at (0,0). Returns null for null input or on an out-of-memory error.
     */
    public static Bitmap cropToSquare(Bitmap source) {
        Bitmap result = null;

        if (source != null) {
            try {
                int smallerSize = Math.min(source.getWidth(), source.getHeight());
                result = Bitmap.createBitmap(source, 0, 0, smallerSize, smallerSize);

                //Not release bitmap resource.
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Any exception, such as a missing file, makes the method return null.
     */
    public static Bitmap decodeSampledRotated( String path, int maxWidth, int maxHeight)
    {
        Bitmap smallerBitmap = null;
        try {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
            }

            // rotate stays 0 when EXIF can't be read, when the orientation tag is missing, or when
            // the tag holds a value other than the three plain rotations, such as a flip.
            int rotate = 0;
            if (exif != null) {
                int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, -1 );
                if (orientation != -1) {
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                    }
                }
            }

            InputStream in = new FileInputStream(path);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass decodes from the path, while the real decode reads the stream opened
            // above.
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[100 * 1024];
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;

            // The sample size comes from the smaller of the two ratios, rounded up. Example:
            // 4000x3000 into 1000x1000 gives a height ratio of 3 and a width ratio of 4, so
            // inSampleSize is 3.
            if ((float) options.outHeight / maxHeight < (float) options.outWidth / maxWidth) {
                options.inSampleSize = (int) Math.ceil((float) options.outHeight / maxHeight);
            } else {
                options.inSampleSize = (int) Math.ceil((float) options.outWidth / maxWidth);
            }

            Bitmap b = null;

            try {
                try {
                    b = BitmapFactory.decodeStream( in, null, options );
                } catch(OutOfMemoryError e) {
                    e.printStackTrace();
                    // After an out-of-memory error the sample size is doubled. The stream was
                    // already consumed, so the retry below reopens the file. A plain null result
                    // is retried with unchanged options.
                    options.inSampleSize *= 2;
                }
                if (b == null) {
                    in.close();
                    in = new FileInputStream(path);
                    b = BitmapFactory.decodeStream( in, null, options );
                }
            } finally {
                in.close();
            }


            if (null != b) {
                smallerBitmap = scaleAndRotate(b, maxWidth, maxHeight, rotate);
            }
        }
        catch (Exception e)
        {

        }

        return smallerBitmap;
    }

    /**
     * Scales uniformly so that the longer side matches its limit: a wide image matches maxWidth,
     * and a tall or square one matches maxHeight. Example: 2000x1000 with maxWidth 800 gives sx =
     * sy = 0.4, which is 800x400 before rotation. The rotation is applied after scaling.
     */
    public static Bitmap scaleAndRotate(Bitmap b, int maxWidth, int maxHeight, int rotate) {
        int w = b.getWidth();
        int h = b.getHeight();
        float sx, sy;
        if (w > h)
        {
            sx = (float)maxWidth / w;
            sy = sx;
        }
        else
        {
            sy = (float) maxHeight / h;
            sx = sy;
        }

        Matrix m = new Matrix();
        m.postScale( sx, sy );
        if (rotate > 0)
            m.postRotate(rotate);
        return Bitmap.createBitmap( b, 0, 0, w, h, m, true );
    }

    /**
     * Other drawables are drawn onto a new RGB_565 bitmap of their intrinsic size. A size of 1 is
     * used when the drawable reports no positive intrinsic width or height.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
