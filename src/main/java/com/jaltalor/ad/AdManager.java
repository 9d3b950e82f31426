/*
 * Process-wide singleton that drives ad loading. applyConfig hands each id list from AdIds to its
 * config singleton and only then sets the initialized flag. initAndStart runs applyConfig, then
 * loadAds, then registers a foreground listener that calls showRewardAd. loadAds starts three
 * independent loaders (SlotLoader, RetryLoader and TimedLoader) based on AdStateUpdater flags.
 * showInterstitial and showRewardAd, like scheduleAd, feed CacheItems into the shared adPools
 * queue.
 */
package com.jaltalor.ad;

import com.StringDecoder;
import com.jaltalor.ad.cache.CacheItem;
import com.jaltalor.ad.cache.CacheSpec;
import com.jaltalor.ad.config.AdConfig;
import com.jaltalor.ad.config.AdServerConfig;
import com.jaltalor.ad.config.FallbackServerConfig;
import com.jaltalor.ad.config.InterstitialPool;
import com.jaltalor.ad.config.NativeConfig;
import com.jaltalor.ad.config.RewardPool;
import com.jaltalor.ad.config.SplashConfig;
import com.jaltalor.ad.loader.AdRequestQueue;
import com.jaltalor.ad.loader.RetryLoader;
import com.jaltalor.ad.loader.SlotLoader;
import com.jaltalor.ad.loader.TimedLoader;
import com.jaltalor.adconfig.AdIds;
import com.jaltalor.adconfig.AdStateUpdater;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    /**
     * Volatile, so a flag set by applyConfig on one thread is visible to loadAds running on
     * another.
     */
    private volatile boolean initialized = false;
    AdRequestQueue adPools = new AdRequestQueue();
    /**
     * Static, so the same listener object is passed to SessionManager on every initAndStart call;
     * on each foreground it goes through getInstance and enqueues a reward item.
     */
    private static final SessionManager.ActivityListener rewardListener = new SessionManager.ActivityListener() {
        @Override
        public void onForeground() {
            AdManager.getInstance().showRewardAd();
        }
    };

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void applyConfig(AdIds ids) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
        RewardPool.getInstance().setServers(ids.ysIds);
        InterstitialPool.getInstance().setServers(ids.jlIds);
        FallbackServerConfig.getInstance().setServers(ids.hfIds);
        AdServerConfig.getInstance().setServers(ids.kpIds);
        SplashConfig.getInstance().setServers(ids.qpIds);
        NativeConfig.getInstance().setServers(ids.cpIds);
        AdConfig.getInstance().setServers(ids.xftbIds);
        // The flag is set only after all seven setServers calls return, so if any of them throws,
        // loadAds keeps doing nothing.
        initialized = true;
    }

    public void initAndStart(AdIds ids) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
        applyConfig(ids);
        loadAds();
        SessionManager.addListener(rewardListener);
    }

    public void loadAds() {
        // Both a current view and a finished applyConfig are required; if either is missing the
        // call does nothing and does not retry.
        if (SessionManager.getCurrentView() != null && initialized) {
            loadSplashAd();
            loadBannerAd();
            loadNativeAd();
        }
    }

    public void loadSplashAd() {
        if (AdStateUpdater.RewardFlag.isShown()) {
            // shownFlag is passed as the slot count; once SlotLoader's count runs out it calls
            // showInterstitial itself, so both branches can end in showInterstitial.
            new SlotLoader(AdStateUpdater.RewardFlag.shownFlag).start();
        } else {
            showInterstitial();
        }
    }

    public void loadBannerAd() {
        if (AdStateUpdater.DisplayFlags.isEnabled()) {
            // The first attempt comes 10 seconds after start, and later attempts come offsetValue
            // seconds after each ad finishes or errors.
            new RetryLoader(10, AdStateUpdater.DisplayFlags.offsetValue).start();
        }
    }

    public void loadNativeAd() {
        if (AdStateUpdater.ActiveState.isActive()) {
            // The first attempt comes 20 seconds after start, and later ones activeState seconds
            // after each finish or error.
            new TimedLoader(20, AdStateUpdater.ActiveState.activeState).start();
        }
    }

    public boolean hasRewardAds() {
        // The result depends only on InterstitialPool's size, not on RewardPool.
        return InterstitialPool.getInstance().size() > 0;
    }

    public void scheduleAd(CacheSpec spec) {
        if (!spec.isEmpty()) {
            // Runs addToPools later on TaskExecutor, using spec.getPageCount() as the delay in
            // milliseconds; empty specs are dropped without scheduling.
            TaskExecutor.scheduleMillis(() -> addToPools(spec), spec.getPageCount());
        }
    }

    private void addToPools(CacheSpec spec) {
        adPools.addAll(spec);
    }

    public void showInterstitial() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
        // For example, 3500 ms into the session the item gets a 6500 ms delay, and at 12000 ms it
        // gets 0.
        int remainingDelay = getRemainingDelay();
        if (AdStateUpdater.AdFlags.isType1()) {
            adPools.addLast(CacheItem.create(StringDecoder.decode(new byte[]{}, ""), remainingDelay));
        }
    }

    public void showRewardAd() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
        if (AdStateUpdater.AdFlags.isType1()) {
            // Unlike showInterstitial, the delay here is a fixed 1000 ms, whatever the session's
            // elapsed time.
            adPools.addLast(CacheItem.create(StringDecoder.decode(new byte[]{}, ""), 1000));
        }
    }

    // Time left until 10 seconds of the session have passed, or 0 once they have.
    public int getRemainingDelay() {
        long elapsed = SessionManager.getElapsedTime();
        // The int cast cannot overflow, because the value lies between 1 and 10000.
        return elapsed >= 10000 ? 0 : (int) (10000 - elapsed);
    }

}
