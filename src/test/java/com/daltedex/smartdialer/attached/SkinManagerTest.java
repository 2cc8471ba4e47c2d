package com.daltedex.smartdialer.attached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Skins: the launcher's theme, announced by its broadcast, colours the dialer and the screens that
 * listen are told; switched off, the dialer's own colours come back. A skin file that is no package
 * is refused and the default skin stays.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    private static Intent theme(String id, File themes) {
        return new Intent(SkinInfoHandler.ACTION_PANDA).putExtra("themeid", id)
                .putExtra("skinPath", themes.getPath() + "/");
    }

    @Test
    public void launcherThemeColoursTheDialerUntilSwitchedOff() throws IOException {
        Context context = AppContext2.getContext();
        File themes = new File(context.getCacheDir(), "themes");
        File folder = new File(themes, "widget/com.daltedex.smartdialer");
        folder.mkdirs();
        try (FileWriter colors = new FileWriter(new File(folder, "colors.xml"))) {
            colors.write("<resources><color name=\"tabbar_icon_textColor\">#ff112233</color></resources>");
        }
        SkinManager skins = SkinManager.getInstance();
        final List<String> changed = new ArrayList<String>();
        SkinManager.OnSkinChangedListener listener = new SkinManager.OnSkinChangedListener() {
            @Override
            public void onSkinChanged(String skin) {
                changed.add(skin);
            }
        };
        skins.addSkinChangedListener(listener);
        SkinStatusReceiver receiver = new SkinStatusReceiver();

        receiver.onReceive(context, theme("7", themes));
        receiver.onReceive(context, theme("7", themes));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(skins.isPandaEnabled());
        assertEquals(0xff112233, skins.getColor(R.color.tabbar_icon_textColor));
        assertEquals("com.daltedex.smartdialer", changed.get(0));

        receiver.onReceive(context, theme("0", themes));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(skins.isPandaEnabled());
        assertEquals(context.getResources().getColor(R.color.tabbar_icon_textColor),
                skins.getColor(R.color.tabbar_icon_textColor));
        skins.removeSkinChangedListener(listener);
    }

    @Test
    public void skinFileThatIsNoPackageIsRefused() throws IOException {
        File file = new File(AppContext2.getContext().getCacheDir(), "broken.tcs");
        try (FileWriter out = new FileWriter(file)) {
            out.write("not a package");
        }
        SkinManager skins = SkinManager.getInstance();

        assertFalse(skins.setSkin(file.getPath(), true));
        assertEquals("com.daltedex.smartdialer", skins.getCurrentSkinId());
        assertTrue(skins.setSkin("com.daltedex.smartdialer", true));
    }
}
