// Stand-in for the vivo ad SDK (an ad service, not rebuilt here): what the five ad kinds share.
// Events go to event() on the main thread; a load with no activity or a blank position id fails,
// and so does a show on a finishing activity;
// after release() no event is delivered and the placeholder view is removed.
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * No request leaves the device. loadAd reports READY for any non-blank position id once an
 * activity is given, and a show adds a coloured TextView with a Close button in place of a real
 * ad. The vivo SDK instead fetches an ad from its servers and renders the creative it gets back.
 */
public abstract class VivoAdBase {
    protected static final int READY = 0, FAILED = 1, SHOW = 2, CLICK = 3, CLOSE = 4, TIME_UP = 5;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT, WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    protected final Activity activity;
    protected final AdParams params;
    private volatile boolean destroyed, timerDone;
    private volatile View view;
    private boolean ready;
    private final Runnable timer = () -> {
        if (!timerDone && !destroyed) {
            timerDone = true;
            event(TIME_UP, null);
        }
    };

    protected VivoAdBase(Activity activity, AdParams params) {
        this.activity = activity;
        this.params = params;
    }

    protected abstract void event(int what, VivoAdError error);

    private void post(int what) {
        MAIN.post(() -> {
            if (!destroyed) {
                event(what, null);
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public void loadAd() {
        MAIN.post(() -> {
            String id = params == null ? null : params.getPositionId();
            if (destroyed) {
                return;
            } else if (activity == null) {
                event(FAILED, new VivoAdError(402, "activity is null"));
            } else if (id == null || id.trim().isEmpty()) {
                event(FAILED, new VivoAdError(401, "position id is blank"));
            } else {
                ready = true;
                event(READY, null);
            }
        });
    }

    // Puts a loaded ad's placeholder into parent; one show per load.
    protected final void show(ViewGroup parent, String text, int color, boolean fullSize, boolean timed) {
        onMain(() -> {
            String error = destroyed ? "ad is destroyed" : !ready ? "ad is not ready"
                    : parent == null ? "parent is null" : activity.isFinishing() ? "activity is finishing" : null;
            if (error != null) {
                MAIN.post(() -> event(FAILED, new VivoAdError(403, error)));
            } else {
                ready = false;
                parent.addView(placeholder(null, text, color, 0, fullSize, "Close", timed));
            }
        });
    }

    // Fills box (a new FrameLayout if null) with a coloured content view and a close button.
    protected final FrameLayout placeholder(FrameLayout box, String text, int color, int widthDp,
                                            boolean fullSize, String closeText, boolean timed) {
        FrameLayout root = box != null ? box : new FrameLayout(activity);
        TextView content = new TextView(activity);
        content.setText(text);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(color);
        content.setGravity(Gravity.CENTER);
        int pad = dp(12);
        content.setPadding(pad, pad, pad, pad);
        content.setOnClickListener(v -> post(CLICK));
        int width = fullSize ? MATCH : widthDp > 0 ? dp(widthDp) : WRAP;
        root.addView(content, new FrameLayout.LayoutParams(width, fullSize ? MATCH : WRAP));
        Button close = new Button(activity);
        close.setText(closeText);
        close.setTextSize(12);
        close.setMinWidth(0);
        close.setMinHeight(0);
        close.setOnClickListener(v -> {
            stopTimer();
            post(CLOSE);
        });
        root.addView(close, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
        root.setLayoutParams(new ViewGroup.LayoutParams(fullSize ? MATCH : WRAP, fullSize ? MATCH : WRAP));
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    post(SHOW);
                }
                if (timed && !timerDone) {
                    MAIN.removeCallbacks(timer);
                    MAIN.postDelayed(timer, 5000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                MAIN.removeCallbacks(timer);
            }
        });
        view = root;
        return root;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private void stopTimer() {
        timerDone = true;
        MAIN.removeCallbacks(timer);
    }

    protected final void removeView() {
        View v = view;
        view = null;
        if (v != null) {
            onMain(() -> {
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
            });
        }
    }

    protected final void release() {
        destroyed = true;
        stopTimer();
        removeView();
    }
}
