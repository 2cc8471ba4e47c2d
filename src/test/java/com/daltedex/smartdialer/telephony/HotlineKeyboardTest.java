package com.daltedex.smartdialer.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.IndexSlideTest;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.publicnumber.HotlineKeyboardData;
import com.daltedex.smartdialer.supersearch.SuperSearchActivity;
import com.daltedex.smartdialer.widget.VisualKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * A service line of the hotline data that the web pages deploy (webpages/yellowpage_hotline_daoliu.json)
 * opens the hotline keyboard when it is dialled; its search key opens the search box, which shows
 * the tip and suggested words of webpages/search_words.json.
 */
@RunWith(RobolectricTestRunner.class)
public class HotlineKeyboardTest {

    @Test
    public void hotlineKeyboardOpensTheSearchBoxWithItsSuggestedWords() throws Exception {
        TStartup screen = Robolectric.buildActivity(TStartup.class).setup().get();
        // the start loads the keyboard data five seconds later, off the main thread
        HotlineKeyboardData.ServiceKey line = new HotlineKeyboardData.ServiceKey("4008009999", "", "");
        for (int i = 0; i < 200 && HotlineKeyboardData.getName(line).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        try {
            new CallDialer.CallDialerBuilder(screen, "4008009999", PhoneNumberFormatter.getCallFlags("4008009999", true))
                    .build().startPipeline();
            ShadowWindowManagerImpl windows = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
            View keyboard = null;
            for (int i = 0; i < 250 && keyboard == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                for (View window : windows.getViews()) {
                    keyboard = window.findViewById(R.id.tail) != null ? window : keyboard;
                }
                Thread.sleep(20);
            }
            assertNotNull("no hotline keyboard", keyboard);
            assertEquals("Example Parcel service line", ((TextView) keyboard.findViewById(R.id.head).findViewById(R.id.main)).getText().toString());
            View first = keyboard.findViewById(R.id.first_line).findViewById(R.id.first);
            assertEquals("Find a parcel", ((TextView) first.findViewById(R.id.alt)).getText().toString());

            first.performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(SuperSearchActivity.class.getName(), intent.getComponent().getClassName());
            Activity search = Robolectric.buildActivity(SuperSearchActivity.class, intent).setup().get();
            assertEquals("Search services and shops", ((EditText) search.findViewById(R.id.edit)).getHint().toString());
            assertNotNull("suggested word", IndexSlideTest.withText(search.getWindow().getDecorView(), "Weather"));
        } finally {
            VisualKeyboard.isDaoliu = false;
        }
    }
}
