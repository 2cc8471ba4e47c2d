package com.daltedex.smartdialer.voip.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.smartdialer.voip.util.EdgeSelector;
import com.daltedex.smartdialer.voip.util.EdgeSelectorTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.pjsip_status_code;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The VoIP engine on its own thread: it registers the account at the edge it picks, places a call
 * once the edge answers its OPTIONS, and ends it, telling its listener each call state.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipEngineTest {

    private final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();

    private final VoipEventListener listener = new VoipEventListener() {
        @Override
        public void onStatusChanged(int status, CallEvent event) {
            heard.add(status + " " + event.getText());
        }

        @Override
        public void onCallerChanged(String caller) {
            heard.add("caller " + caller);
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onRecordStarted(String path) {
        }
    };

    private static void waitForStatus(VoipEngine engine, int status) throws InterruptedException {
        for (int i = 0; i < 100 && engine.getmStatus() != status; i++) {
            Thread.sleep(50);
        }
        assertEquals(status, engine.getmStatus());
    }

    @Test
    public void accountRegistersAndCallIsPlacedAndEnded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DatagramSocket edge = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        EdgeSelectorTest.startEdge(edge);
        try {
            VoipEngine engine = new VoipEngine(context, listener);
            engine.setEdgeServers(new EdgeSelector.EdgeServer[] {
                    new EdgeSelector.EdgeServer(new InetSocketAddress("127.0.0.1", edge.getLocalPort()), 1)});
            engine.setAccountInfo("+8613800000000", "secret", "voip.example", "proxy.voip.example", null, "net=wifi");
            waitForStatus(engine, 1);
            for (int i = 0; i < 100 && engine.pjCore == null; i++) {
                Thread.sleep(50);
            }
            assertEquals("10.0.0.2", engine.pjCore.edgeHost);

            engine.onRegistered(true, pjsip_status_code.PJSIP_SC_OK);
            waitForStatus(engine, 2);

            assertTrue(engine.inviteCall("+8613900000000", "cid-1", false, false));
            waitForStatus(engine, 6);
            engine.onOptionsResponse(200, "");
            String state = heard.poll(5, TimeUnit.SECONDS);
            while ("5 ".equals(state)) {
                state = heard.poll(5, TimeUnit.SECONDS);
            }
            assertEquals("the invite went out", "5 connect to voip system", state);

            engine.hangup(false);
            state = heard.poll(5, TimeUnit.SECONDS);
            while (state != null && state.startsWith("5 ")) {
                state = heard.poll(5, TimeUnit.SECONDS);
            }
            assertTrue(state, state.startsWith("3 ") || state.startsWith("2 "));
            waitForStatus(engine, 2);
        } finally {
            edge.close();
        }
    }

    @Test
    public void failedRegistrationWaitsAndCallWithoutNetworkIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DatagramSocket edge = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        EdgeSelectorTest.startEdge(edge);
        try {
            VoipEngine engine = new VoipEngine(context, listener);
            engine.setEdgeServers(new EdgeSelector.EdgeServer[] {
                    new EdgeSelector.EdgeServer(new InetSocketAddress("127.0.0.1", edge.getLocalPort()), 1)});
            engine.setAccountInfo("+8613800000000", "secret", "voip.example", "proxy.voip.example", null, "net=wifi");
            waitForStatus(engine, 1);
            engine.onRegistered(false, pjsip_status_code.PJSIP_SC_FORBIDDEN);
            assertEquals(4, engine.getmStatus());

            shadowOf(connectivity).setActiveNetworkInfo(null);
            try {
                engine.inviteCall("+8613900000000", "cid-2", false, false);
                throw new AssertionError("a call needs a fast network");
            } catch (IVoipCore.NetworkUnSatisfyException expected) {
                assertEquals(4, engine.getmStatus());
            }
        } finally {
            edge.close();
        }
    }
}
