/*
 * Picks a relay edge server by probing a set of UDP endpoints with short binary requests, then
 * ranking them on packet loss, average round-trip time and jitter. selectEdge opens a fresh socket
 * and starts a ProbeTask that calls receiveResponses on a background thread. It then sends
 * probeCount rounds of probes through sendProbes and blocks until the receiver returns. Replies
 * are matched to PeerStats by source IP, and the chosen peer's payload is decoded by parseEdgeInfo
 * into the address the caller should use. Results land in static fields that all instances share;
 * buildPostKidRank later reads edgeList and postKidId, so its list comes from the last selectEdge
 * call made with saveList true.
 */
package com.daltedex.smartdialer.voip.util;

import android.os.AsyncTask;

import com.daltedex.smartdialer.voip.c2c.VoipHelper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

public class EdgeSelector {
    /**
     * Set true at the start of every selectEdge call, and cleared there only once some peer lost
     * fewer than probeCount probes.
     */
    public static boolean allFailed = false;
    /**
     * Sorted, loss-filtered peers from the last selectEdge call with saveList true;
     * buildPostKidRank walks a copy of it.
     */
    public static ArrayList<PeerStats> edgeList = new ArrayList<>();

    /**
     * Last string built by buildPostKidRank; left unchanged when edgeList is empty.
     */
    public static String postKidRank = "";
    /**
     * Slot index of the peer chosen by the last selectEdge run, or 0 when none was chosen;
     * buildPostKidRank moves that slot's entry to the end.
     */
    public static int postKidId = 0;
    public static ArrayList<Integer> selectedIds = new ArrayList<Integer>();



    /**
     * Static, so it reflects the latest selectEdge run that reached the selection step; the early
     * null returns leave the previous value in place.
     */
    public static EdgeAddress getSelectedEdge() {
        return selectedEdge;
    }

    /**
     * Builds a list of secondary addresses, one per slot index and per distinct host, in edgeList
     * order (ascending latency), with the postKidId entry appended last without a separator.
     * Example: slots 3, 5, 7 with secondaries a:1, b:2, c:3 and postKidId 5 give "a:1;c:3;b:2";
     * with no matching slot the result keeps a trailing ";".
     */
    public static String buildPostKidRank(String currentEdgeRank) {
        if (edgeList.size() == 0) {
            return "";
        }
        LogUtil.debug("VOIPENGINE", "getPostKidRank start:" + System.currentTimeMillis());
        StringBuffer buffer = new StringBuffer("");
        // Walks a copy, so changes made to edgeList during the loop do not affect it.
        ArrayList<PeerStats> sampleEdge = new ArrayList<>();
        sampleEdge.addAll(edgeList);
        String postKid = "";
        int postKidPort = 0;
        // ids holds slot indices already used; times holds peers whose secondary host was
        // appended, for the duplicate-host check.
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ArrayList<PeerStats> times = new ArrayList<PeerStats>();
        for (int i = 0; i < sampleEdge.size(); i++) {
            PeerStats edge = sampleEdge.get(i);
            if (edge == null) {
                continue;
            }
            // The first peer of a slot that passes the checks below claims it; since edgeList is
            // sorted by latency, that is the fastest qualifying peer of the slot.
            boolean add = false;
            for (int j = 0; j < ids.size(); j++) {
                if (ids.get(j) == edge.getSlotIndex())
                {
                    add = true;
                    break;
                }
            }
            if (add == true) {
                continue;
            }
            // Fills the quality fields from the stored reply payload; peers without a secondary
            // address are then skipped.
            parseEdgeInfo(edge);
            if (edge.getSecondaryQuality() == null) {
                continue;
            }
            // Hosts compare case-insensitively; a peer dropped here does not claim its slot, so a
            // later peer of the same slot can still be used.
            boolean unique = true;
            for (int j = 0; j < times.size(); j++) {
                PeerStats ek = times.get(j);
                if (ek.getSecondaryQuality().getHost().equalsIgnoreCase(edge.getSecondaryQuality().getHost())) {
                    unique = false;
                    break;
                }
            }
            if (unique == false) {
                continue;
            }

            ids.add(edge.getSlotIndex());
            // The post kid of the previously selected group goes last.
            if (postKidId != 0 && postKidId == edge.getSlotIndex()) {
                postKid = edge.getSecondaryQuality().getHost();
                postKidPort = edge.getSecondaryQuality().getPort();
                continue;
            }

            buffer.append(edge.getSecondaryQuality().getHost() + ":" + edge.getSecondaryQuality().getPort());
            buffer.append(";");
            times.add(edge);
        }
        // postKid keeps its initial literal unless the postKidId slot was found, so the tail entry
        // is added only in that case.
        if (postKid != "") {
            buffer.append(postKid + ":" + postKidPort);
        }
        postKidRank = buffer.toString();
        LogUtil.debug("VOIPENGINE", "getPostKidRank end:" + System.currentTimeMillis() + " list:" + postKidRank);

        return buffer.toString();
    }



