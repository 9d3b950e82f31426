/*
 * Singleton LoaderPool of NativeExpressAd with targetSize 9, maxSize 2, an initial delay of 3
 * seconds and a 1-second interval. A loaded item is kept only if it has not expired. takeEligible
 * hands out items that are loaded and valid. acquire hands out items failing that check, or the
 * oldest item once more than 2 are stored.
 */
package com.jaltalor.ad.config;

import com.StringDecoder;
import com.jaltalor.ad.interstitial.NativeExpressAd;

public class RewardPool extends LoaderPool<NativeExpressAd> {

    private static final String NAME = StringDecoder.decode(new byte[]{}, "");
    private static final RewardPool INSTANCE = new RewardPool();

    private RewardPool() {
        super(StringDecoder.decode(new byte[]{}, ""), 9, 2, 3, 1);
    }

    public static RewardPool getInstance() {
        return INSTANCE;
    }

    @Override
    protected NativeExpressAd createItem(String url) {
        return new NativeExpressAd(url);
    }

    @Override
    protected boolean isEligible(NativeExpressAd item) {
        return item.isLoaded() && item.isValid();
    }

    @Override
    protected boolean shouldStore(NativeExpressAd item) {
        // This is checked once, when the load succeeds; expiry after that point is not rechecked
        // while the item is stored.
        return !item.isExpired();
    }
}
