/*
 * Turns the module's provideExperiment into a Dagger factory: each get asks clientProvider for a
 * client and passes it to the module. Whether experiments share a client depends on that provider,
 * and DaggerSixpackComponent passes a cached one.
 */
package com.daltedex.smartdialer.abtest;

/**
 * Creates a new experiment on every get() call, using the module and the current client.
 */
public final class ExperimentFactory
    implements dagger.internal.Factory<com.seatgeek.sixpack.Experiment> {
  private final SixpackModule module;

  private final javax.inject.Provider<com.seatgeek.sixpack.Sixpack> clientProvider;

  public ExperimentFactory(
      SixpackModule module, javax.inject.Provider<com.seatgeek.sixpack.Sixpack> clientProvider) {
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public com.seatgeek.sixpack.Experiment get() {
    return createExperiment();
  }

  public com.seatgeek.sixpack.Experiment createExperiment() {
    // checkNotNull throws a NullPointerException with this message if the module returns null, so
    // callers never receive null.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideExperiment(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<com.seatgeek.sixpack.Experiment> create(
      SixpackModule module, javax.inject.Provider<com.seatgeek.sixpack.Sixpack> clientProvider) {
    return new ExperimentFactory(module, clientProvider);
  }
}
