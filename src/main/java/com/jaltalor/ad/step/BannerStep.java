/*
 * Loads an ad through the loader and shows it once loading succeeds, turning the ad's callbacks
 * into step events. start attaches loadListener and calls load. A successful load swaps in
 * stepListener and shows the ad, a failed load finishes the step as LOAD_FAILED, and a null loader
 * aborts at once. While the ad is showing, ready and click events are forwarded. A close finishes
 * the step as SHOWN, and a failure moves on through onShow. A dismiss reports onClose and may
 * schedule a restart.
 */
package com.jaltalor.ad.step;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.adapter.InterstitialShowAdapter;
import com.jaltalor.ad.interstitial.BaseAd.AdEventListener;
import com.jaltalor.ad.interstitial.BaseAd.AdLoadListener;
import com.jaltalor.ad.interstitial.InterstitialAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;

public class BannerStep extends AdEvents {
    private final InterstitialAd adLoader;

    /**
     * The adapter is set only when a loader exists; a null loader is still stored and makes start
     * abort.
     */
    public BannerStep(InterstitialAd adLoader, InterstitialShowAdapter adapter, int delay, boolean isBackup) {
        super(AdType.BANNER, delay, isBackup);
        this.adLoader = adLoader;
        if (adLoader != null) {
            adLoader.setAdapter(adapter);
        }
    }

    public BannerStep(InterstitialAd adLoader, InterstitialShowAdapter adapter) {
        this(adLoader, adapter, -1, false);
    }

    @Override
    public void start() {
        if (adLoader == null) {
            events.finish(this, State.ABORTED);
            return;
        }
        // The load callback is set before load so even an immediate result reaches loadListener.
        adLoader.setCallback(loadListener);
        adLoader.load();
    }

    @Override
    public void stop() {
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    private final AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(String adUnit) {
            // stepListener is attached only after a successful load, so display events are handled
            // only for an ad that has loaded.
            adLoader.setListener(stepListener);
            adLoader.show();
        }

        @Override
        public void onAdLoadFailed(String errMsg) {
            events.finish(BannerStep.this, State.LOAD_FAILED);
        }
    };

    private final AdEventListener stepListener = new AdEventListener() {
        @Override
        public void onAdReady(String adUnit) {
            LogUtils.d(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            events.onReady(BannerStep.this);
        }

        @Override
        public void onAdClick(String adUnit) {
            LogUtils.d(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            events.onClick(BannerStep.this);
        }

        @Override
        public void onAdShow(String adUnit) {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
        }

        @Override
        public void onAdClose(String adUnit) {
            LogUtils.w(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            // Destroying before finish releases the loader by the time the step reports SHOWN.
            adLoader.destroy();
            events.finish(BannerStep.this, State.SHOWN);
        }

        @Override
        public void onAdFailed(String adUnit) {
            LogUtils.d(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            adLoader.destroy();
            events.onShow(BannerStep.this);
        }

        @Override
        public void onAdDismiss(String adUnit) {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            events.onClose(BannerStep.this);
            // Unlike a close, a dismiss neither destroys the loader nor finishes the step; if the
            // loader still reports ready, a restart is scheduled with false.
            if (adLoader.isReady()) {
                SessionManager.scheduleRestart(false);
            }
        }
    };
}
