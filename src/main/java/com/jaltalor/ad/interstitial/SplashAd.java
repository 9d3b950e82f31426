/*
 * Wraps one splash ad placement. load() starts an SDK splash request, and adListener stores the
 * returned view and moves the state through LOADED, SHOWN or a failure state. show() posts the
 * stored view to the ViewAdapter on the main thread. An adapter must be set with setAdapter before
 * show, removeView or destroy, because no default is created and those paths call it. Skip and
 * time-over only report CLOSED; they leave the ad undestroyed.
 */
package com.jaltalor.ad.interstitial;

import android.view.View;

import com.StringDecoder;
import com.jaltalor.ad.adapter.ViewAdapter;
import com.jaltalor.analysis.AdEventType;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

/**
 * 开屏广告
 */
public class SplashAd extends BaseAd {

    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private final AdParams adParams;
    /**
     * SDK callbacks. Each one reports an event for the placement before it notifies the listeners.
     */
    private final UnifiedVivoSplashAdListener adListener = new UnifiedVivoSplashAdListener() {

        @Override
        public void onAdReady(View view) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
            AdStateReporter.report(placementId, AdEventType.LOADED);
            // The view is kept so that showView and onAdShow can hand the same instance to the
            // adapter.
            adView = view;
            state = State.LOADED;
            loadListener.onLoaded(placementId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + vivoAdError);
            AdStateReporter.reportWithSuffix(placementId, AdEventType.LOAD_FAILED, String.valueOf(vivoAdError));
            // Routing by state works as in the native ad: LOADING becomes LOAD_FAILED and SHOWING
            // becomes SHOW_FAILED. Other states are only logged and reported.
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
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
            AdStateReporter.report(placementId, AdEventType.SHOWN);
            state = State.SHOWN;
            // The adapter is told the view is attached only after the SDK confirms it shown and
            // the state has become SHOWN.
            adapter.onViewAttached(adView);
            showListener.onShown(placementId);
        }

        @Override
        public void onAdClick() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
            AdStateReporter.report(placementId, AdEventType.CLICKED);
            showListener.onClicked(placementId);
        }

        @Override
        public void onAdSkip() {
            // A skip and a timeout both report CLOSED and call onClosed, so listeners cannot tell
            // them apart.
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
            AdStateReporter.report(placementId, AdEventType.CLOSED);
            showListener.onClosed(placementId);
        }

        @Override
        public void onAdTimeOver() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
            AdStateReporter.report(placementId, AdEventType.CLOSED);
            showListener.onClosed(placementId);
        }
    };

    /**
     * There is no default: this stays null until setAdapter receives a non-null value.
     */
    private ViewAdapter adapter;

    private UnifiedVivoSplashAd splashAd;
    private View adView;


    public SplashAd(String placementId) {
        super(placementId);
        // Built once per instance with a fetch timeout of 5000 and splash orientation 1.
        AdParams.Builder builder = new AdParams.Builder(placementId);
        builder.setFetchTimeout(5000);
        builder.setSplashOrientation(1);
        adParams = builder.build();
    }

    public void setAdapter(ViewAdapter adapter) {
        // A null is ignored, so any adapter set earlier stays in place.
        if (adapter != null) {
            this.adapter = adapter;
        }
    }

    @Override
    public void load() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
        // Only an IDLE ad starts a request, so later calls only log.
        if (state == State.IDLE) {
            loadListener.onLoadStart(placementId);
            state = State.LOADING;
            // This constructor takes the listener before the params, the reverse of the native
            // express ad's order.
            splashAd = new UnifiedVivoSplashAd(SessionManager.getCurrentActivity(), adListener, adParams);
            splashAd.loadAd();
            loadListener.onLoadRequested(placementId);
        }
    }

    public void show() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + placementId);
        if (state == State.LOADED) {
            showListener.onShowStart(placementId);
            state = State.SHOWING;
            // Posted to the main thread, so onShowRequested fires before the adapter receives the
            // view.
            TaskExecutor.postMain(this::showView);
            showListener.onShowRequested(placementId);
        }
    }

    private void showView() {
        adapter.show(adView);
    }

    public void removeView() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
        // Calls the adapter without a null check and marks the ad HIDDEN whatever the prior state.
        adapter.hide();
        state = State.HIDDEN;
    }

    @Override
    public void destroy() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
        // Repeat calls do nothing. The SDK object is destroyed and cleared, so it is released at
        // most once per instance.
        if (state != State.DESTROYED) {
            removeView();
            state = State.DESTROYED;
            if (splashAd != null) {
                splashAd.destroy();
                splashAd = null;
            }
            if (adapter != null) {
                adapter.destroy();
            }
        }
    }
}
