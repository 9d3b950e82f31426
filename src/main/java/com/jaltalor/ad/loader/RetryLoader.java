/*
 * Loads FloatIconAd instances from AdConfig one after another: start waits initialDelaySeconds,
 * and each finish or error of an ad schedules the next load intervalSeconds later. load skips the
 * call if less than 95% of the interval has passed since the last load. If the session has not
 * started, it waits for the next onResume instead. adListener records the ad now loading so that a
 * cancel can stop it.
 */
package com.jaltalor.ad.loader;

import com.StringDecoder;
import com.jaltalor.ad.adapter.FloatIconAdapter;
import com.jaltalor.ad.config.AdConfig;
import com.jaltalor.ad.interstitial.FloatIconAd;
import com.jaltalor.ad.step.AdEvents;
import com.jaltalor.ad.step.InterstitialStep;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;

public class RetryLoader {
    private final int initialDelaySeconds;
    private final int intervalSeconds;
    /**
     * Starting at 0 makes isExpired true on the first call, so the first load is never skipped.
     */
    private long lastLoadTime = 0;
    private AdEvents currentAd;

    private final AdEvents.Listener adListener = new AdEvents.Listener() {
        @Override
        public void onAdEvent(AdEvents ad, AdEvents.EventType type) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + type);
            // Errors and normal finishes both lead to the same delayed reload, so the chain
            // continues after a failure.
            scheduleLoad(intervalSeconds);
        }

        @Override
        public void onAdFinished(AdEvents ad) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
            scheduleLoad(intervalSeconds);
        }

        @Override
        public void onAdCancelled(AdEvents ad) {
            if (currentAd != null) {
                // Stops the ad recorded by onAdLoading, which may be a different object from the
                // one passed to this callback.
                currentAd.stop();
            }
        }

        @Override
        public void onAdLoading(AdEvents ad) {
            currentAd = ad;
        }
    };

    private final SessionManager.ActivityListener refreshListener = new SessionManager.ActivityListener() {
        @Override
        public void onResume() {
            // Removes itself before loading so that it fires once per deferral; if the session
            // still has not started, load registers it again.
            SessionManager.removeListener(refreshListener);
            load();
        }
    };

    public RetryLoader(int initialDelaySeconds, int intervalSeconds) {
        this.initialDelaySeconds = initialDelaySeconds;
        this.intervalSeconds = intervalSeconds;
    }

    public void start() {
        scheduleLoad(initialDelaySeconds);
    }

    private void scheduleLoad(int delaySeconds) {
        TaskExecutor.scheduleSeconds(() -> load(), delaySeconds);
    }

    private void load() {
        if (!isExpired()) {
            // A skipped call schedules nothing, so the chain moves on only through a pending
            // scheduled load or the resume listener.
            return;
        }

        if (SessionManager.isStarted()) {
            // The timestamp is taken before the ad starts, so any other load that arrives within
            // the interval window is dropped by isExpired.
            lastLoadTime = System.currentTimeMillis();
            FloatIconAd ad = AdConfig.getInstance().createLoader();
            InterstitialStep task = new InterstitialStep(ad, new FloatIconAdapter());
            task.setListener(adListener);
            task.start();
        } else {
            SessionManager.addListener(refreshListener);
        }
    }

    // True once 95% of the interval has passed since the last load.
    private boolean isExpired() {
        // For example, with intervalSeconds 60 the threshold is 57000 ms, so a reload timer that
        // fires slightly early still passes.
        return System.currentTimeMillis() - lastLoadTime >= intervalSeconds * 1000L * 0.95;
    }
}
