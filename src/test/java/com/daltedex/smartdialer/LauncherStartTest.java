package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.SlideActivity;
import com.daltedex.smartdialer.widget.KeyBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The start: the launcher activity that the manifest names, in the application that it names, opens
 * the main screen with its three tabs and the dial pad of the dialer slide. Leaves a picture and a
 * text dump of that first screen in target/first-screen.png and target/first-screen.txt (the build
 * draws with Robolectric's native graphics for every test, so all share one sandbox and one engine).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void launcherOpensMainScreenWithThreeTabsAndDialPad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TPApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SlideActivity main = (SlideActivity) activity;
        Field slides = SlideActivity.class.getDeclaredField("mSlides");
        slides.setAccessible(true);
        assertEquals(3, ((Object[]) slides.get(main)).length);
        assertTrue(main.getCurrentSlide() instanceof DialerSlideScreen);
        View root = activity.getWindow().getDecorView();
        KeyBoard pad = find(root, KeyBoard.class);
        assertNotNull("the dialer slide shows the dial pad", pad);
        assertTrue(pad.isShown());

        StringBuilder dump = new StringBuilder();
        dump(root, "", dump);
        File out = new File("target");
        try (FileWriter w = new FileWriter(new File(out, "first-screen.txt"))) {
            w.write(dump.toString());
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream(new File(out, "first-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * The main screen's entry names: TDialer opens the dial pad with the number it was given,
     * TContact the contacts and TWebSearch the third page, at the start and on the running screen.
     */
    @Test
    public void entryNamesOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800138000"))
                .setClassName(app, "com.daltedex.smartdialer.TDialer");
        assertEquals(TStartup.class.getName(), app.getPackageManager().resolveActivity(dial, 0).activityInfo.targetActivity);
        ActivityController<TStartup> main = Robolectric.buildActivity(TStartup.class, dial).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DialerSlideScreen dialer = (DialerSlideScreen) main.get().getCurrentSlide();
        assertEquals("138-0013-8000", dialer.numberInput.getText().toString());

        main.newIntent(new Intent().setClassName(app, "com.daltedex.smartdialer.TContact"));
        assertTrue(main.get().getCurrentSlide() instanceof SlideContact);
        main.pause().stop().destroy();

        Intent web = new Intent().setClassName(app, "com.daltedex.smartdialer.TWebSearch");
        assertEquals(TStartup.class.getName(), app.getPackageManager().resolveActivity(web, 0).activityInfo.targetActivity);
        main = Robolectric.buildActivity(TStartup.class, web).setup();
        assertEquals(2, main.get().getCurrentSlideIndex());
        assertTrue(main.get().getCurrentSlide() instanceof DefaultSkinItem);
        main.pause().stop().destroy();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void dump(View v, String indent, StringBuilder out) throws IOException {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(v.getClass().getName())
                .append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
