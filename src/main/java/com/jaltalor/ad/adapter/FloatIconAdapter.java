/*
 * Places a float-icon ad in a wrap-content holder at the overlay's top-right corner and lets the
 * SDK draw into it. onAdShown raises the holder above its siblings, and release takes it out of
 * the overlay and forgets it.
 */
package com.jaltalor.ad.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.adconfig.AdStateUpdater;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;

/** Shows the float icon at the top right of the overlay (FloatingPosition). */
public class FloatIconAdapter extends ViewAdapter {

    public void show(UnifiedVivoFloatIconAd ad) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        // The top margin is FloatingPosition's left offset, so the icon sits that many pixels
        // below the top edge.
        params.topMargin = AdStateUpdater.FloatingPosition.getLeftOffset();
        ViewGroup holder = showHolder(params);
        // showHolder returns null when there is no current overlay, and then nothing is shown.
        if (holder != null && ad != null) {
            ad.showAd(holder);
        }
    }

    public void onAdShown(UnifiedVivoFloatIconAd ad) {
        onViewAttached(view);
    }

    public void release() {
        destroy();
    }
}
