package com.daltedex.smartdialer.voip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Before a call the engine probes its edge servers over UDP and takes the address that the best
 * one advertises; the ranking rests on each peer's round trips and losses.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgeSelectorTest {

    /** Answers each probe, echoing its token, with the three mapped addresses of an edge (10.0.0.1-3). */
    public static Thread startEdge(final DatagramSocket socket) {
        Thread edge = new Thread(() -> {
            byte[] buf = new byte[64];
            try {
                while (true) {
                    DatagramPacket probe = new DatagramPacket(buf, buf.length);
                    socket.receive(probe);
                    byte[] reply = new byte[56];
                    reply[0] = 0x3e;
                    reply[1] = (byte) 0xae;
                    reply[3] = 36;
                    System.arraycopy(buf, 4, reply, 4, 16);
                    putAddress(reply, 20, 1, 5061, new byte[] {10, 0, 0, 1});
                    putAddress(reply, 32, 2, 5070, new byte[] {10, 0, 0, 2});
                    putAddress(reply, 44, 3, 5080, new byte[] {10, 0, 0, 3});
                    socket.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
                }
            } catch (Exception closed) {
                // the test closed the socket
            }
        });
        edge.start();
        return edge;
    }

    private static void putAddress(byte[] buf, int offset, int type, int port, byte[] ip) {
        buf[offset + 1] = (byte) type;
        buf[offset + 3] = 8;
        buf[offset + 5] = 1;
        buf[offset + 6] = (byte) (port >> 8);
        buf[offset + 7] = (byte) port;
        System.arraycopy(ip, 0, buf, offset + 8, 4);
    }

    @Test
    public void answeringEdgeGivesTheAddressItAdvertises() throws Exception {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        startEdge(socket);
        try {
            EdgeSelector selector = new EdgeSelector("127.0.0.1", socket.getLocalPort());
            EdgeAddress edge = selector.selectEdge(false, true);
            assertEquals("10.0.0.2", edge.getHost());
            assertEquals(5070, edge.getPort());
            assertFalse(EdgeSelector.allFailed);
            assertFalse(selector.isPoorConnection());
            assertEquals("10.0.0.1", EdgeSelector.getCachedEdgeAddress());
            assertEquals("10.0.0.3:5080", EdgeSelector.buildPostKidRank(""));
        } finally {
            socket.close();
        }
    }

    @Test
    public void silentEdgeGivesNoAddress() throws Exception {
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        try {
            EdgeSelector selector = new EdgeSelector("127.0.0.1", silent.getLocalPort());
            assertNull(selector.selectEdge(true, false));
            assertTrue(EdgeSelector.allFailed);
            assertNull(EdgeSelector.getCachedEdgeAddress());
        } finally {
            silent.close();
        }
    }

    @Test
    public void peerStatsAverageAnsweredRoundTripsAndCountLosses() throws Exception {
        PeerStats peer = new PeerStats(new java.net.InetSocketAddress("127.0.0.1", 3478), 1);
        long first = peer.addSample();
        Thread.sleep(2);
        long second = peer.addSample();
        Thread.sleep(2);
        peer.addSample();
        assertTrue(peer.finishSample(first, first + 100));
        assertTrue(peer.finishSample(second, second + 140));
        assertFalse(peer.finishSample(-1, 0));
        peer.computeStats();
        assertEquals(120, peer.getAverageRtt());
        assertEquals(1, peer.getLostCount());
        assertEquals(400.0, peer.getJitterVariance(), 0);
    }
}
