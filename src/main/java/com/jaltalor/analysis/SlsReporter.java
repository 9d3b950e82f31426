/*
 * Sends ad-related log records to an Aliyun SLS log store using temporary STS credentials that are
 * cached on disk and refreshed from a token server. init turns reporting on from a flag in the ad
 * config event, loads any cached token, builds the producer client and checks the token. Each log
 * call then runs on TaskExecutor, checks the token and adds one record to the client. Token
 * fetches run in the background; on success they replace the shared token, recompute the clock
 * offset, save the response and push the new credentials into the live config. All state is static
 * and shared across threads.
 */
package com.jaltalor.analysis;

import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.network.http.client.HttpRequests;
import com.network.http.client.callback.StringCallback;
import com.jaltalor.ad.AdType;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdEvent;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.game.App;
import com.jaltalor.runtime.TaskExecutor;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class SlsReporter {
    /**
     * Created lazily by ensureClient and rebuilt whenever the config it was built with has been
     * collected.
     */
    private static LogProducerClient client = null;
    private static final String endpoint = StringDecoder.decode(new byte[]{}, "");
    private static final String project = StringDecoder.decode(new byte[]{}, "");
    private static final String logStore = StringDecoder.decode(new byte[]{}, "");
    /**
     * Weak reference to the config given to the client, used to push new credentials into it; once
     * it is cleared, ensureClient rebuilds both client and config.
     */
    private static WeakReference<LogProducerConfig> configRef = new WeakReference<>(null);
    /**
     * Set while a token request is in flight, so later refresh calls do not start a second one.
     */
    private static volatile boolean requestingToken = false;
    /**
     * True once the current token's credentials are in the live config; cleared when a new client
     * is built or the token is found expired.
     */
    private static volatile boolean tokenApplied = false;
    private static volatile boolean enabled = false;
    private static volatile AuthResponse token = new AuthResponse();
    /**
     * Seconds by which the local clock runs ahead of the server clock, measured from the last
     * successful token response.
     */
    private static volatile long timeOffset = 0L;

    public static void init(AdEvent event) {
        // Reporting stays off unless this field equals 1; while it is off, log() drops every
        // event.
        enabled = event.data.c02 == 1;
        if(enabled) {
            // The cached token is loaded first so that buildConfig seeds the new config with those
            // credentials.
            loadCachedToken();
            ensureClient();
            refreshTokenIfNeeded();
        }
    }

    public static void log(AdType adType, LogEvent logEvent) {
        if(enabled) {
            TaskExecutor.execute(() -> doLog(adType, logEvent));
        }
    }

    private static void doLog(AdType adType, LogEvent logEvent) {
        logWithToken(adType, logEvent);
    }

    private static void logWithToken(AdType adType, LogEvent logEvent) {
        refreshTokenIfNeeded();
        sendLog(adType, logEvent);
    }

    private static void sendLog(AdType adType, LogEvent logEvent) {
        Log logItem = new Log();
        logItem.putContent(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getDeviceId());
        logItem.putContent(StringDecoder.decode(new byte[]{}, ""), AppHelper.getPackageName());
        logItem.putContent(StringDecoder.decode(new byte[]{}, ""), adType.name);
        logItem.putContent(StringDecoder.decode(new byte[]{}, ""), logEvent.content);
        // The timestamp uses the server-corrected time, not the raw device clock.
        logItem.putContent(StringDecoder.decode(new byte[]{}, ""), serverTimeMillis());
        client.addLog(logItem);
    }

    private static boolean isTokenExpired() {
        // expiration is in seconds while serverTimeMillis is in milliseconds, hence the
        // multiplication by 1000.
        return serverTimeMillis()
                > token.token.expiration * 1000;
    }

    private static void refreshTokenIfNeeded() {
        // An expired token only starts a background fetch; this call goes on with the old
        // credentials, and the new token is applied later in onTokenResponse.
        if(isTokenExpired()) {
            tokenApplied = false;
            requestTokenAsync();
        } else {
            applyToken();
        }
    }

    private static void applyToken() {
        ensureClient();
        if(!tokenApplied) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
            LogProducerConfig config = configRef.get();
            // If the config has been collected, tokenApplied stays false and the credentials are
            // pushed on a later pass.
            if(config != null) {
                StsToken stsToken = token.token;
                config.resetSecurityToken(stsToken.accessKeyId,
                        stsToken.accessKeySecret,
                        stsToken.securityToken);
                tokenApplied = true;
            }
        }
    }

    private static void ensureClient() {
        // A new client means a new config, so tokenApplied is cleared to force applyToken to push
        // the credentials again.
        if(client == null || configRef.get() == null) {
            try {
                tokenApplied = false;
                LogProducerConfig config = buildConfig();
                LogProducerCallback callback = (resultCode, reqId,
                             errorMessage, logBytes, compressedBytes)
                            -> onLogCallback(resultCode, reqId, errorMessage, logBytes, compressedBytes);
                client = new LogProducerClient(config, callback);
                configRef.clear();
                configRef = new WeakReference<>(config);
            } catch(Exception e) {
                // A failed build leaves client and configRef as they were, so the next call tries
                // again.
                LogUtils.error(StringDecoder.decode(new byte[]{}, "") + e);
            }
        }
    }

    private static void onLogCallback(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + resultCode
                + StringDecoder.decode(new byte[]{}, "") + reqId
                + StringDecoder.decode(new byte[]{},
                "") + errorMessage);
    }

    private static LogProducerConfig buildConfig() throws LogProducerException {
        LogProducerConfig config = new LogProducerConfig(App.getContext(),
                endpoint, project, logStore);
        config.setDropDelayLog(1);
        config.setDropUnauthorizedLog(0);
        StsToken stsToken = token.token;
        config.resetSecurityToken(stsToken.accessKeyId,
                stsToken.accessKeySecret,
                stsToken.securityToken);
        return config;
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    // Local clock corrected by the offset measured against the server
    private static long serverTimeMillis() {
        // Example: if the device is 30 s ahead, timeOffset is 30 and a local 1,000,030,000 ms
        // becomes 1,000,000,000 ms.
        return System.currentTimeMillis() - timeOffset * 1000L;
    }

    private static void requestTokenAsync() {
        TaskExecutor.execute(SlsReporter::requestToken);
    }

    /**
     * The lock covers this check-and-set; the flag itself keeps new requests out until the HTTP
     * callback clears it.
     */
    private static synchronized void requestToken() {
        if(requestingToken) {
            return;
        }
        requestingToken = true;
        JSONObject obj = new JSONObject();
        obj.put(StringDecoder.decode(new byte[]{}, ""), AppHelper.getPackageName());
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + obj.toJSONString());
        try {
            // The body is JSON carrying the package name, RC4-encrypted and Base64-encoded;
            // onTokenResponse decodes the reply the same way.
            String content = Rc4Cipher.encryptBase64(obj.toJSONString(), Rc4Cipher.defaultKey,
                    StringDecoder.decode(new byte[]{}, ""));
            HttpRequests.postString().url(AdConfigManager.getAppData().slsTokenUrl)
                    .content(content).mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, ""))).build()
                    .execute(new StringCallback(){
                        @Override
                        public void onResponse(String response, int id) {
                            // The response is handled on TaskExecutor instead of inside the HTTP
                            // callback.
                            TaskExecutor.execute(() -> onTokenResponse(response));
                        }

                        @Override
                        public void onError(Call call, Response response, Exception error, int id) {
                            // Clearing the flag lets the next expired-token check start a new
                            // request.
                            requestingToken = false;
                            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + error);
                        }
                    });
        } catch (Exception e) {
            requestingToken = false;
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }

    private static void onTokenResponse(String resp) {
        try {
            String data = Rc4Cipher.decryptBase64(resp, Rc4Cipher.defaultKey,
                    StringDecoder.decode(new byte[]{}, ""));
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
            AuthResponse response = AppHelper.fromJson(data, AuthResponse.class);
            // Only a code of 200 replaces the token; any other code or an exception keeps the old
            // one, and finally clears requestingToken in every case.
            if (response.code == 200) {
                saveToken(response);
                token = response;
                // serverTime is in seconds; for example, a local 1000 and a server 970 give an
                // offset of 30.
                timeOffset = nowSeconds() - response.serverTime;
                LogUtils.error(StringDecoder.decode(new byte[]{}, "") + timeOffset);
                // Runs after token is replaced, because applyToken reads the credentials from
                // token.
                applyToken();
                requestingToken = false;
            }
        } catch (Exception e) {
            LogUtils.warn(StringDecoder.decode(new byte[]{}, ""), e);
        } finally {
            requestingToken = false;
        }
    }

    private static void loadCachedToken() {
        tokenApplied = false;
        // Reads the token saved by saveToken on an earlier run; an empty file or a null parse
        // result leaves the in-memory token as it is.
        String value = AppHelper.readTokenFile();
        LogUtils.warn(StringDecoder.decode(new byte[]{}, ""));
        if(!TextUtils.isEmpty(value)) {
            AuthResponse response = AppHelper.fromJson(value, AuthResponse.class);
            if (response != null)
                token = response;
        }
    }

    private static void saveToken(AuthResponse response) {
        // Saves the whole response, credentials and expiration included, so the next init can
        // reuse it through loadCachedToken.
        AppHelper.writeTokenFile(JSONObject.toJSONString(response));
    }
}
