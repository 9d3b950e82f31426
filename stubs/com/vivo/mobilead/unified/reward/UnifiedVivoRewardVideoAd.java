// Stand-in for the vivo ad SDK (an ad service, not rebuilt here): reward video ad. showAd puts a
// placeholder with a Close button into the parent; Close removes it. After 5 s on screen: onRewardVerify.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdBase;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoRewardVideoAd extends VivoAdBase {
    private final UnifiedVivoRewardVideoAdListener listener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void showAd(ViewGroup parent) {
        show(parent, "Video ad", 0xFF2E7D32, true, true);
    }

    public void destroy() {
        release();
    }

    @Override
    protected void event(int what, VivoAdError error) {
        switch (what) {
            case READY -> listener.onAdReady();
            case FAILED -> listener.onAdFailed(error);
            case SHOW -> listener.onAdShow();
            case CLICK -> listener.onAdClick();
            case CLOSE -> {
                removeView();
                listener.onAdClose();
            }
            default -> listener.onRewardVerify();
        }
    }
}
