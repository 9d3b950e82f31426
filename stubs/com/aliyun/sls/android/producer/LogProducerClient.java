// Stand-in for the Aliyun SLS producer (a log service, not rebuilt here): keeps the logs it is
// sent and answers the callback on the main thread: 0 with a request id when the config holds a
// token, else an "unauthorized" result (the log is kept only if unauthorized logs are not dropped).
package com.aliyun.sls.android.producer;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogProducerClient {
    /** What every client was sent. */
    public static final List<Log> logs = new CopyOnWriteArrayList<>();
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public void addLog(Log log) {
        if (log == null) {
            return;
        }
        String keyId = config.accessKeyId;
        boolean authorized = keyId != null && !keyId.isEmpty();
        if (authorized || config.dropUnauthorizedLog == 0) {
            logs.add(log);
        }
        int bytes = log.getContent().toString().getBytes(StandardCharsets.UTF_8).length;
        int code = authorized ? 0 : 401;
        String reqId = authorized ? UUID.randomUUID().toString() : "";
        String error = authorized ? "" : "unauthorized: no security token";
        if (callback != null) {
            main.post(() -> callback.onCall(code, reqId, error, bytes, bytes));
        }
    }
}
