package com.daltedex.smartdialer.touchlife.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * A touch-life page that asks for a shortcut gets the floating icon over the screen: a tap on it
 * opens the menu, whose exit button closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {

    @Test
    public void floatingMenuExitClosesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TouchLifeManager.getInstance().openPage(app,
                WebLinkConfig.parse(new JSONObject("{\"url\":\"http://game.example/2048\",\"needShortcut\":true,"
                        + "\"extraUniqueItemType\":\"game_2048\"}")));
        ActivityController<TouchLifePageActivity> page = Robolectric.buildActivity(TouchLifePageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ServiceController<ServiceFloating> floating = Robolectric.buildService(ServiceFloating.class,
                shadowOf(app).getNextStartedService()).create();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View window = null;
            ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
            for (View view : windows.getViews()) {
                if (view.findViewById(R.id.flowMainIcon) != null) {
                    window = view;
                }
            }
            assertNotNull(window);
            View exit = window.findViewById(R.id.exitBtn);
            assertTrue(window.findViewById(R.id.flowMainIcon).isShown());
            assertFalse(exit.isShown());

            ((ViewGroup) window).getChildAt(0).performClick();
            assertTrue(exit.isShown());
            assertEquals(app.getString(R.string.yp_float_exit_btn), ((TextView) exit).getText().toString());
            exit.performClick();
            assertTrue(page.get().isFinishing());
        } finally {
            page.pause().stop().destroy();
            floating.destroy();
            PrefUtil.deleteKey("game_2048");
        }
    }
}
