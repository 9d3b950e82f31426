/*
 * Plain holder for application identifiers and service endpoint strings, all public and null until
 * assigned; only the protocol and privacy URLs have getters.
 */
package com.jaltalor.adconfig;

import com.StringDecoder;

/**
 * 配置初始化数据
 */
public class AppConfig {

    public String appId;
    public String mediaId;
    public String umengKey;
    public String tdAppId;
    public String protocolUrl;
    public String privacyUrl;
    public String configUrl;
    public String adActiveUrl;
    public String adStateReportUrl;
    public String slsTokenUrl;
    public String adSourceId;

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * Concatenates all eleven fields behind labels in declaration order; unset fields appear as
     * the text null.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{},"") + appId + StringDecoder.decode(new byte[]{},"") + mediaId + StringDecoder.decode(new byte[]{},"") + umengKey + StringDecoder.decode(new byte[]{},"") + tdAppId + StringDecoder.decode(new byte[]{},"") + protocolUrl + StringDecoder.decode(new byte[]{},"") + privacyUrl + StringDecoder.decode(new byte[]{},"") + configUrl + StringDecoder.decode(new byte[]{},"") + adActiveUrl + StringDecoder.decode(new byte[]{},"") + adStateReportUrl + StringDecoder.decode(new byte[]{},"") + slsTokenUrl + StringDecoder.decode(new byte[]{},"") + adSourceId;
    }
}
