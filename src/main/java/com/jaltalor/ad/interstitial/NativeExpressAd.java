/*
 * Wraps one native express ad placement. load() starts an SDK request, and the callbacks in
 * adListener store the returned view, record its empty, rendered and visible flags, and move the
 * state to LOADED. show() then posts that view to the current renderer on the main thread. The
 * state field gates each step: load acts only from IDLE, show only from LOADED, and destroy only
 * once. A close callback calls destroy, so an instance is not loaded again after its ad closes.
 */
package com.jaltalor.ad.interstitial;

import android.view.ViewGroup;

import com.StringDecoder;
import com.jaltalor.ad.AdViewDetector;
import com.jaltalor.ad.adapter.NativeExpressBase;
import com.jaltalor.analysis.AdActivator;
import com.jaltalor.analysis.AdEventType;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * 原生模版广告
 */
public class NativeExpressAd extends BaseAd {

    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private final AdParams adParams;

    private NativeExpressBase renderer = new NativeExpressBase();
    private VivoNativeExpressView nativeView;

    /**
     * Callbacks that drive the state machine. Each one reports an event for the placement before
     * it notifies loadListener or showListener.
     */
    private final UnifiedVivoNativeExpressAdListener adListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
            nativeView = vivoNativeExpressView;
            // The flags are read from the delivered view at load time, before any show. empty is
            // set when AdViewDetector finds no content in the view group.
            setEmpty(!AdViewDetector.hasContent((ViewGroup) nativeView));
            setRendered(AdViewDetector.isRendered(nativeView));
            setVisible(AdViewDetector.isVisible(nativeView));
            // Picks one of three report suffixes, and empty is checked first. For example, a
            // non-empty view that is rendered but not visible falls through to the third value.
            String mediaSubtype = empty ? StringDecoder.decode(new byte[]{}, "") : rendered && visible ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
            AdStateReporter.reportWithSuffix(placementId, AdEventType.LOADED, mediaSubtype);
            state = State.LOADED;
            loadListener.onLoaded(placementId);
        }

        @Override
        public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
            AdStateReporter.report(placementId, AdEventType.SHOWN);
            AdActivator.start();
            // The renderer learns which view was attached only when the SDK reports it shown,
            // after the activator has started.
            renderer.onViewAttached(vivoNativeExpressView);
            state = State.SHOWN;
            showListener.onShown(placementId);
        }

        @Override
        public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
            AdStateReporter.report(placementId, AdEventType.CLOSED);
            // Teardown runs before onClosed, so a listener reacting to close already sees state
            // DESTROYED.
            destroy();
            showListener.onClosed(placementId);
        }

        @Override
        public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
            AdStateReporter.report(placementId, AdEventType.CLICKED);
            showListener.onClicked(placementId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + vivoAdError);
            AdStateReporter.reportWithSuffix(placementId, AdEventType.LOAD_FAILED, String.valueOf(vivoAdError));
            // A failure is routed by the state it arrives in: LOADING becomes LOAD_FAILED and
            // SHOWING becomes SHOW_FAILED. In any other state only the log and report happen, and
            // no listener is told.
            if (state == State.LOADING) {
                state = State.LOAD_FAILED;
                loadListener.onLoadFailed(placementId);
            }
            if (state == State.SHOWING) {
                state = State.SHOW_FAILED;
                showListener.onShowFailed(placementId);
            }
        }
    };


    public NativeExpressAd(String placementId) {
        super(placementId);
        // The parameters are built once per instance, so every load of this object uses video
        // policy 1 and express width 360.
        AdParams.Builder builder = new AdParams.Builder(placementId);
        builder.setVideoPolicy(1);
        builder.setNativeExpressWidth(360);
        adParams = builder.build();
    }

    public void setRenderer(NativeExpressBase renderer) {
        // A null is ignored and the default NativeExpressBase is kept. Set the renderer before
        // show, because showView and onAdShow use whichever renderer is current.
        if (renderer != null) {
            this.renderer = renderer;
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the renderer, not from state, so an ad in state LOADED can still
        // report not ready.
        return renderer.isReady();
    }

    @Override
    public void load() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
        // Only an IDLE ad starts a request. A repeated call while loading or after load only logs.
        if (state == State.IDLE) {
            loadListener.onLoadStart(placementId);
            state = State.LOADING;
            // Uses whatever activity SessionManager reports as current at the moment of the call.
            UnifiedVivoNativeExpressAd nativeExpressAd = new UnifiedVivoNativeExpressAd(SessionManager.getCurrentActivity(), adParams, adListener);
            nativeExpressAd.loadAd();
            loadListener.onLoadRequested(placementId);
        }
    }

    public void show() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
        if (state == State.LOADED) {
            showListener.onShowStart(placementId);
            state = State.SHOWING;
            // Rendering is posted to the main thread, so onShowRequested fires before the renderer
            // actually receives the view.
            TaskExecutor.postMain(this::showView);
            showListener.onShowRequested(placementId);
        }
    }

    private void showView() {
        renderer.show(nativeView);
    }

    public void removeView() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + placementId);
        // Hides through the renderer and marks the ad HIDDEN whatever the prior state. It does not
        // release nativeView.
        renderer.hide();
        state = State.HIDDEN;
    }

    @Override
    public void destroy() {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + placementId);
        // This guard makes destroy run its teardown once, even though onAdClose calls it and
        // callers may call it again.
        if (state != State.DESTROYED) {
            removeView();
            if (renderer != null) {
                renderer.destroy();
            }
            if (nativeView != null) {
                nativeView.destroy();
                // Clearing the field drops the reference to the destroyed view.
                nativeView = null;
            }
            state = State.DESTROYED;
        }
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + placementId
                + StringDecoder.decode(new byte[]{}, "") + visible
                + StringDecoder.decode(new byte[]{}, "")
                + rendered + StringDecoder.decode(new byte[]{}, "")
                + state;
    }

    @Override
    public String describe() {
        return "";
    }
}
