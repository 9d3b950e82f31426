/*
 * Reports whether the device has an active network connection. A missing ConnectivityManager, or
 * no active network, counts as not connected.
 */
package com.jaltalor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.StringDecoder;

public class NetworkUtils {
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)
                        context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

   public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
       // A network that is still connecting has isConnected() false, so it yields false.
       return info != null && info.isConnected();
   }
}
