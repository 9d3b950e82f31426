package com.jaltalor.runtime;

import com.jaltalor.common.LogUtils;

/** Marks the app's foreground state, from SessionManager.resume() and pause(). */
public final class AppStateController {

    /**
     * Both methods only log; neither changes any state.
     */
    public static void start() {
        LogUtils.d("AppStateController.start");
    }

    public static void stop() {
        LogUtils.d("AppStateController.stop");
    }
}
