/*
 * Loads NativeExpressAds from RewardPool on a repeating timer: start waits initialDelaySeconds,
 * and each finish or error schedules another load intervalSeconds later. load skips the call if
 * less than 95% of the interval has passed since the last load. If the session has not started, it
 * defers to the next onResume. The AnalysisStep is started on the main thread through
 * TaskExecutor.postMain, with an adapter that createAdapter picks from the ad's readiness.
 */
package com.jaltalor.ad.loader;

import com.StringDecoder;
import com.jaltalor.ad.adapter.NativeBannerAdapter;
import com.jaltalor.ad.adapter.NativeExpressBase;
import com.jaltalor.ad.adapter.NativeExpressContainerAdapter;
import com.jaltalor.ad.config.RewardPool;
import com.jaltalor.ad.interstitial.NativeExpressAd;
import com.jaltalor.ad.step.AdEvents;
import com.jaltalor.ad.step.AnalysisStep;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;

public class TimedLoader {
    private final int initialDelaySeconds;
    private final int intervalSeconds;
    private long lastLoadTime = 0;
    
    private final SessionManager.ActivityListener refreshCallback = new SessionManager.ActivityListener() {
        @Override
        public void onResume() {
            // Unregisters before loading so that each deferral triggers exactly one load; load
            // registers it again if the session still has not started.
            SessionManager.removeListener(refreshCallback);
            load();
        }
    };
    
    private final AdEvents.Listener loadCallback = new AdEvents.Listener() {
        @Override
        public void onAdEvent(AdEvents ad, AdEvents.EventType type) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + type);
            // Errors reschedule just like finishes, so one failed ad does not end the cycle.
            scheduleLoad(intervalSeconds);
        }
        
        @Override
        public void onAdFinished(AdEvents ad) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
            scheduleLoad(intervalSeconds);
        }
    };
    
    public TimedLoader(int initialDelaySeconds, int intervalSeconds) {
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
            // A skipped call schedules nothing further, so the timer chain moves on only through
            // another pending load or the resume callback.
            return;
        }
        
        if (SessionManager.isStarted()) {
            // Set before the task starts, so overlapping scheduled loads within the window are
            // rejected.
            lastLoadTime = System.currentTimeMillis();
            NativeExpressAd nativeAd = RewardPool.getInstance().acquire();
            LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + nativeAd);
            
            AnalysisStep task = new AnalysisStep(nativeAd, createAdapter(nativeAd), 7, false);
            task.setListener(loadCallback);
            // Only the task's start is moved to the main thread; acquiring the ad and choosing the
            // adapter happen on whichever thread ran load.
            TaskExecutor.postMain(task::start);
        } else {
            SessionManager.addListener(refreshCallback);
        }
    }

    private NativeExpressBase createAdapter(NativeExpressAd nativeAd) {
        // A non-null ad that is not ready gets the container adapter; a null ad and a ready ad
        // both get NativeBannerAdapter.
        if (nativeAd != null && !nativeAd.isReady()) {
            return new NativeExpressContainerAdapter();
        }
        return new NativeBannerAdapter();
    }
    
    // True once 95% of the interval has passed since the last load.
    private boolean isExpired() {
        // For example, with intervalSeconds 30 the threshold is 28500 ms after the last load.
        return System.currentTimeMillis() - lastLoadTime >= intervalSeconds * 1000L * 0.95;
    }
}
