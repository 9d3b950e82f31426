/*
 * Singleton server list that builds a FloatIconAd for the next server URL. createLoader returns
 * null when next() gives a null or empty URL, since TextUtils.isEmpty covers both. The setServers
 * override only delegates to the base class.
 */
package com.jaltalor.ad.config;

import android.text.TextUtils;

import com.StringDecoder;
import com.jaltalor.ad.interstitial.FloatIconAd;

public class AdConfig extends ServerList {

    private static final String NAME = StringDecoder.decode(new byte[]{}, "");
    private static final AdConfig INSTANCE = new AdConfig();

    private AdConfig() {
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setServers(String[] servers) {
        super.setServers(servers);
    }

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public FloatIconAd createLoader() {
        String url = next();
        return TextUtils.isEmpty(url) ? null : new FloatIconAd(url);
    }
}
