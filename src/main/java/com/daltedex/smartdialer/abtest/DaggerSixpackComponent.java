/*
 * Wires the A/B test graph by hand. build() supplies a module, and initialize chains the client
 * factory into the experiment factory. The resulting experiment provider feeds both getExperiment
 * and the activity injector. Each DoubleCheck wrapper caches the first value it produces, so one
 * component hands out a single client and a single experiment.
 */
package com.daltedex.smartdialer.abtest;

import com.daltedex.smartdialer.startup.StartupCommercialActivity;
import com.daltedex.smartdialer.startup.StartupCommercialActivityMembersInjector;

public final class DaggerSixpackComponent implements SixpackComponent {
  private javax.inject.Provider<com.seatgeek.sixpack.Experiment> experimentProvider;

  private javax.inject.Provider<com.seatgeek.sixpack.Sixpack> clientProvider;

  private dagger.MembersInjector<StartupCommercialActivity> commercialActivityInjector;

  private DaggerSixpackComponent(SixpackComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static SixpackComponentBuilder builder() {
    return new SixpackComponentBuilder();
  }

  public static SixpackComponent create() {
    return builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final SixpackComponentBuilder builder) {

    // The client provider must exist before the experiment factory is created, because that
    // factory pulls its client from it.
    this.clientProvider = dagger.internal.DoubleCheck.provider(ClientFactory.create(builder.module));

    this.experimentProvider =
        dagger.internal.DoubleCheck.provider(ExperimentFactory.create(builder.module, clientProvider));

    this.commercialActivityInjector =
        StartupCommercialActivityMembersInjector.create(experimentProvider);
  }

  @Override
  public com.seatgeek.sixpack.Experiment getExperiment() {
    return experimentProvider.get();
  }

  @Override
  public void inject(StartupCommercialActivity activity) {
    commercialActivityInjector.injectMembers(activity);
  }

  public static final class SixpackComponentBuilder {
    private SixpackModule module;

    private SixpackComponentBuilder() {}

    public SixpackComponent build() {
      // The builder has no setter for module, so build always creates a fresh SixpackModule.
      if (module == null) {
        this.module = new SixpackModule();
      }
      return new DaggerSixpackComponent(this);
    }
  }
}
