package com.jaltalor.ad.step;

import com.jaltalor.ad.AdType;
import com.jaltalor.ad.adapter.NativeExpressBase;
import com.jaltalor.ad.interstitial.NativeExpressAd;

/** A step that shows a native ad that is already loaded, through the adapter given. */
public abstract class AdRequestStep extends AdEvents {
    protected final NativeExpressAd adSource;

    protected AdRequestStep(AdType tag, NativeExpressAd adSource, NativeExpressBase adapter, int delay, boolean isBackup) {
        super(tag, delay, isBackup);
        this.adSource = adSource;
        if (adSource != null) {
            // The adapter is bound here. With a null source it is never used.
            adSource.setRenderer(adapter);
        }
    }

    @Override
    public void stop() {
        // The ad is destroyed, not kept for another step.
        if (adSource != null) {
            adSource.destroy();
        }
    }
}
