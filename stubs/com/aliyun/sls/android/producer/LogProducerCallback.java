// Stand-in for the Aliyun SLS producer (a log service, not rebuilt here): the answer to addLog.
package com.aliyun.sls.android.producer;

@FunctionalInterface
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
