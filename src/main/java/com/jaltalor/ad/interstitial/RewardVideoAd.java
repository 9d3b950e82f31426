/*
 * Wraps the SDK reward video ad for one placement with the base class state machine. load()
 * creates the SDK ad from IDLE. Callbacks update state, compute the invalid flag on ready, and
 * forward clicks, rewards and closes to showListener. show() calls the adapter directly from
 * LOADED and arms a 3000 ms timer that reports a show failure if display never starts. close() and
 * release() hide the ad through the adapter; release() also fires the SDK's stored listener's
 * onAdClose by reflection. destroy() frees the SDK ad and the adapter.
 */
package com.jaltalor.ad.interstitial;

import com.StringDecoder;
import com.jaltalor.ad.AdViewDetector;
import com.jaltalor.ad.adapter.RewardVideoAdapter;
import com.jaltalor.analysis.AdEventType;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.lang.reflect.Field;

public class RewardVideoAd extends BaseAd {
    private final String logPrefix = StringDecoder.decode(new byte[]{}, "");
    private final AdParams adParams;
    private final UnifiedVivoRewardVideoAdListener adListener;
    private UnifiedVivoRewardVideoAd rewardVideoAd;
    private RewardVideoAdapter adapter;


    {
        adListener = new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId);
                AdStateReporter.report(placementId, AdEventType.READY);
                state = State.LOADED;
                // The flag is computed from the SDK ad object at ready time and later appears in
                // toString.
                invalid = AdViewDetector.isRewardVideoInvalid(rewardVideoAd);
                loadListener.onLoaded(placementId);
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                LogUtils.e(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adError);
                AdStateReporter.report(placementId, AdEventType.FAILED, String.valueOf(adError));
                // As in the float icon ad, only LOADING and SHOWING turn an error into a listener
                // callback. Other states just log and report it.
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
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + state);
                AdStateReporter.report(placementId, AdEventType.SHOW);
                state = State.SHOWN;
                // The adapter must be set, since it is dereferenced here without a check.
                adapter.onAdShown(rewardVideoAd);
                showListener.onShown(placementId);
            }

            @Override
            public void onAdClick() {
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + state);
                AdStateReporter.report(placementId, AdEventType.CLICK);
                showListener.onClicked(placementId);
            }

            @Override
            public void onRewardVerify() {
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + state);
                // Unlike the other callbacks, a reward is forwarded without an AdStateReporter
                // event.
                showListener.onRewarded(placementId);
            }

            @Override
            public void onAdClose() {
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + state);
                AdStateReporter.report(placementId, AdEventType.CLOSE);
                showListener.onClosed(placementId);
            }
        };
    }

    public RewardVideoAd(String placementId) {
        super(placementId);
        adParams = new AdParams.Builder(placementId).build();
    }

    public void setAdapter(RewardVideoAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
        }
    }

    @Override
    public boolean isReady() {
        return adapter.isLoaded();
    }

    @Override
    public void load() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + placementId);
        if (state == State.IDLE) {
            loadListener.onLoadStart(placementId);
            state = State.LOADING;
            rewardVideoAd = new UnifiedVivoRewardVideoAd(SessionManager.getCurrentActivity(), adParams, adListener);
            rewardVideoAd.loadAd();
            loadListener.onLoadRequested(placementId);
        }
    }

    public void show() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + placementId);
        // Only a LOADED ad is shown; calls in any other state only log.
        if (state == State.LOADED) {
            showListener.onShowStart(placementId);
            state = State.SHOWING;
            // The timer is armed before adapter.show. If onAdShow arrives within 3000 ms, state is
            // SHOWN and the timeout does nothing. Otherwise a still-SHOWING ad reports
            // onShowFailed.
            scheduleTimeout();
            adapter.show(rewardVideoAd);
            showListener.onShowRequested(placementId);
        }
    }

    public void close() {
        // Because CLOSING is set before the adapter hides the ad, any onAdFailed raised during
        // hiding matches neither LOADING nor SHOWING and is ignored.
        state = State.CLOSING;
        adapter.hide();
    }

    // Reports a show failure if the ad is still showing after the delay
    private void scheduleTimeout() {
        TaskExecutor.scheduleMillis(this::onTimeout, 3000);
    }

    private void onTimeout() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + state);
        // Only reports failure; state stays SHOWING, and nothing cancels the timer when the ad
        // shows in time.
        if (state == State.SHOWING) {
            showListener.onShowFailed(placementId);
        }
    }

    public void release() {
        // close() runs first so state is already CLOSING when the reflective onAdClose fires. If
        // the stored object is this class's adListener, that reaches showListener.onClosed and
        // reports CLOSE.
        close();
        closeViaReflection();
    }

    // Invokes the SDK's stored listener's onAdClose through reflection
    private void closeViaReflection() {
        try {
            // The field is looked up by name on the SDK class. A missing field or an access
            // failure is only logged. When rewardVideoAd is null, the callback is null and fails
            // the instanceof check, so nothing is called.
            Field field = UnifiedVivoRewardVideoAd.class.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            field.setAccessible(true);
            Object callback = rewardVideoAd == null ? null : field.get(rewardVideoAd);
            if (callback instanceof UnifiedVivoRewardVideoAdListener) {
                ((UnifiedVivoRewardVideoAdListener) callback).onAdClose();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void destroy() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + placementId);
        if (state != State.DESTROYED) {
            // Unlike the float icon ad, destroy() does not hide first. The SDK ad is destroyed and
            // cleared before the adapter is released, and the DESTROYED guard makes repeat calls
            // no-ops.
            state = State.DESTROYED;
            if (rewardVideoAd != null) {
                rewardVideoAd.destroy();
                rewardVideoAd = null;
            }
            if (adapter != null) {
                adapter.release();
            }
        }
    }

    @Override
    public String toString() {
        // Joins placementId, the invalid flag, timestamp and state, separated by decoded labels.
        return StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + invalid + StringDecoder.decode(new byte[]{}, "") + timestamp + StringDecoder.decode(new byte[]{}, "") + state;
    }
}
