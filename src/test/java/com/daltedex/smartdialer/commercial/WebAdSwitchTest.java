package com.daltedex.smartdialer.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Web ads are fetched only while the service's ad switch says "show_ad"; the ad after an
 * ordinary call also follows its own switch, and the user's setting can force it off.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdSwitchTest {

    private static void switches(String ads, String normalPhoneAds, int userSetting) {
        PrefUtil.setKey("feature_config_smartdialer_ad", ads);
        PrefUtil.setKey("feature_config_normal_phone_ad", normalPhoneAds);
        PrefUtil.setKey("normal_phone_ad", userSetting);
        FeatureConfig.getInstance().load();
    }

    @Test
    public void adsAreFetchedOnlyWhereSwitchesAllow() {
        final List<Integer> asked = new ArrayList<Integer>();
        CommercialDataManagerImpl ads = new CommercialDataManagerImpl(new LocalAdResourceStore(), new WebPackageFetcher() {
            @Override
            public CommercialWebPackage fetchPackage(AdRequestInfo request) {
                asked.add(request.adType);
                return new CommercialWebPackage();
            }
        });
        AdRequestInfo afterVoipCall = new AdRequestInfo.AdInfoBuilder().setAdType(1).build();
        AdRequestInfo afterNormalCall = new AdRequestInfo.AdInfoBuilder().setAdType(39).build();

        switches("hide_ad", "show_ad", 0);
        assertNull(ads.fetchAd(afterVoipCall, null));
        switches("show_ad", "hide_ad", 0);
        ads.fetchAd(afterVoipCall, null);
        ads.fetchAd(afterNormalCall, null);
        switches("show_ad", "show_ad", 2);
        ads.fetchAd(afterNormalCall, null);
        switches("show_ad", "hide_ad", 1);
        ads.fetchAd(afterNormalCall, null);

        switches("", "", 0);
        assertEquals("[1, 39]", asked.toString());
    }
}
