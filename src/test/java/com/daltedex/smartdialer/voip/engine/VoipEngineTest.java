package com.daltedex.smartdialer.voip.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.smartdialer.voip.util.EdgeSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import voipedge.EdgeResponder;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The VoIP engine on its own thread: it registers the account at the SIP address that the edge it
 * probed advertises, and refuses a call without a fast network.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipEngineTest {

    private final VoipEventListener listener = new VoipEventListener() {
        @Override
        public void onStatusChanged(int status, CallEvent event) {
        }

        @Override
        public void onCallerChanged(String caller) {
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
    public void accountRegistersAtTheAdvertisedEdgeAndACallWithoutNetworkIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        EdgeResponder edge = new EdgeResponder(socket, new InetSocketAddress("10.0.0.2", 5070), new InetSocketAddress("10.0.0.3", 5080));
        VoipEngine engine = new VoipEngine(context, listener);
        try {
            engine.setEdgeServers(new EdgeSelector.EdgeServer[] {
                    new EdgeSelector.EdgeServer(new InetSocketAddress("127.0.0.1", socket.getLocalPort()), 1)});
            engine.setAccountInfo("+8613800000000", "secret", "voip.example", "proxy.voip.example", null, "net=wifi");
            waitForStatus(engine, 2);
            assertEquals("10.0.0.2", engine.pjCore.edgeHost);

            shadowOf(connectivity).setActiveNetworkInfo(null);
            try {
                engine.inviteCall("+8613900000000", "cid-2", false, false);
                throw new AssertionError("a call needs a fast network");
            } catch (IVoipCore.NetworkUnSatisfyException expected) {
                assertEquals(2, engine.getmStatus());
            }
        } finally {
            engine.deinitCore();
            edge.close();
        }
    }
}
