/*
 * Loads SplashAds from AdServerConfig in sequence until a count of slots is used up, then hands
 * off to AdManager.showInterstitial. A slot is used up by one finished ad, or by as many errors in
 * a row as AdServerConfig has entries; each event then calls loadNext. onAdExhausted sets the
 * count to zero but does not call loadNext.
 */
package com.jaltalor.ad.loader;

import com.StringDecoder;
import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.adapter.ViewAdapter;
import com.jaltalor.ad.config.AdServerConfig;
import com.jaltalor.ad.interstitial.SplashAd;
import com.jaltalor.ad.step.AdEvents;
import com.jaltalor.ad.step.AdTask;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;

public class SlotLoader {
    private int remaining;
    /**
     * Counts consecutive errors; every finish and every used-up slot reset it to 0.
     */
    private int errorCount = 0;
    private final AdEvents.Listener callback = new AdEvents.Listener() {
        @Override
        public void onAdEvent(AdEvents ad, AdEvents.EventType type) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + errorCount);
            errorCount++;
            // Give up on the current slot after too many consecutive errors.
            if (errorCount >= AdServerConfig.getInstance().size()) {
                // For example, with three configured servers the third error in a row resets the
                // count and uses up one slot, and loadNext then tries again or falls back.
                errorCount = 0;
                remaining--;
            }
            loadNext();
        }

        @Override
        public void onAdFinished(AdEvents ad) {
            errorCount = 0;
            remaining--;
            loadNext();
        }

        @Override
        public void onAdExhausted(AdEvents ad) {
            // Zeroing the count without calling loadNext means no further loads and no
            // showInterstitial come from this path.
            remaining = 0;
        }
    };

    public SlotLoader(int count) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + count);
        remaining = count;
    }

    public void start() {
        // Starts only within the first 20000 ms of the session; later, nothing is loaded and
        // showInterstitial is not called either.
        if (SessionManager.getElapsedTime() <= 20000) {
            loadNext();
        }
    }

    private void loadNext() {
        if (remaining > 0) {
            SplashAd splashAd = AdServerConfig.getInstance().createLoader();
            AdTask task = new AdTask(splashAd, new ViewAdapter());
            task.setListener(callback);
            task.start();
        } else {
            // Also reached right away when the loader is built with a count of 0 or less.
            AdManager.getInstance().showInterstitial();
        }
    }

}
