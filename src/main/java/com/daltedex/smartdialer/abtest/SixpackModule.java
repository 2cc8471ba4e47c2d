/*
 * Supplies the A/B test client and the one experiment it runs. The client uses the device's unique
 * identifier as its client id, and the experiment offers four skip-button styles.
 */
package com.daltedex.smartdialer.abtest;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.tools.Activator;
import com.seatgeek.sixpack.Alternative;
import com.seatgeek.sixpack.Experiment;
import com.seatgeek.sixpack.Sixpack;
import com.seatgeek.sixpack.SixpackBuilder;

import dagger.Provides;

import okhttp3.HttpUrl;

public class SixpackModule {

    @Provides
    Sixpack provideClient() {
        return new SixpackBuilder()
                .setSixpackUrl(HttpUrl.parse("http://10.0.22.34:5000/"))
                .setClientId(Activator.getUniqueIdentifier())
                .build();
    }

    @Provides
    Experiment provideExperiment(Sixpack client) {
        // The name follows the app version: version code 120 gives android_120_skip, so each new
        // version code runs its own experiment.
        String experimentName = "android_" + TPApplication.getVersionCode() + "_skip";
        return client.experiment().withAlternatives(new Alternative("style_circle"), new Alternative("style_wave"),
                new Alternative("style_countdown"), new Alternative("style_normal")).withName(experimentName).build();
    }
}
