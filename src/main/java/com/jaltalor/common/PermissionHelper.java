/*
 * Checks a fixed list of runtime permissions and collects the ones not yet granted into the static
 * pendingPermissions. One of those permissions is checked only below Android Q. The method returns
 * true only when every listed permission is already granted. Otherwise it asks the system for the
 * missing ones at most once per hour and returns false, and the user's answer arrives through the
 * activity's permission result callback with requestCode. The last request time is stored under
 * prefKey in the package-named preferences. AppHelper.setApplication must have run first.
 */
package com.jaltalor.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    static final String prefKey = StringDecoder.decode(new byte[]{}, "");

    static List<String> pendingPermissions = new ArrayList<>();

    public static boolean requestPermissions(Activity activity, int requestCode) {
       Context context = AppHelper.getApplication();
       SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // This is read before the SDK check. On first use it is 0, so the one-hour wait never
        // blocks the first request.
        long lastRequestTime = prefs.getLong(prefKey, 0);

       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M the method returns false without checking anything.
            return false;
        }

        // The list is static and shared across calls, so it is cleared first; otherwise
        // permissions from an earlier call would be requested again.
        pendingPermissions.clear();
        addIfNotGranted(activity, StringDecoder.decode(new byte[]{}, ""));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
           addIfNotGranted(activity, StringDecoder.decode(new byte[]{}, ""));
        }
        addIfNotGranted(activity, StringDecoder.decode(new byte[]{}, ""));
       addIfNotGranted(activity, StringDecoder.decode(new byte[]{}, ""));
       addIfNotGranted(activity, StringDecoder.decode(new byte[]{}, ""));
       addIfNotGranted(activity, StringDecoder.decode(new byte[]{}, ""));
        addIfNotGranted(activity, StringDecoder.decode(new byte[]{}, ""));
       if (!pendingPermissions.isEmpty()) {
            long current = System.currentTimeMillis();
           //1 hour
          if (current - lastRequestTime < 60 * 60 * 1000) {
               return false;
           }
           // The time is stored before the dialog is shown, so the hour is counted from the
           // request, not from the user's answer.
           prefs.edit().putLong(prefKey, System.currentTimeMillis()).apply();
           String[] tmp = new String[pendingPermissions.size()];
            pendingPermissions.toArray(tmp);

            activity.requestPermissions(tmp, requestCode);
            return false;
        }
       return true;
    }

    /**
     * Returns true when the permission is granted, or when the SDK is below M. Otherwise it
     * appends the permission to the shared list without checking for duplicates.
     */
    public static boolean addIfNotGranted(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int result = activity.checkSelfPermission(permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
           return true;
       }
       pendingPermissions.add(permission);
        return false;
    }
}
