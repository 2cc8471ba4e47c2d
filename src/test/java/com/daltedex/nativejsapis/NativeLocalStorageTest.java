package com.daltedex.nativejsapis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages' local storage keeps what was saved for the next page that opens it, and nothing that
 * was not saved.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLocalStorageTest {

    @Test
    public void savedValuesOutliveTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        NativeLocalStorage storage = new NativeLocalStorage(context, "test_storage.dat");
        storage.put("city", "Hangzhou");
        storage.put("gone", "x");
        storage.remove("gone");
        storage.save();
        storage.put("unsaved", "y");

        NativeLocalStorage reopened = new NativeLocalStorage(context, "test_storage.dat");
        assertEquals("Hangzhou", reopened.get("city"));
        assertNull(reopened.get("gone"));
        assertNull(reopened.get("unsaved"));
    }
}
