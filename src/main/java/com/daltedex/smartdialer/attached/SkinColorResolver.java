package com.daltedex.smartdialer.attached;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves the dialer's resources against the launcher theme ("panda") that is switched on: the
 * theme folder ("skin_panda_path") holds colors.xml (color elements by resource name) and one PNG
 * per drawable, named after the resource. A resource the theme lacks resolves to null.
 */
public class SkinColorResolver {
    private static SkinColorResolver instance;
    private static final Pattern COLOR = Pattern.compile("<color\\s+name=\"([^\"]+)\"\\s*>\\s*([^<\\s]+)\\s*</color>");

    private File folder;
    private String loadedPath;
    private final Map<String, Integer> colors = new HashMap<>();
    private final Map<Integer, Drawable> drawables = new HashMap<>();

    public static synchronized SkinColorResolver getInstance() {
        if (instance == null) {
            instance = new SkinColorResolver();
            instance.load();
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static boolean isInitialized() {
        return hasInstance();
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    public static void release() {
        destroyInstance();
    }

    /** Reads the theme's colors from the folder set now. */
    public synchronized void load() {
        String path = PrefUtil.getKeyString("skin_panda_path", "");
        loadedPath = path;
        folder = path.isEmpty() ? null : new File(path);
        colors.clear();
        File file = folder == null ? null : new File(folder, "colors.xml");
        if (file == null || !file.isFile()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            Matcher m = COLOR.matcher(new String(data, 0, read, "UTF-8"));
            while (m.find()) {
                try {
                    colors.put(m.group(1), Color.parseColor(m.group(2)));
                } catch (IllegalArgumentException e) {
                    // a value that is not a color is left out
                }
            }
        } catch (IOException e) {
            colors.clear();
        }
    }

    public synchronized void clear() {
        colors.clear();
        drawables.clear();
    }

    public synchronized void reset() {
        clear();
        folder = null;
        loadedPath = null;
    }

    /** Reads the theme again when another folder was set since it was read. */
    private void followFolder() {
        String path = PrefUtil.getKeyString("skin_panda_path", "");
        if (!path.equals(loadedPath)) {
            drawables.clear();
            load();
        }
    }

    public synchronized Integer getColor(int resId) {
        followFolder();
        return colors.get(AppContext2.getContext().getResources().getResourceEntryName(resId));
    }

    public ColorStateList getColorStateList(int resId) {
        Integer color = getColor(resId);
        return color == null ? null : ColorStateList.valueOf(color);
    }

    public synchronized Drawable getDrawable(int resId) {
        followFolder();
        if (drawables.containsKey(resId)) {
            return drawables.get(resId);
        }
        Drawable drawable = null;
        if (folder != null) {
            File png = new File(folder, AppContext2.getContext().getResources().getResourceEntryName(resId) + ".png");
            if (png.isFile()) {
                drawable = Drawable.createFromPath(png.getAbsolutePath());
            }
        }
        drawables.put(resId, drawable);
        return drawable;
    }
}
