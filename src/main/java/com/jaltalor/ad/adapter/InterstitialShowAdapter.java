/*
 * Gives an interstitial a holder that fills the overlay and has the SDK draw into it; with no
 * overlay or no ad it does nothing.
 */
package com.jaltalor.ad.adapter;

import android.view.ViewGroup;

import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/** Shows an interstitial over the whole overlay. */
public class InterstitialShowAdapter extends ViewAdapter {

    public void show(UnifiedVivoInterstitialAd ad) {
        ViewGroup holder = showHolder();
        if (holder != null && ad != null) {
            ad.showAd(holder);
        }
    }
}
