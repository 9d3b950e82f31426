/*
 * Builds the ad configuration from a bundled asset file and a locally saved copy when the
 * singleton is created, then fetches a fresh one from a remote URL and applies it. fetchConfig
 * first makes sure a device id is stored in preferences, then requestConfig posts an encrypted
 * JSON body. The network callback hands the reply to handleResponse on TaskExecutor. A code 200
 * reply is saved, compared with the current state and pushed to listeners, while other codes and
 * failures go through reportError, which may schedule another attempt. requestCount is the shared
 * state that decides whether listeners get first-load callbacks or change callbacks.
 */
package com.jaltalor.adconfig;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.network.http.client.HttpRequests;
import com.network.http.client.callback.StringCallback;
import com.jaltalor.ad.AdConfigStrings;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.DeviceIdFetcher;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.game.App;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class AdConfigManager {

    /**
     * Incremented at the start of every requestConfig call, retries included. A value of 0 or 1
     * means the first request and anything higher a later one, which decides which dispatch
     * methods reach listeners and caps the retries.
     */
    private int requestCount = 0;

    /**
     * Read from disk once at startup and null if there is no file or it did not parse, so later
     * replies are compared with this startup copy, not with the last one saved.
     */
    private AdEvent cachedConfig;
    /**
     * Starts empty, then is replaced by a copy of the cached config and later by copies of remote
     * configs whose data differs.
     */
    private AdEvent config = new AdEvent();

    /**
     * Its adData stays the base that remote ad ids are merged into, so it is only ever copied,
     * never merged into directly.
     */
    private final ConfigBundle assetConfig;
    private final AppConfig appData;
    /**
     * Not final because updateAdData swaps in a freshly merged copy.
     */
    private AdIds adData;

    /**
     * Set on the first code 200 reply and never reset here.
     */
    private boolean ready = false;
    private final List<AdListener> listeners = new LinkedList<>();

    /**
     * On success the body is parsed on TaskExecutor rather than in the callback itself.
     */
    private final StringCallback requestCallback = new StringCallback() {
        @Override
        public void onResponse(String response, int id) {
            TaskExecutor.execute(()->onResponse(response));
        }

        @Override
        public void onError(Call call, Response response, Exception e, int id) {
            // A transport failure is tracked and reported as NETWORK_ERROR, which through
            // reportError schedules a retry.
            SessionManager.trackEvent(StringDecoder.decode(new byte[]{}, "")+e); //NON-NLS
            reportError(ResultCode.NETWORK_ERROR, StringDecoder.decode(new byte[]{}, "")); //NON-NLS
        }


        private void onResponse(String body) {
            handleResponse(body);
        }
    };

    /**
     * The holder class creates INSTANCE on the first getInstance call, and class initialization
     * guarantees it happens once.
     */
    private static class InstanceHolder{
        private static final AdConfigManager INSTANCE = new AdConfigManager();
    }

    /**
     * Order matters: appData and adData come from the asset first, then the cached config replaces
     * config and its ad ids are merged over the asset copy.
     */
    private AdConfigManager() {
        assetConfig = loadAssetConfig();
        this.appData = assetConfig.appData;
        LogUtils.i(StringDecoder.decode(new byte[]{}, "")+appData); //NON-NLS
        this.adData = assetConfig.adData.copy();
        loadCachedConfig();
        mergeAdData();
    }

    public static AdConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void addListener(AdListener listener) {
        // Listeners go into a plain LinkedList with no synchronization, and nothing here removes
        // them.
        getInstance().listeners.add(listener);
    }

    public static boolean isReady() {
        return getInstance().ready;
    }

    // Results reach listeners only for the first request; later requests report changes instead.
    private void dispatchStatus(ResultCode code, String message) {
        // CODE_300 is the only status that still passes on later requests; for example,
        // NETWORK_ERROR with requestCount 3 is dropped.
        if (requestCount > 1 && code != ResultCode.CODE_300) return;
        for (AdListener l : listeners) l.onAdError(code, message);
    }

    private void dispatchConfig(AdEvent config) {
        // onAdLoaded fires only when requestCount is 0 or 1.
        if (requestCount > 1) return;
        for (AdListener l : listeners) l.onAdLoaded(config);
    }

    private void dispatchComplete() {
        // The two change callbacks work the other way round: they fire only from the second
        // request on, so changes found by the first reply are not signalled through them.
        if (requestCount <= 1) return;
        for (AdListener l : listeners) l.onAdStart();
    }

    private void dispatchUpdate(AdEvent config) {
        if (requestCount <= 1) return;
        for (AdListener l : listeners) l.onAdEvent(config);
    }


    private void reportError(ResultCode code, String message) {
        LogUtils.e(StringDecoder.decode(new byte[]{}, "")+ code +StringDecoder.decode(new byte[]{}, "")+ message); //NON-NLS
        dispatchStatus(code, message);
        // Every status except CODE_300 schedules a retry, so a 300 reply is reported but ends the
        // retry chain.
        if (code != ResultCode.CODE_300) {
            scheduleRetry();
        }
    }

    public static AppConfig getAppData() {
        return getInstance().appData;
    }

    public static AdIds getAdData() {
        return getInstance().adData;
    }

    public static AdEvent getConfig() {
        return getInstance().config;
    }

    // startup


    private void loadCachedConfig() {
        String jsonString = AppHelper.readConfigFile();
        LogUtils.d(StringDecoder.decode(new byte[]{}, "")+jsonString); //NON-NLS
        if (!TextUtils.isEmpty(jsonString)) {
            // If parsing yields null, cachedConfig stays null and config stays empty.
            AdEvent config = AppHelper.fromJson(jsonString, AdEvent.class);
            if (config != null) {
                this.cachedConfig = config;
                this.config = config.copy();
            }
        }
    }

    private void mergeAdData() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "")+cachedConfig); //NON-NLS
        // With no cache, adData remains the plain asset copy.
        if (this.cachedConfig != null) {
            adData.merge(this.cachedConfig.adData);
        }
    }

    private void saveConfig(AdEvent config) {
        // The whole reply is written, code and ufrom included, and loadCachedConfig reads it back
        // on the next start.
        AppHelper.writeConfigFile(JSONObject.toJSONString(config));
    }

    private void updateConfig(AdEvent config) {
        // Only the data part is compared. On a difference, listeners see the new config before
        // this.config is replaced by a copy.
        if (!config.isDataEqual(this.config.data)) {
            dispatchUpdate(config);
            this.config = config.copy();
        }
    }

    private void updateAdData(AdIds remote) {
        final boolean hasCached = cachedConfig != null;
        // With a cache, remote ids equal to the cached ones count as unchanged; without one, an
        // empty remote set does. If the cache holds A and two replies both carry B, each reply
        // rebuilds adData and calls dispatchComplete.
        final boolean sameRemote = hasCached
                ? remote.isEqual(cachedConfig.adData)
                : remote.isEmpty();
        if (!sameRemote) {
            // The merge restarts from the asset copy so that ids from an earlier merge do not
            // linger.
            adData = assetConfig.adData.copy();
            adData.merge(remote);
            dispatchComplete();
        }
    }

    private static ConfigBundle loadAssetConfig() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "")); //NON-NLS
        final AssetManager am = App.getContext().getAssets();
        String configContent;
        final StringBuilder stringBuilder = new StringBuilder();
        try {
            final InputStream inputStream = am.open(StringDecoder.decode(new byte[]{}, "")); //NON-NLS
            final BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without separators, which leaves the JSON content intact.
                stringBuilder.append(line);
            }
            bf.close();
            inputStream.close();
            configContent = stringBuilder.toString();
        } catch (IOException e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "")+ e.getMessage()); //NON-NLS
            // A missing or unreadable asset yields an empty ConfigBundle instead of an exception.
            return new ConfigBundle();
        }
        return AppHelper.fromJson(configContent, ConfigBundle.class);
    }

    // request
    private void handleResponse(String response) {
        try {
            // The body is Base64 text decrypted with RC4 before parsing. A null result from
            // fromJson or a null data field throws here or below and is reported as PARSE_ERROR.
            final String data = Rc4Cipher.decryptBase64(response, Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, "")); //NON-NLS
            SessionManager.trackEventWithFlag(StringDecoder.decode(new byte[]{}, "")+ data, true); //NON-NLS
            final AdEvent config = AppHelper.fromJson(data, AdEvent.class);
            if (config.code == 200) {
                LogUtils.d(StringDecoder.decode(new byte[]{}, "")+config.adData); //NON-NLS
                // The order is: mark ready, persist, update config, update ad ids, then notify
                // first-load listeners.
                ready = true;
                saveConfig(config);
                updateConfig(config);
                updateAdData(config.adData);
                // ufrom is stored only when non-empty, so an empty value keeps the previous
                // preference.
                if (!TextUtils.isEmpty(config.ufrom)) {
                    AppHelper.setStringPref(AdConfigStrings.KEY_UFROM, config.ufrom);
                }
                if (!TextUtils.isEmpty(config.data.ds)) {
                    // A non-empty ds overwrites adSourceId on the shared appData object returned
                    // by getAppData.
                    appData.adSourceId = config.data.ds;
                }
                dispatchConfig(config);
            } else if (config.code == 102) {
                reportError(ResultCode.CODE_102, StringDecoder.decode(new byte[]{}, "")); //NON-NLS
            } else if (config.code == 103) {
                reportError(ResultCode.CODE_103, StringDecoder.decode(new byte[]{}, "")); //NON-NLS
            } else if (config.code == 300) {
                reportError(ResultCode.CODE_300, StringDecoder.decode(new byte[]{}, "")); //NON-NLS
            } else {
                reportError(ResultCode.UNEXPECTED_CODE, StringDecoder.decode(new byte[]{}, "")); //NON-NLS
            }
        } catch (Exception e) {
            LogUtils.e(e);
            reportError(ResultCode.PARSE_ERROR, StringDecoder.decode(new byte[]{}, "")); //NON-NLS
        }
    }

    private void requestConfig() {
        LogUtils.v(StringDecoder.decode(new byte[]{}, "")+requestCount); //NON-NLS
        // Counted before the request is built, so the first call sets requestCount to 1.
        requestCount += 1;
        final JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId()); //NON-NLS
        json.put(StringDecoder.decode(new byte[]{}, ""), AppHelper.getPackageName()); //NON-NLS
        json.put(StringDecoder.decode(new byte[]{}, ""), AppHelper.getVersionName()); //NON-NLS
        SessionManager.trackEvent(StringDecoder.decode(new byte[]{}, "")+json.toJSONString()); //NON-NLS
        try {
            // The body holds the device id, package name and version name, encrypted the same way
            // the reply is decrypted, and each timeout is 2000 ms.
            final String data = Rc4Cipher.encryptBase64(json.toJSONString(), Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, "")); //NON-NLS
            HttpRequests.postString().url(appData.configUrl)
                .content(data)
                .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, ""))) //NON-NLS
                .build().connTimeOut(2000L).readTimeOut(2000L).writeTimeOut(2000L)
                .execute(requestCallback);

        } catch (UnsupportedEncodingException e) {
            // An encoding failure is only logged, and no retry is scheduled from here.
            LogUtils.e(e);
        }
    }

    public static String getDeviceId() {
        return AppHelper.getStringPref(AdConfigStrings.KEY_DEVICE_ID);
    }

    public static String getStoredGuidFlag() {
        return AppHelper.getStringPref(AdConfigStrings.KEY_GUID_FLAG);
    }

    public static void fetchConfig() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "")); //NON-NLS
        // The request waits until a device id exists, which may mean an asynchronous fetch first.
        ensureDeviceId(getInstance()::requestConfig);

    }

    // retry

    private void scheduleRetry() {
        // A retry follows a failure while requestCount is at most 5, each one 5 seconds later.
        // That allows the first request plus up to five retries: attempt 6 sets the count to 6 and
        // stops the chain.
        if (requestCount <= 5) {
            TaskExecutor.scheduleSeconds(()->requestConfig(), 5);
        }
    }

    private static void ensureDeviceId(final Runnable onReady) {
        // A stored id is reused. Otherwise DeviceIdFetcher is asked for one, and KEY_GUID_FLAG is
        // written on both the success and the failure path before onReady runs.
        final String deviceId = AppHelper.getStringPref(AdConfigStrings.KEY_DEVICE_ID);
        LogUtils.i(StringDecoder.decode(new byte[]{}, "")+deviceId); //NON-NLS
        if (TextUtils.isEmpty(deviceId)) {
            final DeviceIdFetcher fetcher = new DeviceIdFetcher();
            fetcher.fetch(App.getContext(), new DeviceIdFetcher.Callback() {
                @Override
                public void onSuccess(String oaid) {
                    LogUtils.d(StringDecoder.decode(new byte[]{}, "")+oaid); //NON-NLS
                    AppHelper.setStringPref(AdConfigStrings.KEY_DEVICE_ID, oaid);
                    AppHelper.setStringPref(AdConfigStrings.KEY_GUID_FLAG, StringDecoder.decode(new byte[]{}, "")); //NON-NLS
                    onReady.run();
                }

                @Override
                public void onFailure(String error) {
                    LogUtils.w(StringDecoder.decode(new byte[]{}, "")+error); //NON-NLS
                    // On failure a GUID from DeviceIdentifier is stored instead, after a replace
                    // call strips a fixed substring from it.
                    final String guid = DeviceIdentifier.getGUID(App.getContext()).replace(StringDecoder.decode(new byte[]{}, ""), ""); //NON-NLS
                    AppHelper.setStringPref(AdConfigStrings.KEY_DEVICE_ID, guid);
                    AppHelper.setStringPref(AdConfigStrings.KEY_GUID_FLAG, StringDecoder.decode(new byte[]{}, "")); //NON-NLS
                    onReady.run();
                }
            });
        } else {
            onReady.run();
        }
    }
}
