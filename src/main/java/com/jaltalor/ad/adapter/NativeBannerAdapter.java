package com.jaltalor.ad.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.adconfig.AdStateUpdater;

/** A native ad as a banner at the bottom, above MarginCalc's margin. */
public class NativeBannerAdapter extends NativeExpressBase {
    @Override
    protected FrameLayout.LayoutParams layoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Full width at its own height, and held that many pixels above the overlay's bottom edge.
        params.bottomMargin = AdStateUpdater.MarginCalc.getMargin();
        return params;
    }
}
