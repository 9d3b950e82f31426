// Stand-in for the Aliyun SLS producer (a log service, not rebuilt here): its checked error.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