    /**
     * Probe target plus a group number, which selectEdge passes as the second PeerStats
     * constructor argument.
     */
    public static class EdgeServer {
        public EdgeServer(InetSocketAddress sockAddr, int locpartition) {
            address = sockAddr;
            group = locpartition;
        }

        public InetSocketAddress address;
        public int group;
    }

    /**
     * Built-in targets used by the no-argument constructor; groups 1 and 8 each hold two servers.
     */
    static private EdgeServer[] defaultEdges = {
            new EdgeServer(new InetSocketAddress("203.0.113.1", 25052), 1),
            new EdgeServer(new InetSocketAddress("203.0.113.2", 3478), 1),

            new EdgeServer(new InetSocketAddress("203.0.113.3", 3478), 2),
            new EdgeServer(new InetSocketAddress("203.0.113.4", 3478), 3),
            new EdgeServer(new InetSocketAddress("203.0.113.5", 3478), 4),

            new EdgeServer(new InetSocketAddress("203.0.113.6", 25052), 5),

            new EdgeServer(new InetSocketAddress("203.0.113.7", 3478), 6),
            new EdgeServer(new InetSocketAddress("203.0.113.8", 3478), 7),

            new EdgeServer(new InetSocketAddress("203.0.113.9", 25052), 8),
            new EdgeServer(new InetSocketAddress("203.0.113.10", 3478), 8),
            new EdgeServer(new InetSocketAddress("203.0.113.11", 3478), 9),

            new EdgeServer(new InetSocketAddress("203.0.113.12", 3478), 10),
            new EdgeServer(new InetSocketAddress("203.0.113.13", 3478), 11),
            new EdgeServer(new InetSocketAddress("203.0.113.14", 3478), 12),
            new EdgeServer(new InetSocketAddress("203.0.113.15", 3478), 13),
            new EdgeServer(new InetSocketAddress("203.0.113.16", 3478), 14)
    };

    /**
     * Stores a shallow copy of the array; instances created earlier keep the array they took at
     * construction.
     */
    public static void setDefaultEdges(EdgeServer[] defaultEdges) {
        EdgeSelector.defaultEdges = defaultEdges.clone();
    }

    static private EdgeAddress selectedEdge;
    /**
     * Primary-quality address of the last chosen peer; cleared at the start of each selectEdge
     * call, so getCachedEdgeAddress returns null during a run and after runs that end early.
     */
    static private EdgeAddress cachedEdge;


    /**
     * Opened per selectEdge call and closed in its finally block; sendProbes and receiveResponses
     * use it from different threads.
     */
    private DatagramSocket socket = null;

    /**
     * selectEdge overwrites these for poor networks and never restores them, so later calls on the
     * same instance keep the poor-network values.
     */
    private int goodLatencyMs = 800;
    private int timeoutMs = 2000;
    private int intervalMs = 100;
    private int probeCount = 5;
    private int maxFailures = 2;

