// Stand-in for the Sixpack A/B testing client (com.seatgeek.sixpack): one alternative of an experiment.
package com.seatgeek.sixpack;

public class Alternative {
    public final String name;

    public Alternative(String name) {
        this.name = name;
    }
}
