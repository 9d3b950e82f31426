/*
 * Pairs app settings with ad-slot IDs, both allocated up front, so neither is null on a new
 * bundle.
 */
package com.jaltalor.adconfig;

import com.StringDecoder;

/**
 * 广告初始化配置数据
 */
public class ConfigBundle {

    public AppConfig appData = new AppConfig();
    public AdIds adData = new AdIds();

    /**
     * Delegates to each part's own toString.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{},"") + appData + StringDecoder.decode(new byte[]{},"") + adData;
    }
}
