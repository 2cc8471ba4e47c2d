// Stand-in for the Sixpack A/B testing client (com.seatgeek.sixpack): a conversion of a client's alternative.
package com.seatgeek.sixpack;

public class ConvertedExperiment {
    public final ParticipatingExperiment participation;
    public final String kpi;

    ConvertedExperiment(ParticipatingExperiment participation, String kpi) {
        this.participation = participation;
        this.kpi = kpi;
    }
}