    private EdgeServer[] edges;

    /**
     * Set by selectEdge from the chosen peer; unchanged when no peer is chosen.
     */
    private boolean poorConnection = false;
    public boolean isPoorConnection() {
        return poorConnection;
    }

    public static String getCachedEdgeAddress() {
        return (cachedEdge != null) ? cachedEdge.getHost() : null;
    }

    /**
     * Shares the current defaultEdges array rather than copying it.
     */
    public EdgeSelector() throws SocketException {
        // 不传则用默认的
        edges = defaultEdges;
    }

    /**
     * Wraps one host in group 1; port 0 selects VoipHelper.stunPort.
     */
    public EdgeSelector(String singleEdge, int port) throws SocketException {
        if(port == 0)
            port = VoipHelper.stunPort;

        EdgeServer[] array = new EdgeServer[1];
        array[0] = new EdgeServer(new InetSocketAddress(singleEdge, port), 1);
        edges = array;
    }

    /**
     * Every server gets VoipHelper.stunPort and the same group 1.
     */
    public EdgeSelector(List<String> edgeServers) throws SocketException {
        List<EdgeServer> edgeList = new ArrayList<EdgeServer> ();

        for(String e : edgeServers) {
            edgeList.add(new EdgeServer(new InetSocketAddress(e, VoipHelper.stunPort), 1));
        }

        edges = new EdgeServer[edgeList.size()];
        edgeList.toArray(edges);
    }

    /**
     * One matching reply: the token read back from it, its source IP, and a copy of the receive
     * buffer with its arrival time.
     */
    class EdgeResponse {
        public EdgeResponse(long token, InetAddress address, byte[] payload) {
            this.token = token;
            this.address = address;
            // The receive loop reuses a single buffer, so without this copy every stored response
            // would show the last packet's bytes; the copy is the whole 1480-byte buffer, not just
            // the received length.
            this.payload = payload.clone();
        }

        public long token;
        public InetAddress address;
        public byte[] payload;
        /**
         * Arrival time, taken when the object is built just after receive returns; finishSample
         * uses it with the token.
         */
        public long createdAt = System.currentTimeMillis();
    }


