/*
 * Dagger members injector for StartupCommercialActivity. injectMembers fills the sixpackClient
 * field from the given provider, and the activity needs that field before it shows a commercial.
 */
package com.daltedex.smartdialer.startup;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class StartupCommercialActivityMembersInjector implements MembersInjector<StartupCommercialActivity> {
    private final Provider<com.seatgeek.sixpack.Experiment> sixpackProvider;

    public StartupCommercialActivityMembersInjector(Provider<com.seatgeek.sixpack.Experiment> sixpackProvider) {
        assert sixpackProvider != null;
        this.sixpackProvider = sixpackProvider;
    }

    public static MembersInjector<StartupCommercialActivity> create(Provider<com.seatgeek.sixpack.Experiment> sixpackProvider) {
        return new StartupCommercialActivityMembersInjector(sixpackProvider);
    }

    @Override
    public void injectMembers(StartupCommercialActivity instance) {
        // A null instance is rejected with NullPointerException. Otherwise the provider is queried
        // on every injection.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.sixpackClient = sixpackProvider.get();
    }
}
