package com.daltedex.smartdialer.abtest;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.tools.Activator;
import com.seatgeek.sixpack.i;

import dagger.Provides;

import okhttp3.HttpUrl;

public class SixpackModule {

    /**
     * Builds the client with a fixed server URL and Activator.getUniqueIdentifier().
     */
    @Provides
    com.seatgeek.sixpack.f provideClient() {
        return new i()
                .a(HttpUrl.e("http://10.0.22.34:5000/"))
                .a(Activator.getUniqueIdentifier())
                .a();
    }

    @Provides
    com.seatgeek.sixpack.c provideExperiment(com.seatgeek.sixpack.f client) {
        // The name embeds the version code. For example, version 123 gives "android_123_skip", so
        // each release gets its own experiment.
        String experimentName = "android_" + TPApplication.getVersionCode() + "_skip";
        // Four alternatives are passed in this order: circle, wave, countdown, normal.
        return client.a().a(new com.seatgeek.sixpack.a_2("style_circle"), new com.seatgeek.sixpack.a_2("style_wave"),
                new com.seatgeek.sixpack.a_2("style_countdown"), new com.seatgeek.sixpack.a_2("style_normal")).a(experimentName).a();
    }
}
