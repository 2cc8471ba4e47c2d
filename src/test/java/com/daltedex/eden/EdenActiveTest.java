package com.daltedex.eden;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Page activity: a page that came in and went out is recorded, and the day of its first visit is
 * kept; a page that goes out without having come in records nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EdenActiveTest {

    @Test
    public void visitedPageKeepsItsFirstDay() throws Exception {
        long today = System.currentTimeMillis() / 1000 / 86400;

        EdenActive.activeOut("t910.NeverIn");
        EdenActive.activeIn("t910.Dialer");
        SharedPreferences days = PageActiveTracker.sInstance.startTimePrefs;
        Thread.sleep(20);
        EdenActive.activeOut("t910.Dialer");
        for (int i = 0; i < 100 && !days.contains("t910.Dialer"); i++) {
            Thread.sleep(20);
        }

        assertEquals(today, days.getLong("t910.Dialer", -1));
        assertEquals(-1, days.getLong("t910.NeverIn", -1));
    }
}
