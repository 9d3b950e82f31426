/*
 * Null-tolerant checks on what an ad SDK returned: given null, the three view checks answer false
 * and the reward check answers true.
 */
package com.jaltalor.ad;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/** Looks at what an ad SDK handed back. */
public final class AdViewDetector {

    public static boolean hasContent(ViewGroup view) {
        return view != null && view.getChildCount() > 0;
    }

    /**
     * A view that has not been laid out yet has width and height 0, so it counts as not rendered.
     */
    public static boolean isRendered(View view) {
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isRewardVideoInvalid(UnifiedVivoRewardVideoAd ad) {
        return ad == null;
    }
}
