/*
 * Loads an ad through the loader and shows it once loaded, turning its callbacks into step events.
 * start sets loadListener and loads. A successful load attaches stepListener and shows the ad, a
 * failed load finishes the step as LOAD_FAILED, and a null loader aborts. On show, the step moves
 * on through onShow at once, and a positive delay also posts a later destroy of the loader. A
 * close finishes the step as SHOWN, a failure destroys the loader and moves on, and a dismiss
 * reports onClose and may schedule a restart.
 */
package com.jaltalor.ad.step;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.adapter.FloatIconAdapter;
import com.jaltalor.ad.interstitial.BaseAd.AdEventListener;
import com.jaltalor.ad.interstitial.BaseAd.AdLoadListener;
import com.jaltalor.ad.interstitial.FloatIconAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;

public class InterstitialStep extends AdEvents {
    private final FloatIconAd adLoader;

    /**
     * The adapter is set only when a loader exists; a null loader is kept and makes start abort.
     */
    public InterstitialStep(FloatIconAd adLoader, FloatIconAdapter adapter, int delay, boolean isBackup) {
        super(AdType.INTERSTITIAL, delay, isBackup);
        this.adLoader = adLoader;
        if (adLoader != null) {
            adLoader.setAdapter(adapter);
        }
    }

    public InterstitialStep(FloatIconAd adLoader, FloatIconAdapter adapter, int delay) {
        this(adLoader, adapter, delay, false);
    }

    public InterstitialStep(FloatIconAd adLoader, FloatIconAdapter adapter) {
        this(adLoader, adapter, -1);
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
            // only for a loaded ad.
            adLoader.setListener(stepListener);
            adLoader.show();
        }

        @Override
        public void onAdLoadFailed(String errMsg) {
            events.finish(InterstitialStep.this, State.LOAD_FAILED);
        }
    };

    private final AdEventListener stepListener = new AdEventListener() {
        @Override
        public void onAdReady(String adUnit) {
            LogUtils.d(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            events.onReady(InterstitialStep.this);
        }

        @Override
        public void onAdClick(String adUnit) {
            LogUtils.d(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            events.onClick(InterstitialStep.this);
        }

        @Override
        public void onAdShow(String adUnit) {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            // With delay 5, adLoader.destroy is posted through postMainSeconds with 5 as the wait.
            // With the default -1, or with 0, nothing is posted, and the ad stays until a close or
            // a failure destroys it.
            if (delay > 0) {
                TaskExecutor.postMainSeconds(adLoader::destroy, delay);
            }
            events.onShow(InterstitialStep.this);
        }

        @Override
        public void onAdClose(String adUnit) {
            LogUtils.w(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            // Destroying before finish releases the loader by the time the step reports SHOWN.
            adLoader.destroy();
            events.finish(InterstitialStep.this, State.SHOWN);
        }

        @Override
        public void onAdFailed(String adUnit) {
            LogUtils.d(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            adLoader.destroy();
            events.onShow(InterstitialStep.this);
        }

        @Override
        public void onAdDismiss(String adUnit) {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            events.onClose(InterstitialStep.this);
            // A dismiss neither destroys the loader nor finishes the step; if the loader still
            // reports ready, a restart is scheduled with false.
            if (adLoader.isReady()) {
                SessionManager.scheduleRestart(false);
            }
        }
    };
}
