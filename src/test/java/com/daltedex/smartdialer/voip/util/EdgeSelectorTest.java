package com.daltedex.smartdialer.voip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import voipedge.EdgeResponder;

/**
 * Before a call the engine probes its edge servers over UDP and takes the address that the best
 * one advertises; the ranking rests on each peer's round trips and losses.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgeSelectorTest {

    @Test
    public void answeringEdgeGivesTheAddressItAdvertises() throws Exception {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        EdgeResponder edge = new EdgeResponder(socket, new InetSocketAddress("10.0.0.2", 5070), new InetSocketAddress("10.0.0.3", 5080));
        try {
            EdgeSelector selector = new EdgeSelector("127.0.0.1", socket.getLocalPort());
            EdgeAddress selected = selector.selectEdge(false, true);
            assertEquals("10.0.0.2", selected.getHost());
            assertEquals(5070, selected.getPort());
            assertFalse(EdgeSelector.allFailed);
            assertFalse(selector.isPoorConnection());
            assertEquals("this machine as the edge sees it", "127.0.0.1", EdgeSelector.getCachedEdgeAddress());
            assertEquals("10.0.0.3:5080", EdgeSelector.buildPostKidRank(""));
        } finally {
            edge.close();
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
