/*
 * Keeps a second process-wide server rotation built on ServerList, reached through getInstance and
 * filled by setServers. Unlike AdServerConfig, it exposes no loader of its own.
 */
package com.jaltalor.ad.config;

import com.StringDecoder;

public class FallbackServerConfig extends ServerList {
    private static final String tag = StringDecoder.decode(new byte[]{},
            "");
    private static final FallbackServerConfig INSTANCE = new FallbackServerConfig();

    private FallbackServerConfig() {
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setServers(final String[] servers) {
        super.setServers(servers);
    }

    public static FallbackServerConfig getInstance() {
        return INSTANCE;
    }
}
