package com.jaltalor.ad.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/** Shows a native ad's view in the overlay, centred; the subclasses place it. isReady while it is up. */
public class NativeExpressBase extends ViewAdapter {
    /**
     * Applied to each view as it is shown, so a change reaches only the next view.
     */
    private boolean enabled = true;

    public void show(VivoNativeExpressView nativeView) {
        show(nativeView, layoutParams());
        if (nativeView != null) {
            nativeView.setEnabled(enabled);
        }
    }

    /**
     * Subclasses override this to place the view; the base keeps it at its own size.
     */
    protected FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * True only while the view is attached to a parent, not merely loaded.
     */
    public boolean isReady() {
        return isShowing();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
