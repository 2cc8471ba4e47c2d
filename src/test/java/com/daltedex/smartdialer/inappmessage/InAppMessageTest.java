package com.daltedex.smartdialer.inappmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.daltedex.smartdialer.DialerSlideScreenTest.eventually;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.presentation.service.toast.ToolbarToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The in-app message bar: a top-priority message shows before the promo toolbar, the toolbar
 * before other messages; a message dismissed while shown leaves the bar, and one message is
 * queued once only, even after it was dismissed; one dismissed before it showed stays gone after a
 * restart.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest {

    @Test
    public void urgentMessageBeforeToolbarAndQueuedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        InAppMessageManager manager = InAppMessageManager.getInstance();
        assertNull(manager.obtainDisplayView(app));

        LocalMessage urgent = new LocalMessage.Builder().setTitle("Allow contacts").setMessageIdentifier("perm_guide_t910")
                .setPriority(LocalMessage.MAX_PRIORITY_LEVEL).build();
        ToolbarManager.getInstance().addLocalMessage(urgent);
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("id", "tb1");
        attrs.put("display", "Free minutes");
        ToolbarManager.getInstance().setToolbarToast(new ToolbarToast(attrs), null);

        View shown = manager.obtainDisplayView(app);
        assertSame(urgent, shown.getTag());
        assertEquals("Allow contacts", ((TextView) shown.findViewById(R.id.middle_text)).getText().toString());

        new FrameLayout(app).addView(shown);
        ToolbarManager.getInstance().removeLocalMessage("perm_guide_t910");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shown.getParent());
        ToolbarManager.getInstance().addLocalMessage(urgent);

        View toolbar = manager.obtainDisplayView(app);
        assertNotSame(urgent, toolbar.getTag());
        assertSame(ToolbarManager.getInstance().getToolbarToast(), manager.getToolbar());
        ToolbarManager.getInstance().clearToolbar();
        assertNull(manager.obtainDisplayView(app));
    }

    @Test
    public void messageDismissedBeforeItShowsStaysGoneAfterARestart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LocalMessage kept = new LocalMessage.Builder().setTitle("Allow calls").setMessageIdentifier("perm_guide_t911")
                .setPriority(2).build();
        LocalMessage dismissed = new LocalMessage.Builder().setTitle("Allow contacts").setMessageIdentifier("perm_guide_t912")
                .setPriority(1).build();
        ToolbarManager.getInstance().addLocalMessage(kept);
        ToolbarManager.getInstance().addLocalMessage(dismissed);
        assertTrue("both are saved", eventually(() -> "Allow contacts".equals(titleAfterRestart(app))));

        ToolbarManager.getInstance().removeLocalMessage("perm_guide_t912");
        assertTrue("only the kept one is there after a restart", eventually(() -> "Allow calls".equals(titleAfterRestart(app))));
    }

    /** The title a new manager, as at the next start, shows first once it has read the saved messages. */
    private static String titleAfterRestart(Application app) {
        InAppMessageManager restarted = new InAppMessageManager();
        View[] shown = new View[1];
        try {
            eventually(() -> (shown[0] = restarted.obtainDisplayView(app)) != null);
        } catch (InterruptedException e) {
            return null;
        }
        return shown[0] == null ? null : ((LocalMessage) shown[0].getTag()).getTitle();
    }
}
