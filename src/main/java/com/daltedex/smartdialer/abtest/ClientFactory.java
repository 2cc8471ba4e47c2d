package com.daltedex.smartdialer.abtest;

/**
 * Creates a client from module.provideClient() on every get() call. It keeps no state beyond the
 * module.
 */
public final class ClientFactory
    implements dagger.internal.Factory<com.seatgeek.sixpack.Sixpack> {
  private final SixpackModule module;

  public ClientFactory(SixpackModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public com.seatgeek.sixpack.Sixpack get() {
    return createClient();
  }

  public com.seatgeek.sixpack.Sixpack createClient() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<com.seatgeek.sixpack.Sixpack> create(SixpackModule module) {
    return new ClientFactory(module);
  }
}
