/*
 * Singleton LoaderPool of RewardVideoAd. Every loaded item is stored, and every item counts as
 * eligible.
 */
package com.jaltalor.ad.config;

import com.StringDecoder;
import com.jaltalor.ad.interstitial.RewardVideoAd;

public class InterstitialPool extends LoaderPool<RewardVideoAd> {

    private static final String NAME = StringDecoder.decode(new byte[]{}, "");
    private static final InterstitialPool INSTANCE = new InterstitialPool();

    private InterstitialPool() {
        // The arguments are targetSize 3, maxSize 0, initialDelay 8 seconds and intervalSeconds 3.
        super(StringDecoder.decode(new byte[]{}, ""), 3, 0, 8, 3);
    }

    public static InterstitialPool getInstance() {
        return INSTANCE;
    }

    @Override
    protected RewardVideoAd createItem(String url) {
        return new RewardVideoAd(url);
    }

    @Override
    protected boolean shouldStore(RewardVideoAd item) {
        // Stores every item whose load succeeds, whatever its state.
        return true;
    }

    @Override
    protected boolean isEligible(RewardVideoAd item) {
        // Because every item is eligible, takeEligible returns the oldest stored item. acquire
        // also removes the oldest item whenever any are stored, because the size only has to
        // exceed 0.
        return true;
    }
}
