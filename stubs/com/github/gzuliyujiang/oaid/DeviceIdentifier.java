package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device id library. getGUID makes a random GUID once and keeps it in the app's
 * preferences; getOAID asks the vendor's OAID service, which this host doesn't have, so it is "".
 */
public final class DeviceIdentifier {
    private static final String PREFS = "device_identifier";
    private static final String KEY_GUID = "guid";

    public static synchronized String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }

    public static String getOAID(Context context) {
        return "";
    }
}
