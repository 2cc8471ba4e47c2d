package com.daltedex.smartdialer.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.tools.AppUpdateActivity;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.UpdateProgressBar;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The update check of the about screen: a dialog shows dots while it asks the update server, and
 * then, the server out of reach, says so with a button to close it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static AboutDaltedexActivity checkFromAbout() {
        AboutDaltedexActivity about = Robolectric.buildActivity(AboutDaltedexActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        about.findViewById(R.id.about_view_update).performClick();
        return about;
    }

    @Test(timeout = 60000)
    public void checkShowsProgressThenTheAnswer() throws Exception {
        AboutDaltedexActivity about = checkFromAbout();

        ConfirmDialog dialog = null;
        while (dialog == null || !dialog.isShowing()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        }
        assertTrue(((TextView) dialog.findViewById(R.id.process_text_point)).getText().toString().startsWith("."));
        assertEquals("no button while it checks", View.GONE, dialog.findViewById(R.id.positiveBtn).getVisibility());

        TextView message = null;
        while (message == null) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            message = (TextView) dialog.getContainer().findViewById(R.id.msg);
            message = message != null && about.getString(R.string.update_no_network).equals(message.getText().toString()) ? message : null;
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.positiveBtn).getVisibility());
    }

    /** The update server answers three newer versions: each shows, and each one's button answers. */
    @Test(timeout = 60000)
    public void threeNewerVersionsEachGetAButtonThatAnswers() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/android/default/version/", exchange -> {
            byte[] body = ("[{\"version\":2,\"title\":\"Dialer 2\"},{\"version\":3,\"title\":\"Dialer 3\"},"
                    + "{\"version\":4,\"title\":\"Dialer 4 beta\"}]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AboutDaltedexActivity about = checkFromAbout();
            Intent next = null;
            while (next == null) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class, next).setup().get();
            ViewGroup updates = (ViewGroup) update.findViewById(R.id.container);
            assertEquals(3, updates.getChildCount());
            // an update's button is the last view of its part
            UpdateProgressBar third = (UpdateProgressBar) ((ViewGroup) updates.getChildAt(2)).getChildAt(2);
            assertEquals("Dialer 4 beta", third.getText());

            ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            third.performClick();
            assertEquals(update.getString(R.string.update_no_network), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The update server (on this machine's port 80, which the tests' hosts file names) holds the
     * newer version only in its default file: the app's own version file answers no list, or is
     * missing.
     */
    @Test(timeout = 60000)
    public void newerVersionInTheDefaultFileOpensTheUpdateScreen() throws Exception {
        String[] own = {"200", "<html>maintenance</html>"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/android/default/version/", exchange -> {
            boolean fallback = exchange.getRequestURI().getPath().endsWith("/default.ver");
            byte[] body = (fallback ? "[{\"version\":2,\"title\":\"Dialer 2\",\"date\":\"2030-01-02\"}]"
                    : own[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fallback ? 200 : Integer.parseInt(own[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            for (String[] answer : new String[][] {own.clone(), {"404", "not found"}}) {
                System.arraycopy(answer, 0, own, 0, 2);
                checkFromAbout();
                Intent next = null;
                while (next == null) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(50);
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class, next).setup().get();
                assertEquals(own[0], "2030-01-02", ((TextView) update.findViewById(R.id.date)).getText().toString());
                // the screen numbers its update buttons from 0
                assertEquals("Dialer 2", ((UpdateProgressBar) update.findViewById(0)).getText());
            }
        } finally {
            server.stop(0);
        }
    }
}
