/*
 * Wraps the SDK interstitial for one placement. load builds the SDK ad once, from IDLE only, and
 * the SDK's callbacks then move state and report each event. show hands the loaded ad to the
 * adapter on the main thread. State runs IDLE, LOADING, then LOADED or LOAD_FAILED, then SHOWING,
 * then SHOWN or SHOW_FAILED; destroy ends in DESTROYED.
 */
package com.jaltalor.ad.interstitial;

import com.jaltalor.ad.adapter.InterstitialShowAdapter;
import com.jaltalor.analysis.AdEventType;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

/** An interstitial ad; the subclass binds the SDK's ad (loads it), adapter shows it. */
public abstract class InterstitialAdBase extends BaseAd {
    private final String tag;
    private final AdParams adParams;
    /**
     * Set by subclasses, and needed before show, whose posted task calls it.
     */
    protected InterstitialShowAdapter adapter;
    private UnifiedVivoInterstitialAd interstitialAd;

    private final UnifiedVivoInterstitialAdListener adListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            AdStateReporter.report(placementId, AdEventType.READY);
            // A ready callback marks the ad LOADED whatever state it was in, then tells the load
            // listener.
            state = State.LOADED;
            loadListener.onLoaded(placementId);
        }

        @Override
        public void onAdFailed(VivoAdError adError) {
            LogUtils.e(tag + placementId + " " + state + " " + adError);
            AdStateReporter.report(placementId, AdEventType.FAILED, String.valueOf(adError));
            // A single error callback serves both phases, and state decides which listener hears
            // of it. In any other state, such as LOADED or DESTROYED, the error is only logged and
            // reported.
            if (state == State.LOADING) {
                state = State.LOAD_FAILED;
                loadListener.onLoadFailed(placementId);
            }
            if (state == State.SHOWING) {
                state = State.SHOW_FAILED;
                showListener.onShowFailed(placementId);
            }
        }

        @Override
        public void onAdShow() {
            AdStateReporter.report(placementId, AdEventType.SHOW);
            state = State.SHOWN;
            showListener.onShown(placementId);
        }

        @Override
        public void onAdClick() {
            AdStateReporter.report(placementId, AdEventType.CLICK);
            showListener.onClicked(placementId);
        }

        @Override
        public void onAdClose() {
            AdStateReporter.report(placementId, AdEventType.CLOSE);
            showListener.onClosed(placementId);
        }
    };

    protected InterstitialAdBase(String placementId, String tag) {
        super(placementId);
        this.tag = tag;
        adParams = new AdParams.Builder(placementId).build();
    }

    protected abstract void bindAd(UnifiedVivoInterstitialAd interstitialAd);

    @Override
    public void load() {
        // Only an IDLE ad loads. Nothing here returns state to IDLE, so after one load, even a
        // failed one, a new instance is needed to load again.
        if (state == State.IDLE) {
            loadListener.onLoadStart(placementId);
            state = State.LOADING;
            // The SDK ad is built from the current activity and this class's listener; the
            // subclass's bindAd is where loading is asked for.
            interstitialAd = new UnifiedVivoInterstitialAd(SessionManager.getCurrentActivity(), adParams, adListener);
            bindAd(interstitialAd);
            loadListener.onLoadRequested(placementId);
        }
    }

    public void show() {
        if (state == State.LOADED) {
            showListener.onShowStart(placementId);
            // State turns SHOWING before the posted task runs, so a second show call in the
            // meantime is ignored.
            state = State.SHOWING;
            TaskExecutor.postMain(() -> adapter.show(interstitialAd));
            showListener.onShowRequested(placementId);
        }
    }

    @Override
    public void destroy() {
        // The guard makes teardown run once; later calls do nothing.
        if (state != State.DESTROYED) {
            state = State.DESTROYED;
            if (adapter != null) {
                adapter.destroy();
            }
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }
    }
}
