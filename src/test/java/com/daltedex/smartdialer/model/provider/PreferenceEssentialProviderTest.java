package com.daltedex.smartdialer.model.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The essential settings that other processes read, kept by PreferenceEssentialProvider and
 * written and read through PrefEssentialUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceEssentialProviderTest {

    @Test
    public void settingIsStoredChangedAndDeleted() {
        assertFalse(PrefEssentialUtil.containsKey("essential_test_key"));
        PrefEssentialUtil.setKey("essential_test_key", "first");
        assertEquals("first", PrefEssentialUtil.getKeyString("essential_test_key", ""));
        PrefEssentialUtil.setKey("essential_test_key", 7);
        assertEquals(7, PrefEssentialUtil.getKeyInt("essential_test_key", 0));
        assertTrue(PrefEssentialUtil.containsKey("essential_test_key"));
        PrefEssentialUtil.deleteKey("essential_test_key");
        assertEquals("none", PrefEssentialUtil.getKeyString("essential_test_key", "none"));
    }
}
