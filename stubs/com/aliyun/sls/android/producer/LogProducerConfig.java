// Stand-in for the Aliyun SLS producer (a log service, not rebuilt here): where logs go and the
// credentials, kept in public fields.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    public final String endpoint, project, logStore;
    public volatile int dropDelayLog, dropUnauthorizedLog;
    public volatile String accessKeyId, accessKeySecret, securityToken;
    /** The config made last, so that a test can see its credentials. */
    public static volatile LogProducerConfig last;

    public LogProducerConfig(Context context, String endpoint, String project, String logStore)
            throws LogProducerException {
        if (context == null) {
            throw new LogProducerException("context is null");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logStore = logStore;
        last = this;
    }

    public void setDropDelayLog(int drop) {
        dropDelayLog = drop;
    }

    public void setDropUnauthorizedLog(int drop) {
        dropUnauthorizedLog = drop;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
