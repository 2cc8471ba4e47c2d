package com.daltedex.smartdialer.abtest;

/**
 * Creates a new experiment on every b() call, using the module and the current client.
 */
public final class ExperimentFactory
    implements dagger.internal.Factory<com.seatgeek.sixpack.c> {
  private final SixpackModule module;

  private final b.a.a_2<com.seatgeek.sixpack.f> clientProvider;

  public ExperimentFactory(
      SixpackModule module, b.a.a_2<com.seatgeek.sixpack.f> clientProvider) {
    // These checks run only when assertions are enabled. Otherwise null arguments are accepted
    // silently.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public com.seatgeek.sixpack.c b() {
    return createExperiment();
  }

  /**
   * The client is pulled from clientProvider on each call; this factory does not hold it.
   */
  public com.seatgeek.sixpack.c createExperiment() {
    return dagger.internal.c.a(
        module.provideExperiment(clientProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<com.seatgeek.sixpack.c> create(
      SixpackModule module, b.a.a_2<com.seatgeek.sixpack.f> clientProvider) {
    return new ExperimentFactory(module, clientProvider);
  }
}
