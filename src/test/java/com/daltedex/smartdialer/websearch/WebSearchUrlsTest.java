package com.daltedex.smartdialer.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search pages' links: web links and tel links are told apart, local pages sit under the
 * local provider, and the recharge page carries the auth token of the login cookie.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSearchUrlsTest {

    @Test
    public void linksAreToldApartAndCarryTheToken() {
        assertTrue(WebSearchUrls.isHttpUrl("https://pay.example/order"));
        assertFalse(WebSearchUrls.isHttpUrl("ctlocal:index.html"));
        assertFalse(WebSearchUrls.isHttpUrl(null));
        assertFalse(WebSearchUrls.isNotTelLink("tel:10086"));
        assertTrue(WebSearchUrls.isNotTelLink("http://search.example"));
        assertTrue(WebSearchUrls.getIndexUrl("t").startsWith(WebSearchUrls.getLocalProviderRoot()));

        PrefEssentialUtil.setKey("seattle_tp_cookie", "uid=7; auth_token=abc123; path=/");
        assertTrue(WebSearchUrls.getRechargePriceUrl().endsWith("?_token=abc123"));
        PrefEssentialUtil.setKey("seattle_tp_cookie", "auth_token=last");
        assertEquals("last", WebSearchLocalAssistant.getAuthToken());
        PrefEssentialUtil.setKey("seattle_tp_cookie", "");
    }
}
