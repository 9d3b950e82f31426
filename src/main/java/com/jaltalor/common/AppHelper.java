/*
 * Holds one process-wide Application and uses it for static helpers: Gson-based JSON parsing,
 * dp-to-pixel conversion, package and version lookup, text files in the app's internal files
 * directory, and SharedPreferences named after the package. setApplication must run before
 * getVersionName, getPackageName and the file helpers, since they call methods on app directly.
 * The preference helpers check app for null instead, and then return 0, "" or false, or store
 * nothing. The config and token helpers only pass a fixed decoded file name to writeFile and
 * readFile.
 */
package com.jaltalor.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.StringDecoder;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class AppHelper {

    private static Application app;

    public static void setApplication(Application application) {
        // A null argument is logged and ignored, so the earlier Application stays set and the
        // field is never cleared.
        if (application == null) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), 
                StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        app = application;
    }

    public static Application getApplication() {
        return app;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJsonWithNaming(json, classOfT, false);
    }

    /**
     * When convertLowerCase is true, Gson maps a Java field such as userName to the JSON key
     * user_name. When it is false, field names are matched as written. Null or empty json returns
     * null before any Gson is built.
     */
    public static <T> T fromJsonWithNaming(String json, Class<T> classOfT, boolean convertLowerCase) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        if (convertLowerCase) {
            builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        }
        return builder.create().fromJson(json, classOfT);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String getVersionName() {
        // Stays "" if the package lookup throws NameNotFoundException.
        String ret = "";
        PackageManager manager = app.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
            ret = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(e);
        }
        return ret;
    }

    public static String getPackageName() {
        return app.getPackageName();
    }

    public static void writeFile(String content, String fileName) {
        // Null or empty content returns early, so an existing file keeps its old contents instead
        // of being emptied.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        File file = new File(app.getFilesDir(), fileName);
        // FileWriter without the append flag replaces any earlier contents of the file.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (IOException e) {
            LogUtils.logError(e);
        }
    }

    public static String readFile(String fileName) {
        // Returns null both when the file is absent and when reading fails, so callers cannot tell
        // these cases apart.
        File file = new File(app.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Each line, including the last, gets "\n" appended. A file without a trailing
                // newline comes back with one, and "\r\n" endings come back as "\n".
                builder.append(line).append("\n");
            }
            return builder.toString();
        } catch (IOException e) {
            LogUtils.logError(e);
        }
        return null;
    }

    public static void writeConfigFile(String content) {
        writeFile(content, StringDecoder.decode(new byte[]{}, ""));
    }

    public static String readConfigFile() {
        return readFile(StringDecoder.decode(new byte[]{}, ""));
    }

    public static void writeTokenFile(String content) {
        writeFile(content, StringDecoder.decode(new byte[]{}, ""));
    }

    public static String readTokenFile() {
        return readFile(StringDecoder.decode(new byte[]{}, ""));
    }

    public static void incrementIntPref(String key) {
        if (app != null) {
            SharedPreferences pref = app.getSharedPreferences(AppHelper.app.getPackageName(), Context.MODE_PRIVATE);
            // A missing key reads as 0, so the first call stores 1. The new value is written with
            // apply(), which persists asynchronously.
            int value = pref.getInt(key, 0);
            ++value;
            LogUtils.log(StringDecoder.decode(new byte[]{}, "") + key + 
                StringDecoder.decode(new byte[]{}, "") + value);
            pref.edit().putInt(key, value).apply();
        }
    }

    public static int getIntPref(String key) {
        if (app != null) {
            SharedPreferences pref = app.getSharedPreferences(AppHelper.app.getPackageName(), Context.MODE_PRIVATE);
            return pref.getInt(key, 0);
        }
        return 0;
    }

    public static String getStringPref(String key) {
        if (app != null) {
            SharedPreferences pref = app.getSharedPreferences(AppHelper.app.getPackageName(), Context.MODE_PRIVATE);
            return pref.getString(key, "");
        }
        return "";
    }

    public static void setStringPref(String key, String value) {
        if (app != null) {
            SharedPreferences pref = app.getSharedPreferences(AppHelper.app.getPackageName(), Context.MODE_PRIVATE);
            pref.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolPref(String key) {
        if (app != null) {
            SharedPreferences pref = app.getSharedPreferences(AppHelper.app.getPackageName(), Context.MODE_PRIVATE);
            return pref.getBoolean(key, false);
        }
        return false;
    }

    public static void setBoolPref(String key, boolean value) {
        if (app != null) {
            SharedPreferences pref = app.getSharedPreferences(AppHelper.app.getPackageName(), Context.MODE_PRIVATE);
            pref.edit().putBoolean(key, value).apply();
        }
    }
}
