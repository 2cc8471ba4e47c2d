/*
 * Component contract: injects the shared experiment into the startup activity, or returns it
 * directly.
 */
package com.daltedex.smartdialer.abtest;

import com.daltedex.smartdialer.startup.StartupCommercialActivity;

public interface SixpackComponent {

    void inject(StartupCommercialActivity activity);

    com.seatgeek.sixpack.Experiment getExperiment();
}
