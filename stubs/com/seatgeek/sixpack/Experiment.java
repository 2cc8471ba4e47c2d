// Stand-in for the Sixpack A/B testing client (com.seatgeek.sixpack). Without a Sixpack server the
// alternative is chosen here from the client id and the experiment name, so one client keeps one.
package com.seatgeek.sixpack;

import java.util.List;

public class Experiment {
    public final Sixpack sixpack;
    public final String name;
    public final List<Alternative> alternatives;

    Experiment(Sixpack sixpack, String name, List<Alternative> alternatives) {
        this.sixpack = sixpack;
        this.name = name;
        this.alternatives = alternatives;
    }

    public ParticipatingExperiment participate() {
        int index = Math.floorMod((sixpack.clientId + "/" + name).hashCode(), alternatives.size());
        return new ParticipatingExperiment(this, alternatives.get(index));
    }

    public ConvertedExperiment convert(String kpi) {
        return new ConvertedExperiment(participate(), kpi);
    }
}
