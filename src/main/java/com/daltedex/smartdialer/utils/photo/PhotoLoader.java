/*
 * Loads photo bitmaps from three sources. Contact photos come from the contacts provider. Shop
 * logos are PNG files looked up in an external "callerid" directory, the app files directory and
 * then the assets. App icons come from the package manager. Contact photos and logos go through
 * decodeStream, which can downsample toward a 38 dp target. Failures are logged and give null
 * rather than throwing.
 */
package com.daltedex.smartdialer.utils.photo;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoLoader {
    private static final float density;
    private static final float targetSize = 38.0f;

    private static String logoDir = "logos";
    private static String logoExtension = ".png";

    static {
        // Density is read once, when the class first loads, from the application context, so that
        // context must exist before any load.
        density = AppContext2.getContext().getResources().getDisplayMetrics().density;
    }

    public PhotoLoader() {
    }

    @SuppressLint("NewApi")
    static Bitmap loadContactPhoto(long contactId, boolean useHighRes) {
        // Zero and negative ids give null without a provider query.
        if (contactId <= 0) {
            return null;
        }
        Bitmap photo = null;
        InputStream photoDataStream = null;
        try {
            ContentResolver resolver = AppContext2.getInstance().getContentResolver();
            Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Open an input stream for the contact's photo. This will return the photo at full
// resolution if that's what we asked for, or the thumbnail if the full resolution wasn't
// loaded.
                try {
                    photoDataStream = Contacts.openContactPhotoInputStream(resolver, uri,
                            useHighRes);
                } catch (SecurityException e) {
                    // After a failure with the resolution flag, the older overload returns the
                    // thumbnail. useHighRes is cleared so decodeStream subsamples it.
                    try {
                        photoDataStream = Contacts.openContactPhotoInputStream(resolver, uri);
                        useHighRes = false;
                    } catch (SecurityException e1) {
                        e1.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    try {
                        photoDataStream = Contacts.openContactPhotoInputStream(resolver, uri);
                        useHighRes = false;
                    } catch (SecurityException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                try {
                    photoDataStream = Contacts.openContactPhotoInputStream(resolver, uri);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    photoDataStream = null;
                }
            }

            // A null stream, when every open failed, decodes to null.
            photo = decodeStream(photoDataStream, useHighRes);
        } finally {
            if (photoDataStream != null) {
                try {
                    photoDataStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return photo;
    }

    private static int calculateSampleSize(Options options, float targetSize) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The sample comes from the shorter side. With target 76 (38 dp at density 2), a 480x640
        // photo gives round(480/76) = 6. A 300x200 photo gives round(200/76) = 3.
        if (height > targetSize || width > targetSize) {
            if (width > height) {
                inSampleSize = Math.round((float) height / targetSize);
            } else {
                inSampleSize = Math.round((float) width / targetSize);
            }
        }
        // Clearing the lowest bit forces an even value: 3 becomes 2 and 1 becomes 0. BitmapFactory
        // treats any value up to 1 as no subsampling.
        inSampleSize &= ~1;
        return inSampleSize;
    }

    static Bitmap loadLogoBitmap(String logoName) {
        Context context = AppContext2.getContext();
        Bitmap photo = null;
        // Each source is searched for the same relative path, logos/<name>.png.
        String absPath = logoDir + File.separator + logoName + logoExtension;
        InputStream photoDataStream = null;
        if (!TextUtils.isEmpty(logoName)) {
            try {
                // decodeStream still runs when the file is missing; the null stream then gives a
                // null photo.
                File logoFile = new File(StorageUtil.getDirectory("callerid"), absPath);
                if (logoFile.exists()) {
                    photoDataStream = new FileInputStream(logoFile);
                }
                photo = decodeStream(photoDataStream, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (photoDataStream != null) {
                    try {
                        photoDataStream.close();
                        // Resetting to null stops the second block's finally from closing this
                        // stream again when its own file is missing.
                        photoDataStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // If this file exists and decodes, its result overwrites the first one, so the
                // files dir takes precedence.
                File logoFile = new File(context.getFilesDir(), absPath);
                if (logoFile.exists()) {
                    photoDataStream = new FileInputStream(logoFile);
                    Bitmap filesPhoto = decodeStream(photoDataStream, true);
                    if (filesPhoto != null) {
                        photo = filesPhoto;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (photoDataStream != null) {
                    try {
                        photoDataStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Assets are read only when neither file produced a bitmap.
            if (photo == null) {
                try {
                    photoDataStream = context.getAssets().open(absPath);
                    photo = decodeStream(photoDataStream, true);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (photoDataStream != null) {
                        try {
                            photoDataStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return photo;
    }

    private static Bitmap decodeStream(InputStream is, boolean useHighRes) {
        int sampleSize = 1;
        if (is != null) {
            try {
                // Full resolution decodes in one pass. Otherwise a bounds-only pass reads the
                // size, and the stream is rewound with reset for a sampled decode. An IOException
                // from that is logged and gives null.
                if (useHighRes) {
                    return BitmapFactory.decodeStream(is);
                } else {
                    Options options = new Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);
                    sampleSize = calculateSampleSize(options, targetSize * density);
                    options.inSampleSize = sampleSize;

                    options.inJustDecodeBounds = false;
                    is.reset();
                    return BitmapFactory.decodeStream(is, null, options);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // retry once with a doubled sample size
                try {
                    // A FileInputStream is rewound through its channel; other streams use reset.
                    if (is instanceof FileInputStream) {
                        ((FileInputStream) is).getChannel().position(0);
                    } else {
                        is.reset();
                    }
                    Options options = new Options();
                    // The doubled value is based on whatever sample was set before the failure. A
                    // full-resolution attempt retries at 2, and a computed 6 retries at 12.
                    sampleSize <<= 1;
                    options.inSampleSize = sampleSize;

                    // A second out-of-memory error or a rewind failure is logged and falls through
                    // to null.
                    return BitmapFactory.decodeStream(is, null, options);
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Bitmap loadAppIcon(String packageName) {
        try {
            Drawable drawable = AppContext2.getContext().getPackageManager().getApplicationIcon(packageName);
            Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
            byte[] bytes = BitmapUtil.toPngBytes(bitmap);
            // The icon is drawn to a bitmap, encoded as PNG, resized and decoded at a square of
            // ceil(38*density) px, e.g. 57 px at density 1.5. Any exception, such as an unknown
            // package, gives null.
            int resize = (int) Math.ceil(targetSize * density);
            int expect = resize;
            bytes = BitmapUtil.resizeToPngBytes(bytes, resize, expect);
            bitmap = BitmapUtil.decodeByteArrayScaled(bytes, resize, expect);

            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
