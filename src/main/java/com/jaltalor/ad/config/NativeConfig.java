/*
 * Singleton server list that builds an InterstitialAd for the next server URL. createLoader
 * returns null when next() gives a null or empty URL. The setServers override only delegates to
 * the base class, so it adds no behaviour of its own.
 */
package com.jaltalor.ad.config;

import android.text.TextUtils;

import com.StringDecoder;
import com.jaltalor.ad.interstitial.InterstitialAd;

public class NativeConfig extends ServerList {
    private static final String NAME = StringDecoder.decode(new byte[]{}, "");
    private static final NativeConfig INSTANCE = new NativeConfig();

    private NativeConfig() {
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setServers(String[] servers) {
        super.setServers(servers);
    }

    public static NativeConfig getInstance() {
        return INSTANCE;
    }

    public InterstitialAd createLoader() {
        String url = next();
        return TextUtils.isEmpty(url) ? null : new InterstitialAd(url);
    }
}
