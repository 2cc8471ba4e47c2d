package com.daltedex.smartdialer.model.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

/**
 * The first start records the app's version and deploys the bundled web pages, which the local
 * file provider then serves under the address the pages are opened by; a path that leads out of
 * the pages is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileContentProviderTest {

    private static ParcelFileDescriptor open(String path) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return resolver.openFileDescriptor(Uri.parse(WebSearchUrls.getLocalProviderRoot() + path), "r");
    }

    @Test
    public void firstStartDeploysThePagesThatTheProviderServes() throws Exception {
        // a first start, as on a new install: this test's app, with no version kept and no pages
        Context before = AppContext2.getContext();
        AppContext2.setContext(RuntimeEnvironment.getApplication());
        String cachedDir = WebSearchLocalAssistant.filesDirPath;
        WebSearchLocalAssistant.filesDirPath = null;
        try {
            Robolectric.buildActivity(TStartup.class).setup();
            assertEquals(String.valueOf(TPApplication.getVersionCode()), PrefEssentialUtil.getKeyString("apk_version", ""));
            // the pages are deployed off the main thread
            ParcelFileDescriptor cities = null;
            for (int i = 0; i < 100 && (cities = open("city_data")) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            try (InputStream in = new FileInputStream(cities.getFileDescriptor())) {
                String text = new String(in.readAllBytes(), "UTF-8");
                assertTrue(text, text.contains("\"Hot cities\"") && text.contains("Hangzhou"));
            }
            cities.close();
            assertNull("outside the pages", open("../shared_prefs/com.daltedex.smartdialer_preferences.xml"));
        } finally {
            WebSearchLocalAssistant.filesDirPath = cachedDir;
            AppContext2.setContext(before);
        }
    }
}
