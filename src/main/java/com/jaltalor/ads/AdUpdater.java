package com.jaltalor.ads;

import android.app.Activity;

import com.jaltalor.ad.AdManager;
import com.jaltalor.adconfig.AdEvent;
import com.jaltalor.common.LogUtils;

/** The game screen's own ad hook, the back key; the session tells it of each config and restart. */
public final class AdUpdater {

    public static void update(AdEvent event) {
        // Only logs the config data.
        LogUtils.d("AdUpdater.update " + AdEvent.dataToString(event.data));
    }

    /**
     * Only logs.
     */
    public static void refresh() {
        LogUtils.d("AdUpdater.refresh");
    }

    /** The back key in modes 1 and 2 asks for an interstitial (AdManager queues it if the config allows). */
    public static void onBackKey(Activity activity) {
        // activity must not be null, since its class name is logged.
        LogUtils.d("AdUpdater.onBackKey " + activity.getClass().getSimpleName());
        AdManager.getInstance().showInterstitial();
    }
}
