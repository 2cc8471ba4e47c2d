package com.daltedex.smartdialer.telephony.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.UDPListItem;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The ad before a call: asked of the ad server (a local one here) over UDP in CommercialData's
 * messages behind a command and length header, its answer read into the ad the dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialAdTest {

    /** One server for the class: the client keeps the server list it first read. */
    private static DatagramSocket server;
    private final AtomicReference<CommercialData.udp_request_t> asked = new AtomicReference<CommercialData.udp_request_t>();

    private void answer(final CommercialData.udp_response_t response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramPacket in = new DatagramPacket(new byte[2048], 2048);
                    server.receive(in);
                    byte[] data = in.getData();
                    int length = (data[2] & 0xff) | (data[3] & 0xff) << 8;
                    if (data[0] == 0x0a && data[1] == 0x0a && length == in.getLength() - 4) {
                        asked.set(CommercialData.udp_request_t.parseFrom(Arrays.copyOfRange(data, 4, in.getLength())));
                    }
                    byte[] body = response.toByteArray();
                    byte[] out = new byte[body.length + 4];
                    out[0] = 0x0a;
                    out[1] = 0x0a;
                    out[2] = (byte) body.length;
                    System.arraycopy(body, 0, out, 4, body.length);
                    server.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                } catch (Exception e) {
                    // the socket closed
                }
            }
        }).start();
    }

    @Before
    public void setUp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PrefUtil.setKey("feature_config_smartdialer_ad", "show_ad");
        FeatureConfig.getInstance().load();
        if (server == null) {
            server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        }
        Vector<UDPListItem> servers = new Vector<UDPListItem>();
        servers.add(new UDPListItem(1, 0, 0, 0, "127.0.0.1", server.getLocalPort()));
        UDPListItem.saveUDPList(servers, "udp_ad_list.temp");
    }

    @After
    public void adsOff() {
        PrefUtil.setKey("feature_config_smartdialer_ad", "");
        FeatureConfig.getInstance().load();
    }

    @AfterClass
    public static void tearDown() {
        server.close();
    }

    @Test(timeout = 60000)
    public void adIsAskedForTheCallAndItsAnswerRead() {
        answer(CommercialData.udp_response_t.newBuilder().setErrorCode(0)
                .addData(CommercialData.ad_data_t.newBuilder().setSid("s1").setAdid("a7").setTitle("Pizza -20%")
                        .setCurl("http://ads.example/c.curl$=shop.pizza.html").setEdurl("http://ads.example/e"))
                .build());
        WebSearchLocateManager.LocationInfo2 here = new WebSearchLocateManager.LocationInfo2();
        here.city = "Beijing";

        AdResponse ad = new CommercialAdManager().fetchAd("13912345678", here, "always_ask");

        CommercialData.udp_request_t request = asked.get();
        assertEquals("com.daltedex.smartdialer", request.getPackageName());
        assertEquals("13912345678", request.getOtherPhone());
        assertEquals("Beijing", request.getCity());
        assertEquals(CommercialData.ad_type_t.TXT, request.getAdType());
        assertEquals(CommercialData.network_type_t.WIFI, request.getNetworkType());
        assertEquals(CommercialData.dialer_type_t.DT_ALWAYS_ASK, request.getDialerType());
        assertEquals(CommercialData.call_type_t.OUTGOING, request.getCallType());

        assertEquals("a7", ad.adid);
        assertEquals("Pizza -20%", ad.title);
        assertEquals("shop.pizza", ad.curlSuffix);
        assertTrue(ad.responseTime >= 0);
    }

    @Test(timeout = 60000)
    public void serverErrorOrNoAdGivesNoAd() {
        answer(CommercialData.udp_response_t.newBuilder().setErrorCode(3).build());
        assertNull(new CommercialAdManager().fetchAd("13912345678", null, "always_ask"));

        answer(CommercialData.udp_response_t.newBuilder().setErrorCode(0).build());
        assertNull(new CommercialAdManager().fetchAd("13912345678", null, "always_ask"));

        adsOff();
        assertNull("ads switched off", new CommercialAdManager().fetchAd("13912345678", null, "always_ask"));
    }
}
