package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.listener.TServiceAutoStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background service: each start turns the call-state receiver and the service's auto-starter
 * back on when either was turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class TServiceTest {

    @Test
    public void startTurnsTheCallReceiversBackOn() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        ComponentName calls = new ComponentName(app, CallStateReceiver.class);
        ComponentName starter = new ComponentName(app, TServiceAutoStarter.class);
        packages.setComponentEnabledSetting(calls, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        Robolectric.buildService(TService.class).create().startCommand(0, 1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(calls));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(starter));
    }
}
