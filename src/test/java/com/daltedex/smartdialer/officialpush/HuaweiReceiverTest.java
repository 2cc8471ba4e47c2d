package com.daltedex.smartdialer.officialpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import com.daltedex.smartdialer.TService;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * Official push: a new push token is kept and wakes the app's service, the same token again does
 * not; a pushed message wakes the service too.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiReceiverTest {

    @Test
    public void newTokenIsKeptAndWakesTheService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = Shadows.shadowOf(app);
        HuaweiReceiver receiver = new HuaweiReceiver();

        receiver.onToken(app, "token-t910");
        assertEquals("token-t910", PrefEssentialUtil.getKeyString("huawei_push_token", null));
        assertEquals(TService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        shadow.clearStartedServices();
        receiver.onToken(app, "token-t910");
        assertNull(shadow.getNextStartedService());

        receiver.onPushMsg(app, "{}".getBytes(), (Bundle) null);
        assertEquals(TService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }
}
