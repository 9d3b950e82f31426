// Stand-in for the vivo ad SDK (an ad service, not rebuilt here): float icon ad. showAd puts a
// placeholder with a Close button into the parent; Close removes it.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdBase;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd extends VivoAdBase {
    private final UnifiedVivoFloatIconAdListener listener;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void showAd(ViewGroup parent) {
        show(parent, "Icon ad", 0xFFE65100, false, false);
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
