// Stand-in for the Sixpack A/B testing client (com.seatgeek.sixpack): the alternative a client takes part in.
package com.seatgeek.sixpack;

public class ParticipatingExperiment {
    public final Experiment baseExperiment;
    public final Alternative selectedAlternative;

    ParticipatingExperiment(Experiment baseExperiment, Alternative selectedAlternative) {
        this.baseExperiment = baseExperiment;
        this.selectedAlternative = selectedAlternative;
    }
}
