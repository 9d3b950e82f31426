/*
 * Lays a native ad out at the top of the overlay, centred across it, in a box whose width is
 * DisplayFlags' offset and whose height wraps the ad.
 */
package com.jaltalor.ad.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.adconfig.AdStateUpdater;

/** A native ad in a container at DisplayFlags' top offset, DisplayFlags' width. */
public class NativeExpressContainerAdapter extends NativeExpressBase {
    @Override
    protected FrameLayout.LayoutParams layoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                AdStateUpdater.DisplayFlags.getOffset(), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The top margin is DisplayFlags' top offset, so the ad starts that far below the
        // overlay's top edge.
        params.topMargin = AdStateUpdater.DisplayFlags.getTopOffset();
        return params;
    }
}
