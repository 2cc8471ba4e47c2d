package com.daltedex.smartdialer.yellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.Callerid;
import com.daltedex.smartdialer.net.UDPListItem;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caller id: the UDP query to the caller-id server (a local one here) in its protobuf messages,
 * its answer kept for the number, a caller the user marks, and which numbers are looked up.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerIdLookupTest {

    private DatagramSocket server;
    private final AtomicReference<Callerid.Callerid_Request> asked = new AtomicReference<Callerid.Callerid_Request>();

    @Before
    public void startServer() throws Exception {
        // the phone is on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Vector<UDPListItem> servers = new Vector<UDPListItem>();
        servers.add(new UDPListItem(1, 0, 0, 0, "127.0.0.1", server.getLocalPort()));
        UDPListItem.saveUDPList(servers);
        CallerIdLookup.clearCache();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramPacket in = new DatagramPacket(new byte[1420], 1420);
                    server.receive(in);
                    Callerid.Request request = Callerid.Request.parseFrom(java.util.Arrays.copyOf(in.getData(), in.getLength()));
                    Callerid.Callerid_Request query = Callerid.Callerid_Request.parseFrom(request.getReq());
                    asked.set(query);
                    Callerid.CallerIDInfoReturn answer = Callerid.CallerIDInfoReturn.newBuilder().setComplete(true)
                            .addData(Callerid.CallerIDInfoReturn.Data.newBuilder().setPhone(query.getPhones(0))
                                    .setShopName("Pizza Place").setClassifyType("food").setMarkCount(42)
                                    .setVerifyType("verified"))
                            .build();
                    byte[] out = Callerid.ReturnData.newBuilder().setReqType(Callerid.Req_Type.CALLERID)
                            .setRedata(answer.toByteString()).build().toByteArray();
                    server.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                } catch (Exception e) {
                    // the socket closed
                }
            }
        }).start();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test(timeout = 60000)
    public void serviceNumberIsLookedUpAndItsAnswerKept() {
        final AtomicReference<YellowPageCallerIdResult> shown = new AtomicReference<YellowPageCallerIdResult>();
        CallerIdLookup.queryCallerIdBasic("4001234567", new CallerIdLookup.CallerIdListener() {
            @Override
            public void onResultWithFlag(YellowPageCallerIdResult result, boolean refreshing) {
                if (result != null) {
                    shown.set(result);
                }
            }

            @Override
            public void onResult(YellowPageCallerIdResult result) {
            }
        }, new ConcurrentHashMap<String, Object>());

        assertEquals("4001234567", asked.get().getPhones(0));
        assertTrue(asked.get().getNeedSlots());
        assertEquals("Pizza Place", shown.get().name);

        YellowPageCallerIdResult kept = CallerIdLookup.getCachedResult("4001234567");
        assertNotNull(kept);
        assertEquals("Pizza Place", kept.name);
        assertEquals("food", kept.classify);
        assertEquals(42, kept.markedCount);
        assertFalse(kept.isExpired());
    }

    @Test
    public void callerMarkedByTheUserIsShownAsMarked() {
        CallerIdLookup.saveCustomCallerIdQuietly("02161234567", "My Courier", "express", null, null, 0);
        YellowPageCallerIdResult marked = CallerIdLookup.getCachedResult("02161234567");
        assertEquals("My Courier", marked.name);
        assertEquals(YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal(), marked.source);
        assertNull(CallerIdLookup.getCachedResult(null));
    }

    @Test
    public void onlyServiceLikeNumbersAreLookedUp() {
        assertTrue(CallerIdLookup.isServiceNumber("114"));
        assertTrue(CallerIdLookup.isServiceNumber("95588"));
        assertTrue(CallerIdLookup.isServiceNumber("+8613912345678"));
        assertTrue(CallerIdLookup.isServiceNumber("62345678"));
        assertFalse(CallerIdLookup.isServiceNumber("13912345678"));
        assertFalse(CallerIdLookup.isServiceNumber("1234"));
    }
}
