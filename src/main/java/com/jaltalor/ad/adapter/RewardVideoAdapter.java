package com.jaltalor.ad.adapter;

import android.view.ViewGroup;

import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/** Shows a reward video over the whole overlay; isLoaded while it is up. */
public class RewardVideoAdapter extends ViewAdapter {

    public void show(UnifiedVivoRewardVideoAd ad) {
        ViewGroup holder = showHolder();
        if (holder != null && ad != null) {
            ad.showAd(holder);
        }
    }

    public void onAdShown(UnifiedVivoRewardVideoAd ad) {
        // Brings the holder, the last view shown, to the front; the ad itself is not used.
        onViewAttached(view);
    }

    /**
     * This means the holder is still attached, not that the SDK finished a load.
     */
    public boolean isLoaded() {
        return isShowing();
    }

    public void release() {
        destroy();
    }
}
