// Stand-in for the vivo ad SDK (an ad service, not rebuilt here): interstitial ad. showAd puts a
// placeholder with a Close button into the parent; Close removes it.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdBase;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoInterstitialAd extends VivoAdBase {
    private final UnifiedVivoInterstitialAdListener listener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void showAd(ViewGroup parent) {
        show(parent, "Interstitial ad", 0xFF6A1B9A, true, false);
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
            default -> { }
        }
    }
}
