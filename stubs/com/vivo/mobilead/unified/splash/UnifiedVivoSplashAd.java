// Stand-in for the vivo ad SDK (an ad service, not rebuilt here): splash ad. A load hands a
// full-size placeholder with a Skip button to onAdReady; after 5 s on screen: onAdTimeOver.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdBase;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd extends VivoAdBase {
    private final UnifiedVivoSplashAdListener listener;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        super(activity, params);
        this.listener = listener;
    }

    public void destroy() {
        release();
    }

    @Override
    protected void event(int what, VivoAdError error) {
        switch (what) {
            case READY -> listener.onAdReady(placeholder(null, "Splash ad", 0xFF1565C0, 0, true, "Skip", true));
            case FAILED -> listener.onAdFailed(error);
            case SHOW -> listener.onAdShow();
            case CLICK -> listener.onAdClick();
            case CLOSE -> listener.onAdSkip();
            default -> listener.onAdTimeOver();
        }
    }
}
