package com.jaltalor.ad.step;

import com.jaltalor.ad.AdType;

/**
 * An ad step: it loads or takes an ad, shows it and ends. Its events reach the Listener that a
 * loader or the queue set: an error ends it with onAdEvent, a normal end is onAdFinished.
 */
public abstract class AdEvents {

    /**
     * SHOWN and SKIPPED end a step normally. ABORTED and LOAD_FAILED end it with an error.
     */
    public enum State { ABORTED, LOAD_FAILED, SHOWN, SKIPPED }

    /** The errors that end a step. */
    public enum EventType { ABORTED, LOAD_FAILED }

    public interface Listener {
        /** The step ended on an error. */
        default void onAdEvent(AdEvents ad, EventType type) { }

        /** The step ended normally: its ad was shown, skipped, or gave way. */
        default void onAdFinished(AdEvents ad) { }

        /** The ad shown so far gives way (a new one is ready, or it was dismissed): its step is stopped. */
        default void onAdCancelled(AdEvents ad) { }

        /** The step's ad is about to show. */
        default void onAdLoading(AdEvents ad) { }

        /** The user clicked the ad: no more ads of this kind for now. */
        default void onAdExhausted(AdEvents ad) { }
    }

    public final AdType tag;
    protected final int delay;
    protected final boolean isBackup;
    protected final Events events = new Events();
    /**
     * A no-op until set, so events before setListener go nowhere.
     */
    private volatile Listener listener = new Listener() { };

    protected AdEvents(AdType tag, int delay, boolean isBackup) {
        this.tag = tag;
        this.delay = delay;
        this.isBackup = isBackup;
    }

    public abstract void start();

    public abstract void stop();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected class Events {
        public void finish(AdEvents step, State state) {
            if (state == State.SHOWN || state == State.SKIPPED) {
                listener.onAdFinished(step);
            } else {
                // The error states share their names with EventType, so valueOf finds them. A new
                // error State needs an EventType of the same name, or this throws.
                listener.onAdEvent(step, EventType.valueOf(state.name()));
            }
        }

        public void onShow(AdEvents step) {
            // A shown ad ends the step, the same as finishing with SHOWN.
            listener.onAdFinished(step);
        }

        public void onReady(AdEvents step) {
            // The cancel comes first, so the ad shown earlier gives way before the new one is
            // announced.
            listener.onAdCancelled(step);
            listener.onAdLoading(step);
        }

        public void onClick(AdEvents step) {
            listener.onAdExhausted(step);
        }

        public void onClose(AdEvents step) {
            listener.onAdCancelled(step);
        }
    }
}
