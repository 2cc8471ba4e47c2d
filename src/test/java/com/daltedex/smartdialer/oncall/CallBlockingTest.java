package com.daltedex.smartdialer.oncall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.BlockListModel;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest;
import com.daltedex.smartdialer.tools.blockhistory.BlockHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Executors;

/**
 * Call blocking: a call from a black-listed number is ended, its call-log row moved into the block
 * history; any other caller rings through.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBlockingTest {

    private final BlockListModel blockList = AppContext2.getInstance().getBlockListModel();

    private static void state(String state, String number) {
        shadowOf((TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.EXTRA_STATE_IDLE.equals(state) ? TelephonyManager.CALL_STATE_IDLE
                        : TelephonyManager.CALL_STATE_RINGING, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        new CallStateReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /** The phone rings from number, the system logs the missed call, and the line goes idle. */
    private static void ring(String number) throws InterruptedException {
        state(TelephonyManager.EXTRA_STATE_RINGING, number);
        CalllogSynchronizerTest.SystemCallLog.db.execSQL("insert into calls (number, date, duration, type) values (?, ?, 0, 3)",
                new Object[] {number, System.currentTimeMillis()});
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static int logged(String number) {
        Cursor c = CalllogSynchronizerTest.SystemCallLog.db.rawQuery("select * from calls where number=?", new String[] {number});
        int count = c.getCount();
        c.close();
        return count;
    }

    @After
    public void tearDown() {
        blockList.saveBlackOrWhite("13912345678", 0L, 0);
        blockList.clearBlockRecords(RuntimeEnvironment.getApplication());
        CallStateReceiver.handleCallState(RuntimeEnvironment.getApplication(), null, "", TelephonyManager.EXTRA_STATE_IDLE);
    }

    /** The caller-id look-ups of this test's calls run at once, not behind those earlier tests left waiting. */
    @Before
    public void ownLookups() {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
    }

    @Test(timeout = 60000)
    public void blackListedCallerIsBlockedAndListed() throws Exception {
        TEngine.getInst().setSIMAreaCode("10", 0);
        ConnectivityManager cm = (ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.setupContentProvider(CalllogSynchronizerTest.SystemCallLog.class, CallLog.AUTHORITY);
        blockList.clearBlockRecords(RuntimeEnvironment.getApplication());
        blockList.saveBlackOrWhite("13912345678", 0L, 1);

        ring("13987654321");
        assertEquals("another caller rings through", 1, logged("13987654321"));

        ring("13912345678");
        assertEquals("the blocked call leaves the call log", 0, logged("13912345678"));
        BlockHistory screen = Robolectric.buildActivity(BlockHistory.class,
                new Intent().putExtra("tab_on_start", (byte) 1)).setup().get();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ListView calls = (ListView) screen.findViewById(R.id.list);
        assertEquals(1, calls.getAdapter().getCount());
    }
}
