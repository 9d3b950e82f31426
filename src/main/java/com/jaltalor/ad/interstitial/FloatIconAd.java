/*
 * Wraps the SDK floating icon ad for one placement and drives the base class state machine. load()
 * moves IDLE to LOADING and creates an SDK ad bound to the current activity with the shared
 * adListener. The SDK's callbacks then update state, report each event to AdStateReporter and
 * forward to loadListener or showListener. show() moves LOADED to SHOWING and posts attachAd to
 * the main thread, where the adapter places the icon. hide() and destroy() tear the ad down.
 * setAdapter must run before show(), because attachAd and onAdShow dereference the adapter without
 * a null check.
 */
package com.jaltalor.ad.interstitial;

import com.StringDecoder;
import com.jaltalor.ad.adapter.FloatIconAdapter;
import com.jaltalor.analysis.AdEventType;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

public class FloatIconAd extends BaseAd {
    private final String logPrefix = StringDecoder.decode(new byte[]{}, "");
    private final AdParams adParams;
    /**
     * Built once in the instance initializer and passed to every SDK ad that load() creates, so
     * all SDK callbacks land in these methods.
     */
    private final UnifiedVivoFloatIconAdListener adListener;
    private FloatIconAdapter adapter;
    private UnifiedVivoFloatIconAd floatIconAd;


    {
        adListener = new UnifiedVivoFloatIconAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId);
                AdStateReporter.report(placementId, AdEventType.READY);
                // State becomes LOADED before onLoaded fires, so a listener that calls show() from
                // inside onLoaded passes show()'s LOADED check.
                state = State.LOADED;
                loadListener.onLoaded(placementId);
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                LogUtils.e(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adError);
                AdStateReporter.report(placementId, AdEventType.FAILED, String.valueOf(adError));
                // Failure handling depends on the current state: LOADING becomes a load failure
                // and SHOWING becomes a show failure. In any other state, such as LOADED or SHOWN,
                // the error is only logged and reported. Both branches cannot run in one call,
                // since the first one moves the state to LOAD_FAILED.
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
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId);
                AdStateReporter.report(placementId, AdEventType.SHOW);
                state = State.SHOWN;
                // Hands the SDK ad object to the adapter once the SDK confirms display. The
                // adapter must already be set here.
                adapter.onAdShown(floatIconAd);
                showListener.onShown(placementId);
            }

            @Override
            public void onAdClick() {
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId);
                AdStateReporter.report(placementId, AdEventType.CLICK);
                showListener.onClicked(placementId);
            }

            @Override
            public void onAdClose() {
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId);
                AdStateReporter.report(placementId, AdEventType.CLOSE);
                showListener.onClosed(placementId);
            }
        };
    }

    public FloatIconAd(String placementId) {
        super(placementId);
        // Params are built once from the placement id and reused by every load() call.
        adParams = new AdParams.Builder(placementId).build();
    }

    /**
     * A null argument is ignored and the previously set adapter is kept.
     */
    public void setAdapter(FloatIconAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
        }
    }

    @Override
    public void load() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId);
        // Runs only from IDLE. Calls made while LOADING or LOADED, or after LOAD_FAILED, do
        // nothing.
        if (state == State.IDLE) {
            loadListener.onLoadStart(placementId);
            state = State.LOADING;
            // A new SDK ad is created on each accepted load, bound to whichever activity is
            // current at that moment.
            floatIconAd = new UnifiedVivoFloatIconAd(SessionManager.getCurrentActivity(), adParams, adListener);
            floatIconAd.loadAd();
            loadListener.onLoadRequested(placementId);
        }
    }

    public void show() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + placementId);
        if (state == State.LOADED) {
            showListener.onShowStart(placementId);
            state = State.SHOWING;
            // adapter.show runs later on the main thread, so onShowRequested fires right after
            // posting, before the icon is attached.
            TaskExecutor.postMain(this::attachAd);
            showListener.onShowRequested(placementId);
        }
    }

    private void attachAd() {
        adapter.show(floatIconAd);
    }

    public void hide() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId);
        if (adapter != null) {
            adapter.hide();
        }
        // Sets CLOSING in every state, even if the ad was never shown or the adapter is null.
        state = State.CLOSING;
    }

    @Override
    public void destroy() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId);
        // The DESTROYED guard makes repeated calls no-ops. hide() sets CLOSING first and is then
        // overwritten with DESTROYED. The adapter is released before the SDK ad is destroyed and
        // its reference is cleared.
        if (state != State.DESTROYED) {
            hide();
            state = State.DESTROYED;
            if (adapter != null) {
                adapter.release();
            }
            if (floatIconAd != null) {
                floatIconAd.destroy();
                floatIconAd = null;
            }
        }
    }
}
