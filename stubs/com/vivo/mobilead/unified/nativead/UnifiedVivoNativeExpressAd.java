// Stand-in for the vivo ad SDK (an ad service, not rebuilt here): native express ad. A load
// hands a VivoNativeExpressView (not attached anywhere) to onAdReady.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdBase;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd extends VivoAdBase {
    private final UnifiedVivoNativeExpressAdListener listener;
    private VivoNativeExpressView view;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    void destroyView() {
        release();
    }

    @Override
    protected void event(int what, VivoAdError error) {
        switch (what) {
            case READY -> {
                view = new VivoNativeExpressView(activity, this);
                placeholder(view, "Ad", 0xFF37474F, params.getNativeExpressWidth(), false, "Close", false);
                listener.onAdReady(view);
            }
            case FAILED -> listener.onAdFailed(error);
            case SHOW -> listener.onAdShow(view);
            case CLICK -> listener.onAdClick(view);
            case CLOSE -> listener.onAdClose(view);
            default -> { }
        }
    }
}
