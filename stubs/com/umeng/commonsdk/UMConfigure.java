// Stand-in for Umeng's UMConfigure (an analytics service, not rebuilt here): keeps what it is
// given in public fields so that a test can see that init ran.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static volatile boolean imeiCollection = true, imsiCollection = true, iccidCollection = true;
    public static volatile boolean preInitialized, initialized;
    public static volatile String appKey, channel, pushSecret;
    public static volatile int deviceType;

    private UMConfigure() {
    }

    public static void enableImeiCollection(boolean enable) {
        imeiCollection = enable;
    }

    public static void enableImsiCollection(boolean enable) {
        imsiCollection = enable;
    }

    public static void enableIccidCollection(boolean enable) {
        iccidCollection = enable;
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        preInitialized = context != null;
    }

    // Works with or without a prior preInit; a null context leaves it uninitialized.
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
        initialized = context != null;
    }
}
