package com.jaltalor.game;

import android.app.Application;
import android.content.Context;

import com.jaltalor.analysis.UMAnalysis;
import com.jaltalor.common.AppHelper;
import com.jaltalor.runtime.SessionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Application. It sets up the session before the first activity starts; init() runs once
 * the user has consented.
 */
public class App extends Application {

    /** The build's mode: 0 skips the consent; in 1 and 2 the back key goes to AdUpdater. */
    public static int mode = 1;

    /**
     * Set in onCreate. Before that it is null, so getInstance() and getContext() give null.
     */
    private static App instance;

    /** The values that the app gives the game, by key (setData); the game reads them here. */
    public final Map<Integer, Integer> data = new ConcurrentHashMap<>();

    public static App getInstance() {
        return instance;
    }

    public static App getAppInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance and AppHelper are set first, so SessionManager.init() already finds them.
        instance = this;
        AppHelper.setApplication(this);
        SessionManager.init();
    }

    public void init() {
        // Nothing stops a second call. Each call makes a new UMAnalysis and inits it.
        new UMAnalysis().init(this);
    }

    public void setData(int key, int value) {
        // A second put under the same key replaces the value. Both are int, so neither can be the
        // null that ConcurrentHashMap rejects.
        data.put(key, value);
    }
}
