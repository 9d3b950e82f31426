/*
 * Reports ad events as JSON to the config's report URL while config flag c00 is 1. Each report
 * carries the placement, the event name and an optional message. post adds the device id and
 * package, encrypts the JSON and sends it from a background task; AdActivator also sends through
 * post.
 */
package com.jaltalor.analysis;

import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.network.http.client.HttpRequests;
import com.network.http.client.callback.StringCallback;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdEvent;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.runtime.TaskExecutor;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/** Reports each ad event to adStateReportUrl, when the config turns it on (c00). */
public final class AdStateReporter {
    private static volatile boolean enabled = false;

    /**
     * Each config replaces the flag, and until the first config arrives nothing is reported.
     */
    public static void updateConfig(AdEvent event) {
        enabled = event.data.c00 == 1;
    }

    public static void report(String placementId, AdEventType type) {
        report(placementId, type, null);
    }

    public static void report(String placementId, AdEventType type, String message) {
        if (!enabled) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("adId", placementId);
        json.put("event", type.name());
        // A null message is put as null; fastjson's toJSONString leaves null values out by
        // default.
        json.put("message", message);
        post(AdConfigManager.getAppData().adStateReportUrl, json);
    }

    public static void reportWithSuffix(String placementId, AdEventType type, String suffix) {
        report(placementId, type, suffix);
    }

    /** Sends the device's report, RC4 + Base64 like the config request, off the main thread. */
    static void post(String url, JSONObject json) {
        // When the config has no URL, the report is dropped without a log.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Device id and package are added here, so reports and activations both carry them; the
        // caller's object is changed in place.
        json.put("deviceId", AdConfigManager.getDeviceId());
        json.put("pkg", AppHelper.getPackageName());
        TaskExecutor.execute(() -> {
            // Encryption or request errors are caught and logged inside the task; the report is
            // dropped, not retried.
            try {
                String content = Rc4Cipher.encryptBase64(json.toJSONString(), Rc4Cipher.defaultKey,
                        StringDecoder.decode(new byte[]{}, ""));
                HttpRequests.postString().url(url).content(content)
                        .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, ""))).build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                LogUtils.d("report sent: " + json);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e, int id) {
                                LogUtils.w("report failed: " + e);
                            }
                        });
            } catch (Exception e) {
                LogUtils.e("report not sent: " + e);
            }
        });
    }
}
