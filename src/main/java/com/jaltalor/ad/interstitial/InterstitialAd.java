/*
 * Configures the shared interstitial base for one placement: it passes a second decoded string to
 * its constructor, accepts a non-null show adapter, and starts loading whenever the base hands
 * over an SDK interstitial.
 */
package com.jaltalor.ad.interstitial;

import com.StringDecoder;
import com.jaltalor.ad.adapter.InterstitialShowAdapter;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

public class InterstitialAd extends InterstitialAdBase {

    public InterstitialAd(String placementId) {
        super(placementId, StringDecoder.decode(new byte[]{}, ""));
    }

    public void setAdapter(InterstitialShowAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
        }
    }

    @Override
    protected void bindAd(UnifiedVivoInterstitialAd interstitialAd) {
        interstitialAd.loadAd();
    }
}
