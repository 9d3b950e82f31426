/*
 * Singleton server list built on the base ServerList. Its setServers override only delegates, and
 * it adds no loader or other behaviour of its own.
 */
package com.jaltalor.ad.config;

import com.StringDecoder;

public class SplashConfig extends ServerList {

    private static final String NAME = StringDecoder.decode(new byte[]{}, "");
    private static final SplashConfig INSTANCE = new SplashConfig();

    private SplashConfig() {
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setServers(String[] servers) {
        super.setServers(servers);
    }

    public static SplashConfig getInstance() {
        return INSTANCE;
    }

}
