package com.daltedex.smartdialer.abroad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.TimeZone;

/**
 * Going abroad: a phone whose time zone moved since it was last seen is abroad, one that stayed
 * put is not; a Chinese SIM on a foreign network is roaming. The system's connectivity broadcast
 * reaches the traffic monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class GoAbroadTest {

    private final TimeZone original = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    @Test
    public void movedTimeZoneIsAbroadUnmovedIsNot() {
        for (String key : new String[]{"last_timezone", "current_timezone", "timezone_changed_timestamp",
                "gps_country_changed_timestamp", "mcc1_changed_timestamp", "mcc2_changed_timestamp"}) {
            PrefUtil.deleteKey("go_abroad_" + key);
        }
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        GoAbroadAssist assist = new GoAbroadAssist();
        assertFalse(assist.isAbroad());

        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertTrue(assist.isAbroad());
    }

    @Test
    public void chineseSimOnForeignNetworkIsRoaming() {
        ShadowTelephonyManager shadow = Shadows.shadowOf((TelephonyManager) AppContext2.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE));
        shadow.setSimCountryIso("cn");
        shadow.setNetworkCountryIso("us");
        assertTrue(GoAbroadAssist.getInstance().hasChinaSimRoaming());

        shadow.setNetworkCountryIso("cn");
        assertFalse(GoAbroadAssist.getInstance().hasChinaSimRoaming());
    }

    @Test
    public void connectivityChangeStartsTheTrafficCountOffWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) AppContext2.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        PrefUtil.deleteKey("traffic_monitor_begin_timestamp");

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefUtil.containsKey("traffic_monitor_begin_timestamp"));
        for (String key : new String[]{"received_bytes", "transmitted_bytes", "begin_timestamp"}) {
            PrefUtil.deleteKey("traffic_monitor_" + key);
        }
    }
}
