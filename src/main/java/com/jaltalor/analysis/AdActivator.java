package com.jaltalor.analysis;

import com.alibaba.fastjson.JSONObject;
import com.jaltalor.ad.AdConfigStrings;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdEvent;
import com.jaltalor.common.AppHelper;

/**
 * Reports the activation once a launch, at the first native ad shown, to adActiveUrl, with the
 * channel (ufrom) and ad source that the config gave; the config turns it on (c01).
 */
public final class AdActivator {
    private static volatile boolean enabled = false;
    /**
     * Once set, it stays true for the process, so at most one report goes out per launch, even if
     * the config turns off and on again.
     */
    private static volatile boolean activated = false;

    public static void updateConfig(AdEvent event) {
        // Any value but 1 turns it off. A report already sent stays sent.
        enabled = event.data.c01 == 1;
    }

    public static void start() {
        if (!enabled || activated) {
            return;
        }
        activated = true;
        JSONObject json = new JSONObject();
        json.put("ufrom", AppHelper.getStringPref(AdConfigStrings.KEY_UFROM));
        json.put("adSource", AdConfigManager.getAppData().adSourceId);
        AdStateReporter.post(AdConfigManager.getAppData().adActiveUrl, json);
    }
}
