/*
 * Answers an ad request with an AdResponse; fetchAd returns null for every request.
 */
package com.daltedex.smartdialer.telephony.commercial;

public class CommercialAdProvider {

    public AdResponse fetchAd(AdRequest adRequest) {
        return null;
    }
}
