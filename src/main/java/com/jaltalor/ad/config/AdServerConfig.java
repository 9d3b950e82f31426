/*
 * Keeps one process-wide rotation of ad server entries and turns the next entry into a SplashAd
 * loader. The list is filled through setServers, and createLoader walks it in round-robin order
 * through the inherited next().
 */
package com.jaltalor.ad.config;

import android.text.TextUtils;

import com.StringDecoder;
import com.jaltalor.ad.interstitial.SplashAd;

public class AdServerConfig extends ServerList {
    private static final String tag = StringDecoder.decode(new byte[]{},
            "");
    private static final AdServerConfig INSTANCE = new AdServerConfig();

    private AdServerConfig() {
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setServers(String[] servers) {
        super.setServers(servers);
    }

    public static AdServerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when no servers are set or the picked entry is empty, so callers must check the
     * result before loading.
     */
    public SplashAd createLoader() {
        final String ad = next();
        return TextUtils.isEmpty(ad) ? null : new SplashAd(ad);
    }
}
