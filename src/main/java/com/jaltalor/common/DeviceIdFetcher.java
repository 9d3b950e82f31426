/*
 * Reads the OAID synchronously and answers through exactly one callback: failure when it is null
 * or empty, success otherwise.
 */
package com.jaltalor.common;

import android.content.Context;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

/** Fetches the device's OAID, and calls back on the caller's thread. */
public class DeviceIdFetcher {

    public interface Callback {
        void onSuccess(String oaid);

        void onFailure(String error);
    }

    public void fetch(Context context, Callback callback) {
        String oaid = DeviceIdentifier.getOAID(context);
        if (TextUtils.isEmpty(oaid)) {
            callback.onFailure("no OAID on this device");
        } else {
            callback.onSuccess(oaid);
        }
    }
}
