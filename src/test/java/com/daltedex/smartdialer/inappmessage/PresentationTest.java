package com.daltedex.smartdialer.inappmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * In-app presentations: the promo configuration is read when the service starts; each kind of
 * toast hands out the first one in its time window whose start-count condition is met, and one
 * that the user closed shows no more; a guide point shows until clicked. A status-bar toast is
 * shown in the notification bar when the dialer comes back into view, a popup toast over it in the
 * style and with the buttons its tag names, and its button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentationTest {

    private static final String PROMO = "<promo>"
            + "<toast type=\"toolbar\" id=\"old\" end=\"1\" display=\"Expired\"/>"
            + "<toast type=\"toolbar\" id=\"t1\" display=\"Cheap calls\" tag=\"dialer\"/>"
            + "<toast type=\"switch_page\" id=\"s1\" extra='{\"conditionStartTimes\":3}'/>"
            + "<guidepoint channel=\"discover\" type=\"2\" number=\"5\"/>"
            + "</promo>";

    @Test
    public void promoConfigurationHandsOutToastsUntilClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the service reads the configuration where the helper's context keeps its files
        Context files = PresentationHelper.isInitialized() ? PresentationHelper.getInstance().context : app;
        FileOutputStream out = files.openFileOutput("tp_promo.xml", 0);
        out.write(PROMO.getBytes("UTF-8"));
        out.close();
        PrefUtil.setKey("launch_app_times", 1);
        PresentationHelper.initialize(app);
        new PresentationInitTask(PresentationHelper.getInstance(), app).run();
        PresentationHelper presentation = PresentationHelper.getInstance();

        assertEquals("t1", presentation.getToolbarToast().getId());
        assertEquals("Cheap calls", presentation.getToolbarToast().getDisplay());
        assertNull(presentation.getSwitchPageToast());
        assertEquals(2, presentation.getGuidePointType("discover"));
        assertEquals(5, presentation.getGuidePointNumber("discover"));

        PrefUtil.setKey("launch_app_times", 4);
        assertEquals("s1", presentation.getSwitchPageToast().getId());
        presentation.reportClosed("t1");
        presentation.reportGuidePointClicked("discover", 2);
        assertNull(presentation.getToolbarToast());
        assertEquals(0, presentation.getGuidePointType("discover"));
    }

    /** Lets the slide page scroll on: each frame drawn moves it, as on the screen. */
    private static void frames(TStartup activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            root.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusBarToastShowsItsTextsWhenTheDialerComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the presentations' configuration holds a status-bar toast
        Context files = PresentationHelper.isInitialized() ? PresentationHelper.getInstance().context : app;
        FileOutputStream out = files.openFileOutput("tp_promo.xml", 0);
        out.write(("<promo><toast type=\"statusbar\" id=\"sb1\" tag=\"statusbar_icon_text_ad\""
                + " display=\"Free calls\" description=\"Call for free this week\"/></promo>").getBytes("UTF-8"));
        out.close();
        PresentationHelper.initialize(app);
        new PresentationInitTask(PresentationHelper.getInstance(), app).run();

        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        frames(activity);
        activity.changeSlide(0);
        frames(activity);
        activity.changeSlide(1);
        frames(activity);

        Notification notification = shadowOf(manager).getNotification("sb1", 719);
        assertNotNull(notification);
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Free calls", ((TextView) view.findViewById(R.id.main)).getText().toString());
        assertEquals("Call for free this week", ((TextView) view.findViewById(R.id.alt)).getText().toString());
        manager.cancelAll();
        PrefUtil.deleteKey("presentation_notification_tag");
    }

    @Test
    public void popupToastShowsItsStyleAndItsButtonClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Context files = PresentationHelper.isInitialized() ? PresentationHelper.getInstance().context : app;
        FileOutputStream out = files.openFileOutput("tp_promo.xml", 0);
        out.write(("<promo><toast type=\"popup\" id=\"p1\" tag=\"1$2$Go$Later\""
                + " display=\"Free calls\" description=\"Call for free this week\"/></promo>").getBytes("UTF-8"));
        out.close();
        PresentationHelper.initialize(app);
        new PresentationInitTask(PresentationHelper.getInstance(), app).run();

        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        frames(activity);
        activity.changeSlide(0);
        frames(activity);
        activity.changeSlide(1);
        frames(activity);

        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                activity.getSystemService(Context.WINDOW_SERVICE));
        View popup = null;
        for (View window : windows.getViews()) {
            if (window.findViewById(R.id.style2) != null) {
                popup = window;
            }
        }
        assertNotNull(popup);
        assertEquals("Free calls", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        View style = popup.findViewById(R.id.style2);
        assertEquals(View.VISIBLE, style.getVisibility());
        assertEquals("Call for free this week", ((TextView) style.findViewById(R.id.content)).getText().toString());
        TextView go = (TextView) popup.findViewById(R.id.positiveBtn);
        assertEquals("Go", go.getText().toString());
        go.performClick();
        assertTrue(!windows.getViews().contains(popup));
    }
}