    /**
     * Returns null when every peer lost all probes or when no peer is chosen. IOException from the
     * socket or sendProbes propagates after the socket is closed.
     */
    public EdgeAddress selectEdge(boolean poorNetwork, boolean saveList) throws IOException {
        LogUtil.debug("VOIPENGINE", String.format("EdgeSelector::select(is2g = %b)", poorNetwork));
        // Cleared first so a run that returns early leaves no stale cached address.
        cachedEdge = null;
        allFailed = true;
        // Closed in the finally block, including on the early null returns.
        socket = new DatagramSocket();
        // Poor-network settings: looser latency limit, longer timeout, three rounds, and
        // maxFailures 2 to match.
        if (poorNetwork) {
            goodLatencyMs = 5000;
            timeoutMs = 3500;
            probeCount = 3;
            intervalMs = 100;
            maxFailures = probeCount - 1;
        }
        // Initial timeout only; receiveResponses shortens it before each receive to fit the time
        // left.
        socket.setSoTimeout(timeoutMs);

        try {
            List<PeerStats> peerList = new ArrayList<PeerStats>();
            for(EdgeServer e : edges) {
                peerList.add(new PeerStats(e.address, e.group));
            }

            // Check fewer samples on poor networks.
            int sampleCount = poorNetwork? 1 : peerList.size() * 5;

            // Start thread to receive responses, send probe UDP packets, then wait for thread return.
            final List<EdgeResponse> responseList = new Vector<EdgeResponse>();
            // sampleCount is how many matching replies the receiver waits for before stopping
            // early: with 16 default edges and 5 rounds that is 80, one per probe sent. On poor
            // networks it is 1, so the receiver returns after the first matching reply.
            AsyncTask<Void, Integer, Long> probeTask = new ProbeTask(this, responseList,sampleCount);
            probeTask.execute();
            // The task is started before the first probe goes out, and both share the socket.
            sendProbes(peerList);
            try {
                // Waits until the receiver stops by count or timeout; interruption or failure only
                // prints a trace, and the responses collected so far are used.
                probeTask.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }


            // Update each PeerStats based on all received responses.
            int minLostCount = 1000;
            // Matches by IP only, so two edges on one IP with different ports both take every
            // reply from that IP; only the first matching payload is kept per peer.
            for (PeerStats peer : peerList) {
                for (EdgeResponse r : responseList) {
                    if (r.address.equals(peer.getAddress().getAddress())) {
                        peer.finishSample(r.token,r.createdAt);
                        if (peer.getPayload() == null)
                            peer.setPayload(r.payload);
                    }
                }
                peer.computeStats();
                // One peer that answered at least one probe is enough to clear allFailed.
                if (peer.getLostCount() < probeCount)
                    allFailed = false;
                // Fewest losses of any peer, used by the filter below.
                minLostCount = (peer.getLostCount() < minLostCount) ? peer.getLostCount() : minLostCount;
                LogUtil.debug("VOIPENGINE", "edge test result: addr:"+ peer.getAddress() + ", latency:" + peer.getAverageRtt() +
                        ", failed:" + peer.getLostCount() + ", variance:" + peer.getJitterVariance());
            }

            if (allFailed == true) {
                LogUtil.debug("VOIPENGINE", "edge selection test all failed");
                return null;
            }

            // Remove peers that lost more packets than the best one.
            for (Iterator<PeerStats> it = peerList.iterator(); it.hasNext(); ) {
                // Keeps only peers tied for the fewest losses. Example: losses 0, 0, 2 keep the
                // first two.
                PeerStats peer = it.next();
                if (peer.getLostCount() > minLostCount)
                    it.remove();
            }

            // At this stage, we must have at least one peer with successful samples.
            if (peerList.isEmpty()) {
                return null;
            }
            // Ascending average RTT, so index 0 holds the fastest peer.
            Collections.sort(peerList, new LatencyComparator(this));

            if (saveList == true) {
                // 保存排序后的列表
                edgeList.clear();
                // The saved list is the same object as peerList, already filtered and sorted, and
                // is what buildPostKidRank reads.
                edgeList = (ArrayList<PeerStats>) peerList;
            }

            // Group by similar latency, then pick the lowest jitter.
            long lowestLatency = peerList.get(0).getAverageRtt();
            // Among peers within 20 ms of the fastest, the lowest jitter variance wins, and ties
            // keep the earlier, faster one. Example: RTTs 40, 55, 70 with variances 9, 4, 1 pick
            // the 55 ms peer, since 70 is 30 ms behind. If every variance is 1000000 or more, no
            // peer is chosen.
            double lowestVariance = 1000000;
            PeerStats bestPeer = null;
            for (PeerStats peer : peerList) {
                if ((peer.getAverageRtt() - lowestLatency < 20) &&
                        (peer.getJitterVariance() < lowestVariance)) {
                    lowestVariance = peer.getJitterVariance();
                    bestPeer = peer;
                }
            }

            if(bestPeer != null) {
                // With default settings, over 800 ms average or more than 2 losses counts as poor.
                if ((bestPeer.getAverageRtt() > goodLatencyMs) ||
                        (bestPeer.getLostCount() > maxFailures)) {
                    LogUtil.info("VOIPENGINE", "Poor connection alert");
                    this.poorConnection = true;
                }else {
                    this.poorConnection = false;
                }

                // 随机挑选一个同组的edge服务器， 做简单负载均衡
                Vector<PeerStats> randomList = new Vector<PeerStats>();
                // Collects surviving peers sharing the chosen slot index, the chosen one included,
                // and draws one uniformly; the drawn peer need not be inside the 20 ms window.
                for(PeerStats e : peerList) {
                    if(e.getSlotIndex() == bestPeer.getSlotIndex())
                        randomList.add(e);
                }

                if(randomList.size() > 1) {
                    PeerStats randomBestPeer = randomList.get(new Random().nextInt(randomList.size()));
                    bestPeer = randomBestPeer;
                    LogUtil.debug("VOIPENGINE", "edge random select :" + randomBestPeer.getAddress());
                }
            }

            if(bestPeer != null) {
                // Decodes the chosen peer's stored reply so its quality fields are set before use.
                parseEdgeInfo(bestPeer);
                LogUtil.debug("VOIPENGINE", "edge test best result: addr:"+ bestPeer.getAddress() +
                        ", edge addr:" + (bestPeer.getLastQuality() == null ? bestPeer.getAddress().getHostName() : bestPeer.getLastQuality().getHost() + ":" + bestPeer.getLastQuality().getPort()) +
                        ", latency" + bestPeer.getAverageRtt() + ", failed" + bestPeer.getLostCount() + ", variance:" + bestPeer.getJitterVariance() +
                        ", postkid:" +  (bestPeer.getSecondaryQuality() == null ? "null" : bestPeer.getSecondaryQuality().getHost() + ":" + bestPeer.getSecondaryQuality().getPort()) );
                // Without a usable last-quality address in the reply, falls back to the probed
                // host with VoipHelper.sipPort.
                if (bestPeer.getLastQuality() == null || bestPeer.getLastQuality().getHost().equals("0.0.0.0")) {
                    selectedEdge = new EdgeAddress(bestPeer.getAddress().getHostName(), VoipHelper.sipPort);
                } else {
                    selectedEdge = new EdgeAddress(bestPeer.getLastQuality().getHost(), bestPeer.getLastQuality().getPort());
                }
            } else {
                selectedEdge = null;
            }

            // Records the chosen slot for buildPostKidRank and its primary-quality address for
            // getCachedEdgeAddress; both become 0 and null when no peer was chosen.
            postKidId = bestPeer == null ? 0: bestPeer.getSlotIndex();
            cachedEdge = bestPeer == null ? null: bestPeer.getPrimaryQuality();
            return selectedEdge;
        } finally {
            socket.close();
        }
    }


