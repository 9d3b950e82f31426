/*
 * Runs queued cache items one at a time. addLast appends an item and starts the chain when the
 * queue is idle. runNext waits the item's count in ms on the main thread, then start builds the
 * step that the item's name picks and starts it. When that step ends, by an error or a normal
 * finish, onStepEnd clears current and moves to the next item.
 */
package com.jaltalor.ad.loader;

import com.StringDecoder;
import com.jaltalor.ad.adapter.InterstitialShowAdapter;
import com.jaltalor.ad.adapter.NativeExpressContainerAdapter;
import com.jaltalor.ad.adapter.RewardVideoAdapter;
import com.jaltalor.ad.cache.CacheItem;
import com.jaltalor.ad.cache.CacheSpec;
import com.jaltalor.ad.config.InterstitialPool;
import com.jaltalor.ad.config.NativeConfig;
import com.jaltalor.ad.config.RewardPool;
import com.jaltalor.ad.step.AdEvents;
import com.jaltalor.ad.step.AnalysisStep;
import com.jaltalor.ad.step.BannerStep;
import com.jaltalor.ad.step.PlaceholderStep;
import com.jaltalor.ad.step.RewardStep;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.TaskExecutor;

import java.util.LinkedList;

/**
 * The ad requests, run one at a time on the main thread: each starts its item's count in ms
 * after the one before has ended, as the step that its name asks for.
 */
public class AdRequestQueue {
    private static final String REWARD = StringDecoder.decode(new byte[]{}, "");
    private static final String INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
    private static final String NATIVE = StringDecoder.decode(new byte[]{}, "");

    private final LinkedList<CacheItem> items = new LinkedList<>();
    /**
     * True from the moment an item is taken until runNext finds the list empty; it keeps addLast
     * from starting a second chain.
     */
    private boolean busy = false;
    private AdEvents current;

    private final AdEvents.Listener stepListener = new AdEvents.Listener() {
        @Override
        public void onAdEvent(AdEvents ad, AdEvents.EventType type) {
            LogUtils.e(ad.tag + " " + type);
            onStepEnd(ad);
        }

        @Override
        public void onAdFinished(AdEvents ad) {
            onStepEnd(ad);
        }
    };

    public synchronized void addLast(CacheItem item) {
        items.addLast(item);
        if (!busy) {
            runNext();
        }
    }

    public void addAll(CacheSpec spec) {
        for (CacheItem item : spec.getItems()) {
            addLast(item);
        }
    }

    private synchronized void runNext() {
        CacheItem item = items.poll();
        // An empty list clears busy, so the next addLast starts the chain again.
        busy = item != null;
        if (busy) {
            // count is the delay in ms; an item with count 3000 starts its step three seconds
            // after the previous step ended.
            TaskExecutor.postMainDelayed(() -> start(item), item.count);
        }
    }

    private void start(CacheItem item) {
        AdEvents step = createStep(item.name);
        synchronized (this) {
            current = step;
        }
        step.setListener(stepListener);
        step.start();
    }

    private synchronized void onStepEnd(AdEvents step) {
        // Only the current step may advance the queue, so a late end from an older step, or a
        // second end from the same one, is ignored.
        if (step == current) {
            current = null;
            runNext();
        }
    }

    /**
     * A name matching none of the three constants, including null, falls back to a placeholder
     * step.
     */
    private AdEvents createStep(String name) {
        if (REWARD.equals(name)) {
            return new RewardStep(InterstitialPool.getInstance().takeEligible(), new RewardVideoAdapter(), true);
        }
        if (INTERSTITIAL.equals(name)) {
            return new BannerStep(NativeConfig.getInstance().createLoader(), new InterstitialShowAdapter());
        }
        if (NATIVE.equals(name)) {
            return new AnalysisStep(RewardPool.getInstance().takeEligible(), new NativeExpressContainerAdapter());
        }
        return new PlaceholderStep();
    }
}
