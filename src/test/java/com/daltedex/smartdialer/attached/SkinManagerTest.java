package com.daltedex.smartdialer.attached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.assist.slideframework.TMainTabPage;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Skins: the launcher's theme, announced by its broadcast, colours the dialer and the screens that
 * listen are told, and a main screen opened after it shows the theme's tab colour; switched off, the
 * dialer's own colours come back. Storage taken out and put back is heard. The skin selector lists
 * the skin in use. A skin file that is no package is refused and the default skin stays; so is a
 * skin download cut short.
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

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the main screen's tab bar, as drawn, shows the colour anywhere. */
    private static boolean tabsShow(int color) {
        TStartup main = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View tabs = find(main.getWindow().getDecorView(), TMainTabPage.TMainTabView.class);
        Bitmap picture = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
        tabs.draw(new Canvas(picture));
        main.finish();
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (picture.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launcherThemeBroadcastColoursTheMainScreenTabs() throws IOException {
        Context context = AppContext2.getContext();
        File themes = new File(context.getCacheDir(), "tab_themes");
        File folder = new File(themes, "widget/com.daltedex.smartdialer");
        folder.mkdirs();
        try (FileWriter colors = new FileWriter(new File(folder, "colors.xml"))) {
            colors.write("<resources><color name=\"tabbar_icon_textColor\">#ff00c853</color></resources>");
        }
        boolean panda = SkinManager.getInstance().isPandaEnabled();
        try {
            assertFalse(tabsShow(0xff00c853));
            context.sendBroadcast(theme("12", themes));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the theme's tab colour", tabsShow(0xff00c853));

            context.sendBroadcast(theme("0", themes));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("the dialer's own tab colour again", tabsShow(0xff00c853));
        } finally {
            SkinManager.getInstance().setPandaEnabled(panda);
            PrefUtil.setKey("skin_panda_path", "");
            PrefUtil.setKey("skin_panda_last_theme", "0");
        }
    }

    /**
     * Delivers the broadcast to the receivers that the manifest's filters match, data included, as
     * the system does (Robolectric's own delivery matches actions only).
     */
    private static void deliver(Context context, Intent intent) throws Exception {
        List<android.content.pm.ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse(intent.getAction(), receivers.isEmpty());
        for (android.content.pm.ResolveInfo receiver : receivers) {
            ((android.content.BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ejectedAndMountedStorageIsHeard() throws Exception {
        Context context = AppContext2.getContext();
        deliver(context, new Intent(Intent.ACTION_MEDIA_EJECT, android.net.Uri.parse("file:///sdcard")));
        assertTrue(com.daltedex.smartdialer.utils.StorageUtil.storageEjected);
        deliver(context, new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///sdcard")));
        assertFalse(com.daltedex.smartdialer.utils.StorageUtil.storageEjected);
    }

    @Test
    public void localSkinTabListsTheSkinInUse() {
        // as the skin guide opens it, on the local skins
        com.daltedex.smartdialer.assist.SkinSelector selector = Robolectric.buildActivity(
                com.daltedex.smartdialer.assist.SkinSelector.class, new Intent().putExtra("start_tab", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = selector.findViewById(R.id.skin_local_list);
        com.daltedex.smartdialer.widget.SkinListItem row = (com.daltedex.smartdialer.widget.SkinListItem) list.getChildAt(0);
        assertTrue(row != null && row.isShown());
        assertEquals(selector.getString(R.string.skin_default_name), row.titleView.getText().toString());
        assertTrue("in use", row.installToggle.isChecked());
        row.performClick();
        assertEquals("com.daltedex.smartdialer", SkinManager.getInstance().getCurrentSkinId());
    }

    @Test
    public void skinPackageWithoutItsSkinListLeavesTheSelectorOpen() throws Exception {
        android.content.ComponentName skin = new android.content.ComponentName("com.daltedex.smartdialer.skin.blue", "com.daltedex.smartdialer.skin.blue.Skin");
        android.content.IntentFilter plugin = new android.content.IntentFilter("com.daltedex.smartdialer.intent.action.PLUGIN");
        plugin.addCategory("com.daltedex.smartdialer.intent.category.SKIN");
        shadowOf(AppContext2.getContext().getPackageManager()).addActivityIfNotPresent(skin);
        shadowOf(AppContext2.getContext().getPackageManager()).addIntentFilterForActivity(skin, plugin);
        org.robolectric.android.controller.ActivityController<com.daltedex.smartdialer.assist.SkinSelector> controller =
                Robolectric.buildActivity(com.daltedex.smartdialer.assist.SkinSelector.class, new Intent().putExtra("start_tab", 3)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ViewGroup) controller.get().findViewById(R.id.skin_local_list)).getChildAt(0);
        boolean listed = row != null && row.isShown();
        controller.destroy();
        assertTrue("the default skin is listed", listed);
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

    @Test
    public void dialPadTabPreviewsThePadUnderThreeSampleCalls() {
        com.daltedex.smartdialer.assist.SkinSelector selector = Robolectric.buildActivity(
                com.daltedex.smartdialer.assist.SkinSelector.class, new Intent().putExtra("start_tab", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        selector.findViewById(R.id.subtitle_custom_dialpad).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup previewContainer = selector.findViewById(R.id.preview_container);
        assertEquals(1, previewContainer.getChildCount());
        View preview = previewContainer.findViewById(R.id.preview_root);
        assertTrue(preview != null && preview.isShown());
        ViewGroup calls = preview.findViewById(R.id.calllog);
        assertEquals(3, calls.getChildCount());
        assertTrue(calls.getChildAt(2).findViewById(R.id.info) instanceof com.daltedex.smartdialer.preview.DialerItemTextViewPreview);
        assertTrue("the pad shares the preview", preview.findViewById(R.id.phonepad).getHeight() > 0);
        selector.findViewById(R.id.subtitle_custom_dialpad).performClick();
        assertEquals("the preview is built once", 1, previewContainer.getChildCount());
    }

    @Test
    public void sharePageOpensLinksOfOtherSitesOutsideItsWebView() {
        com.daltedex.smartdialer.assist.SkinSelector selector = Robolectric.buildActivity(
                com.daltedex.smartdialer.assist.SkinSelector.class, new Intent().putExtra("start_tab", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        selector.findViewById(R.id.subtitle_custom_dialpad).performClick();
        selector.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) selector.findViewById(R.id.funcbar_secondary).getParent();
        android.webkit.WebView share = (android.webkit.WebView) root.getChildAt(root.getChildCount() - 1);
        String page = shadowOf(share).getLastLoadedUrl();
        assertTrue(page.contains("changeskin.html"));
        shadowOf(share).getWebViewClient().shouldOverrideUrlLoading(share, "http://other.example/page.html");
        assertEquals(page, shadowOf(share).getLastLoadedUrl());
    }

    @Test
    public void skinDownloadCutShortIsNotTakenForTheSkin() throws Exception {
        final ServerSocket server = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread() {
            @Override
            public void run() {
                // Each answer promises the whole file and the connection drops half way.
                while (true) {
                    try (Socket socket = server.accept()) {
                        InputStream in = socket.getInputStream();
                        for (int last = 0, c; (c = in.read()) >= 0 && !(last == '\n' && c == '\r'); ) {
                            last = c == '\r' ? last : c;
                        }
                        OutputStream out = socket.getOutputStream();
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 40000\r\n\r\n".getBytes("US-ASCII"));
                        out.write(new byte[20000]);
                        out.flush();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        };
        serving.start();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File skin = new File(com.daltedex.smartdialer.utils.StorageUtil.getDirectory("skinV5"), "cut.tcs");
        try {
            // as the skin page asks it
            new SkinInfoHandler(AppContext2.getContext(), "com.daltedex.smartdialer")
                    .downloadPackage("com.daltedex.skin.cut", "http://127.0.0.1:" + server.getLocalPort() + "/cut.apk", "Cut");
            // long enough for the downloader's retries, 3 seconds apart
            for (int i = 0; i < 100 && !skin.exists(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            assertFalse("half a skin file", skin.exists());
        } finally {
            server.close();
            serving.join();
            for (File file : skin.getParentFile().listFiles()) {
                if (file.getName().startsWith("cut.tcs")) {
                    file.delete();
                }
            }
            PrefUtil.deleteKey("download_skin_package");
        }
    }
}
