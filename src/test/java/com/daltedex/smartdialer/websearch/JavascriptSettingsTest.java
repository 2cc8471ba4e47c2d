package com.daltedex.smartdialer.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages' settings calls: a value set under a type reads back as text under that type, a
 * value that does not fit its type is not kept, and an unknown type reads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class JavascriptSettingsTest {

    private final WebSearchJavascriptInterface page = new WebSearchJavascriptInterface(RuntimeEnvironment.getApplication());

    @Test
    public void typedSettingsReadBack() {
        page.setPrefKey("t910_city_id", "int", "571");
        page.setPrefKey("t910_push_on", "boolean", "true");
        page.setKey("t910_last_open", "1700000000000", "long");
        page.setKey("t910_skin", "dark", "string");

        assertEquals("571", page.getPrefKey("t910_city_id", "int", "0"));
        assertEquals("true", page.getKey("t910_push_on", "false", "boolean"));
        assertEquals("1700000000000", page.getPrefKey("t910_last_open", "long", "0"));
        assertEquals("dark", page.getKey("t910_skin", "", "string"));
    }

    @Test
    public void mismatchedOrUnknownTypesKeepAndReadNothing() {
        page.setPrefKey("t910_count", "int", "many");
        page.setPrefKey("t910_kind", "double", "1.5");

        assertEquals("7", page.getPrefKey("t910_count", "int", "7"));
        assertNull(page.getPrefKey("t910_kind", "double", "0"));
        assertNull(page.getPrefKey("t910_count", "int", "seven"));
        assertNull(page.getKey("t910_count", "7", "int"));
    }
}
