/*
 * Runs the splash step. start loads the splash ad; a successful load sets the show listener and
 * shows the ad, and the splash's events become step events. A missing ad or a failed load ends the
 * step with an error, while a close or a show failure destroys the ad and ends the step normally.
 */
package com.jaltalor.ad.step;

import com.jaltalor.ad.AdType;
import com.jaltalor.ad.adapter.ViewAdapter;
import com.jaltalor.ad.interstitial.BaseAd.AdEventListener;
import com.jaltalor.ad.interstitial.BaseAd.AdLoadListener;
import com.jaltalor.ad.interstitial.SplashAd;

/** The splash step: loads a splash ad and shows it through the adapter until it closes. */
public class AdTask extends AdEvents {
    private final SplashAd splashAd;

    public AdTask(SplashAd splashAd, ViewAdapter adapter) {
        super(AdType.SPLASH, -1, false);
        this.splashAd = splashAd;
        if (splashAd != null) {
            splashAd.setAdapter(adapter);
        }
    }

    @Override
    public void start() {
        if (splashAd == null) {
            events.finish(this, State.ABORTED);
            return;
        }
        // The load callback is set before load, so a result that arrives at once is still heard.
        splashAd.setCallback(loadListener);
        splashAd.load();
    }

    @Override
    public void stop() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    private final AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(String adUnit) {
            // The show listener is set only once the ad has loaded, just before show, so show
            // events reach this step.
            splashAd.setListener(stepListener);
            splashAd.show();
        }

        @Override
        public void onAdLoadFailed(String errMsg) {
            events.finish(AdTask.this, State.LOAD_FAILED);
        }
    };

    private final AdEventListener stepListener = new AdEventListener() {
        @Override
        public void onAdReady(String adUnit) {
            events.onReady(AdTask.this);
        }

        @Override
        public void onAdClick(String adUnit) {
            events.onClick(AdTask.this);
        }

        @Override
        public void onAdClose(String adUnit) {
            splashAd.destroy();
            events.finish(AdTask.this, State.SHOWN);
        }

        @Override
        public void onAdFailed(String adUnit) {
            // A show failure still ends the step through onAdFinished, so a queue moves on just as
            // it does after a close.
            splashAd.destroy();
            events.onShow(AdTask.this);
        }
    };
}
