package com.daltedex.smartdialer.voip.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.voip.util.EdgeSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import voipedge.EdgeResponder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The VoIP engine on its own thread: it registers the account at the SIP address that the edge it
 * probed advertises, refuses a call without a fast network, and serves two threads that call it
 * at once.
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

    @Test
    public void twoThreadsCallingTheEngineWhileItAsksForACallBackAreBothServed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        EdgeResponder edge = new EdgeResponder(socket, new InetSocketAddress("127.0.0.1", 5062), new InetSocketAddress("127.0.0.1", 3478));
        // the edge's call-back server, on the port the engine sends call-back requests to
        DatagramSocket server = new DatagramSocket(null);
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5069));
        VoipEngine engine = new VoipEngine(context, listener);
        try {
            engine.setEdgeServers(new EdgeSelector.EdgeServer[] {
                    new EdgeSelector.EdgeServer(new InetSocketAddress("127.0.0.1", socket.getLocalPort()), 1)});
            engine.setAccountInfo("+8613800000000", "secret", "voip.example", "proxy.voip.example", null, "net=edge");
            waitForStatus(engine, 2);
            try {
                engine.inviteCall("+8613900000000", "cid-2", false, false);
                throw new AssertionError("EDGE is too slow for a call over the internet");
            } catch (IVoipCore.NetworkUnSatisfyException expected) {
            }
            engine.inviteCall("+8613900000000", "cid-3", true, false);
            DatagramPacket request = new DatagramPacket(new byte[1024], 1024);
            server.receive(request);
            String cid = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8)
                    .replaceAll(".*;call-id=([^;]*);.*", "$1");
            byte[] trying = ("TRYING;call-id=" + cid).getBytes(StandardCharsets.UTF_8);
            server.send(new DatagramPacket(trying, trying.length, request.getSocketAddress()));

            // while the engine's thread waits for the call-back's result, the call screen hangs up
            // and the network changes, each on its own thread
            List<Throwable> failures = new CopyOnWriteArrayList<>();
            Thread hangup = new Thread(() -> {
                try {
                    engine.hangup(false);
                } catch (Throwable t) {
                    failures.add(t);
                }
            });
            hangup.start();
            while (hangup.isAlive() && hangup.getState() != Thread.State.TIMED_WAITING) {
                Thread.sleep(10);
            }
            Thread network = new Thread(() -> {
                try {
                    engine.notifyNetworkChange();
                } catch (Throwable t) {
                    failures.add(t);
                }
            });
            network.start();
            while (network.isAlive() && network.getState() != Thread.State.TIMED_WAITING) {
                Thread.sleep(10);
            }
            byte[] result = ("result=false;reason=Decline;code=603;call-id=" + cid).getBytes(StandardCharsets.UTF_8);
            server.send(new DatagramPacket(result, result.length, request.getSocketAddress()));
            hangup.join(5000);
            network.join(5000);
            assertEquals("[]", failures.toString());
            assertFalse("both calls return", hangup.isAlive() || network.isAlive());
        } finally {
            engine.deinitCore();
            edge.close();
            server.close();
        }
    }
}
