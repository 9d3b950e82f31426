/*
 * Holds one placement's ad state and the two listener slots that a subclass reports through.
 * Subclasses move state and call the inner LoadListener and ShowListener, which forward to the
 * AdLoadListener and AdEventListener that were last set. Both slots start as empty listeners, so
 * reports sent before anything is set do nothing. A successful load also stamps the time that
 * isExpired measures from.
 */
package com.jaltalor.ad.interstitial;

import com.jaltalor.common.LogUtils;

/**
 * An ad of one placement. The subclasses drive its state and tell loadListener and showListener;
 * those reach the listeners that a pool or a step set.
 */
public abstract class BaseAd {

    public enum State { IDLE, LOADING, LOADED, LOAD_FAILED, SHOWING, SHOW_FAILED, SHOWN, HIDDEN, CLOSING, DESTROYED }

    /** How long a loaded ad stays fit to show. */
    private static final long EXPIRY_MILLIS = 30 * 60 * 1000L;

    public final String placementId;
    /**
     * Volatile, so a state written on one thread is seen by the next read on another.
     */
    protected volatile State state = State.IDLE;
    /**
     * Set only by LoadListener.onLoaded. It is 0 until then, so isExpired is true before the first
     * successful load.
     */
    protected long timestamp;
    protected boolean invalid;
    protected boolean empty;
    protected boolean rendered;
    protected boolean visible;

    /**
     * Both slots start as empty implementations, so forwarding before a setter runs does nothing
     * instead of failing.
     */
    private volatile AdLoadListener loadCallback = new AdLoadListener() { };
    private volatile AdEventListener eventListener = new AdEventListener() { };

    protected final LoadListener loadListener = new LoadListener();
    protected final ShowListener showListener = new ShowListener();

    protected BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public abstract void load();

    public abstract void destroy();

    /**
     * Ready here means the ad has been shown (SHOWN), not that it is loaded; isLoaded answers
     * that.
     */
    public boolean isReady() {
        return state == State.SHOWN;
    }

    public String describe() {
        return toString();
    }

    public boolean isLoaded() {
        return state == State.LOADED;
    }

    public boolean isValid() {
        return !invalid;
    }

    /**
     * For example, an ad loaded at time t gives false at exactly t plus 30 minutes and true one ms
     * later, because the test is strictly greater than 1,800,000 ms.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - timestamp > EXPIRY_MILLIS;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLoadListener(AdLoadListener listener) {
        loadCallback = listener;
    }

    /**
     * Same slot as setLoadListener; whichever of the two is called last wins.
     */
    public void setCallback(AdLoadListener listener) {
        setLoadListener(listener);
    }

    public void setListener(AdEventListener listener) {
        eventListener = listener;
    }

    /** Load results: a pool listens with onSuccess/onFailure, a step with onAdLoaded/onAdLoadFailed. */
    public interface AdLoadListener {
        default void onSuccess(String message) { }

        default void onFailure(String message) { }

        default void onAdLoaded(String adUnit) { }

        default void onAdLoadFailed(String errMsg) { }
    }

    /** What happens to an ad once it is asked to show. */
    public interface AdEventListener {
        default void onAdReady(String adUnit) { }

        default void onAdClick(String adUnit) { }

        default void onAdShow(String adUnit) { }

        default void onAdClose(String adUnit) { }

        default void onAdFailed(String adUnit) { }

        default void onAdDismiss(String adUnit) { }

        default void onAdReward(String adUnit) { }
    }

    protected class LoadListener {
        public void onLoadStart(String id) {
            LogUtils.d("load start " + id);
        }

        public void onLoadRequested(String id) {
            LogUtils.d("load requested " + id);
        }

        public void onLoaded(String id) {
            // The load time is stamped before any listener hears of the load, so a listener that
            // checks isExpired at once sees a fresh ad.
            timestamp = System.currentTimeMillis();
            // Both success callbacks are called, the pool's form first and then the step's; a
            // listener that overrides both hears of one load twice.
            loadCallback.onSuccess(id);
            loadCallback.onAdLoaded(id);
        }

        /**
         * Mirrors onLoaded for a failure but leaves the timestamp alone.
         */
        public void onLoadFailed(String id) {
            loadCallback.onFailure(id);
            loadCallback.onAdLoadFailed(id);
        }
    }

    protected class ShowListener {
        public void onShowStart(String id) {
            // The start of a show reaches the event listener as onAdReady.
            eventListener.onAdReady(id);
        }

        public void onShowRequested(String id) {
            LogUtils.d("show requested " + id);
        }

        public void onShown(String id) {
            eventListener.onAdShow(id);
        }

        public void onShowFailed(String id) {
            eventListener.onAdFailed(id);
        }

        public void onClicked(String id) {
            eventListener.onAdClick(id);
        }

        public void onClosed(String id) {
            eventListener.onAdClose(id);
        }

        public void onRewarded(String id) {
            eventListener.onAdReward(id);
        }
    }
}
