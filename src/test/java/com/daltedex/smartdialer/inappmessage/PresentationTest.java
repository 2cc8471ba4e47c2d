package com.daltedex.smartdialer.inappmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * In-app presentations: the promo configuration is read when the service starts; each kind of
 * toast hands out the first one in its time window whose start-count condition is met, and one
 * that the user closed shows no more; a guide point shows until clicked.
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
}
