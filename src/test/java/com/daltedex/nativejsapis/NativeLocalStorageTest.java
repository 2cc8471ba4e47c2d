package com.daltedex.nativejsapis;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.daltedex.smartdialer.websearch.WebSearchLocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web pages' local storage (the bridge's storageSetItem/GetItem): it keeps what was saved for
 * the next page that opens it, and nothing that was not saved; it tells the page the screen size.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLocalStorageTest {

    @Test
    public void savedValuesOutliveTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        WebSearchLocalStorage storage = new WebSearchLocalStorage(context);
        storage.put("city", "Hangzhou");
        storage.put("gone", "x");
        storage.remove("gone");
        storage.save();
        storage.put("unsaved", "y");

        WebSearchLocalStorage reopened = new WebSearchLocalStorage(context);
        assertEquals("Hangzhou", reopened.get("city"));
        assertEquals("", reopened.get("gone"));
        assertEquals("", reopened.get("unsaved"));
        assertEquals(String.valueOf(context.getResources().getDisplayMetrics().widthPixels),
                reopened.get("native_param_metrics_width"));
    }
}