    /**
     * Sends probeCount rounds of one 22-byte probe per peer, sleeping intervalMs after each round:
     * 5 rounds over 16 default edges make 80 probes and take at least 500 ms.
     */
    private void sendProbes(List<PeerStats> peerList) throws IOException {

        // One buffer reused for every probe; bytes 2 and 3 stay zero and the token bytes are
        // rewritten per packet.
        byte[] bytes = new byte[22];

        // Message type 0x000e
        bytes[0] = 0x00;
        bytes[1] = 0x0e;

        for (int sampleIndex = 0;
             sampleIndex < probeCount;
             ++sampleIndex) {

            for (PeerStats peer : peerList) {

                // Each probe gets a fresh token from its peer, which is how replies are tied back
                // to samples; a peer with no address still draws a token but sends nothing.
                long token = peer.addSample();

                // Insert token in STUN transaction ID.
                for (int i = 4; i < 20; ++i) {
                    // Byte i holds token bits from (i % 8) * 8 upward, so offsets 4 to 11 carry
                    // token bytes 4..7 then 0..3, and offsets 12 to 19 repeat them. Example: token
                    // 0x0102 puts 0x02 at offsets 8 and 16 and 0x01 at offsets 9 and 17, zero
                    // elsewhere.
                    bytes[i] = (byte) (token >> ((i % 8) * 8));
                }

                // Fixed trailing bytes, identical on every probe.
                bytes[20] = 0x03;
                bytes[21] = (byte) 0xe8;

                if (peer.getAddress() != null) {
                    DatagramPacket packet =
                            new DatagramPacket(
                                    bytes, bytes.length,
                                    peer.getAddress().getAddress(),
                                    peer.getAddress().getPort());
                    // A port-unreachable error from one peer is ignored so the round continues;
                    // any other IOException ends selectEdge.
                    try {
                        socket.send(packet);
                    } catch (PortUnreachableException e) {
                        // Swallow.
                    }
                }
            }

            // An interrupt only shortens the pause.
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects replies whose first two bytes match the expected label until count have arrived or
     * timeoutMs has passed since the call began. A count of 0, as with an empty edge list, never
     * reaches zero, so the loop runs to the timeout.
     */
    void receiveResponses(List<EdgeResponse> responses, int count)
            throws IOException {
        // One buffer serves every receive, which is why EdgeResponse copies the payload.
        byte[] bytes = new byte[1480];
        int totalDelay = 0;
        long startTime = System.currentTimeMillis();
        // Each receive waits only for the time left, e.g. 700 ms after 1300 ms of a 2000 ms
        // budget; the guard keeps that value above zero, which matters because a timeout of 0
        // would block forever.
        while (totalDelay < timeoutMs) {
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
            try {
                socket.setSoTimeout(timeoutMs - totalDelay);
                socket.receive(packet);
            } catch (PortUnreachableException e) {
                // A port-unreachable error from an earlier send is skipped and the deadline
                // rechecked.
                totalDelay = (int) (System.currentTimeMillis() - startTime);
                continue;
            } catch (InterruptedIOException e) {
                // The socket timeout arrives as SocketTimeoutException, a subclass of
                // InterruptedIOException, and ends collection.
                break;
            }
            totalDelay = (int) (System.currentTimeMillis() - startTime);

            // Big-endian 16-bit value of the first two bytes; packets with any other label are
            // ignored and do not count.
            int label = ((bytes[0] << 8) & 0xff00) | (bytes[1] & 0xff);
            if (label == 0x3eae) {
                long token = 0;
                // Reads offsets 4 to 11 back into a long. Java masks long shift distances to six
                // bits, so i * 8 for offsets 8 to 11 becomes 0 to 24, matching the positions
                // sendProbes wrote. Example: 0x02 at offset 8 and 0x01 at offset 9 give 0x0102.
                for (int i = 4; i < 12; ++i) {
                    token += (((long) (bytes[i] & 0xff)) << (i * 8));
                }
                responses.add(new EdgeResponse(token, packet.getAddress(), bytes));
                // Stop once the expected number of responses has arrived.
                count -= 1;
                // count is a local copy, so reaching zero only ends this loop.
                if (count == 0) {
                    break;
                }
            }
        }
    }

    static void parseEdgeInfo(PeerStats p) {
        if (p.getPayload() != null) {
            byte[] msg = p.getPayload();

            EdgeAddress lastEdge = StunResponseParser.parseMappedAddress(msg, 1, 20);
            EdgeAddress primaryEdge = StunResponseParser.parseMappedAddress(msg, 2, 32);
            EdgeAddress secondary = StunResponseParser.parseMappedAddress(msg, 3, 44);

            if (lastEdge != null) {
                lastEdge = lastEdge.getHost().equals("0.0.0.0")? null : new EdgeAddress(lastEdge.getHost(), lastEdge.getPort());
            }
            if (primaryEdge != null) {
                primaryEdge = primaryEdge.getHost().equals("0.0.0.0")? null : new EdgeAddress(primaryEdge.getHost(), primaryEdge.getPort());
            }
            if (secondary != null) {
                secondary = secondary.getHost().equals("0.0.0.0")? null : new EdgeAddress(secondary.getHost(), secondary.getPort());
            }
            // The address parsed with index 1 at offset 20 becomes the primary quality, the one
            // with index 2 at offset 32 the last quality, and the one with index 3 at offset 44
            // the secondary.
            p.setLastQuality(primaryEdge);
            p.setPrimaryQuality(lastEdge);
            p.setSecondaryQuality(secondary);
        }
    }
}
