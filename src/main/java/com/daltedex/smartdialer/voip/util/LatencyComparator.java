/*
 * Orders PeerStats by ascending average RTT, returning the difference cast to int; selectEdge
 * sorts with it so the fastest peer comes first.
 */
package com.daltedex.smartdialer.voip.util;

import java.util.Comparator;

class LatencyComparator implements Comparator<PeerStats> {
    final EdgeSelector owner;

    LatencyComparator(EdgeSelector owner) {
        this.owner = owner;
    }

    @Override
    public int compare(PeerStats peerStats, PeerStats peerStats2) {
        return compareLatency(peerStats, peerStats2);
    }

    public int compareLatency(PeerStats left, PeerStats right) {
        return (int) (left.getAverageRtt() - right.getAverageRtt());
    }
}
