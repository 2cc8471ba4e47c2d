// Stand-in for the Sixpack A/B testing client (com.seatgeek.sixpack): builds an Experiment.
package com.seatgeek.sixpack;

import java.util.Arrays;
import java.util.List;

public class ExperimentBuilder {
    private final Sixpack sixpack;
    private List<Alternative> alternatives;
    private String name;

    ExperimentBuilder(Sixpack sixpack) {
        this.sixpack = sixpack;
    }

    public ExperimentBuilder withAlternatives(Alternative... alternatives) {
        this.alternatives = Arrays.asList(alternatives);
        return this;
    }

    public ExperimentBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public Experiment build() {
        return new Experiment(sixpack, name, alternatives);
    }
}
