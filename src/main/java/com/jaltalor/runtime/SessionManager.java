/*
 * Runs the app session: a lazily built singleton starts a NetworkMonitor, a registered lifecycle
 * callback counts started activities, and weak references hold the current activity and view.
 * start() checks the network on the executor and, once connected, registers configCallback and
 * fetches the ad config. The results are written into App data slots, pushed to the ad and
 * analytics updaters, and used to load ads. init() must run first so the callbacks and start time
 * exist, and shutdown() undoes it, stops the monitor and shuts the shared executor.
 */
package com.jaltalor.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.StringDecoder;
import com.jaltalor.ads.AdUpdater;
import com.jaltalor.ad.AdConfigStrings;
import com.jaltalor.ad.AdManager;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdEvent;
import com.jaltalor.adconfig.AdListener;
import com.jaltalor.adconfig.AdStateUpdater;
import com.jaltalor.adconfig.ResultCode;
import com.jaltalor.analysis.AdActivator;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.SlsReporter;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.XActivity;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionManager {

    private final NetworkMonitor networkMonitor;
    /**
     * Weak, so a destroyed activity can still be collected; clearCurrentActivity sets the field to
     * null, so every reader checks for null.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private WeakReference<View> viewRef = new WeakReference<>(null);
    /**
     * Concurrent key set: duplicates are ignored, and the dispatch loops may run while listeners
     * are being added or removed.
     */
    private final Set<ActivityListener> listeners = ConcurrentHashMap.newKeySet();
    /**
     * Count of activities that are started but not yet stopped, changed only by the lifecycle
     * callbacks.
     */
    private static int activityCount;
    /**
     * Time the count last fell to zero; it stays -1 until the app first goes to the background,
     * which blocks a foreground event on the very first start.
     */
    private static long backgroundSinceMillis = -1;
    private static boolean started;
    private static long startTimeMillis;

    private static final NetworkMonitor.NetworkListener networkListener = new NetworkMonitor.NetworkListener() {
        @Override
        public void onDisconnected() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onConnected() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            // This listener stays registered after the first connect, so each later reconnect
            // fetches again only if the config is still not ready.
            if (!AdConfigManager.isReady()) {
                TaskExecutor.execute(SessionManager::initAds);
            }
        }
    };

    private static final AdListener configCallback = new AdListener() {
        @Override
        public void onAdLoaded(AdEvent event) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            applyConfig(event);
        }

        @Override
        public void onAdError(ResultCode code, String message) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + message);
            // Code 300 marks the session inactive (slot 100 set to -1); any other error marks it
            // active and falls back to the config AdConfigManager already holds.
            if (code == ResultCode.CODE_300) {
                scheduleInactiveState();
            } else {
                scheduleActiveState();
                applyConfig(AdConfigManager.getConfig());
            }
        }

        @Override
        public void onAdStart() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            // Only loads ads; the config is neither stored nor pushed to the updaters here.
            loadAds();
        }

        @Override
        public void onAdEvent(AdEvent event) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            // Stores and pushes the config but, unlike onAdLoaded, does not load ads.
            storeConfig(event);
            updateSdks(event);
        }
    };

    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new ActivityLifecycleAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    LogUtils.w(StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName());
                    SessionManager.notifyActivityCreated(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The count is incremented inside this log call, so the line is needed even
                    // apart from logging.
                    LogUtils.v(StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName() + StringDecoder.decode(new byte[]{}, "") + (++activityCount));
                    // Back to foreground after more than 5 seconds in the background
                    if (activityCount == 1 && backgroundSinceMillis > 0) {
                        // Example: stopped at 10 000 ms and started again at 16 000 ms gives 6 000
                        // > 5 000, so the event is dispatched, while a start at 13 000 ms is not.
                        if (System.currentTimeMillis() - backgroundSinceMillis > 5000) {
                            SessionManager.dispatchForeground();
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The decrement also happens inside the log call.
                    LogUtils.v(StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName() + StringDecoder.decode(new byte[]{}, "") + (--activityCount));
                    if (activityCount == 0) {
                        backgroundSinceMillis = System.currentTimeMillis();
                    }
                }
            };

    private static SessionManager instance() {
        // The first call builds the instance, which creates and starts the NetworkMonitor; the
        // static counters and callbacks work without it.
        return SessionHolder.instance;
    }

    private SessionManager() {
        networkMonitor = new NetworkMonitor(App.getInstance());
        networkMonitor.start();
    }


    public static void setCurrentActivity(Activity activity) {
        if (instance().activityRef != null) {
            instance().activityRef.clear();
        }
        instance().activityRef = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        Activity activity = (instance().activityRef != null) ? instance().activityRef.get() : null;
        // Returns null when nothing is set, when the activity has been collected, or when it is
        // finishing.
        return (activity != null && !activity.isFinishing()) ? activity : null;
    }

    public static void clearCurrentActivity() {
        if (instance().activityRef != null) {
            instance().activityRef.clear();
            // Nulls the field instead of leaving an empty reference; setCurrentActivity always
            // creates a new one, so the two methods still pair up.
            instance().activityRef = null;
        }
    }

    public static void setCurrentView(View view) {
        if (instance().viewRef != null) {
            instance().viewRef.clear();
        }
        instance().viewRef = new WeakReference<>(view);
    }

    public static View getCurrentView() {
        return (instance().viewRef != null) ? instance().viewRef.get() : null;
    }

    public static void clearCurrentView() {
        if (instance().viewRef != null) {
            instance().viewRef.clear();
            instance().viewRef = null;
        }
    }

    public static void start() {
        // The network check runs on the executor, off the caller's thread.
        TaskExecutor.execute(SessionManager::checkNetwork);
    }

    public static void stop() {
        instance().networkMonitor.stop();
        TaskExecutor.shutdown();
    }

    private static void checkNetwork() {
        // Reads the last polled value; if no poll has seen a network yet, the work waits for
        // onConnected instead.
        if (instance().networkMonitor.isConnected()) {
            initAds();
        } else {
            instance().networkMonitor.addListener(networkListener);
        }
    }

    private static void initAds() {
        // The callback is registered before fetching so the fetch result reaches it.
        AdConfigManager.addListener(configCallback);
        AdConfigManager.fetchConfig();
    }

    private static void applyConfig(AdEvent event) {
        // Order matters: the data slots and active state are set first, then the updaters run,
        // then ad loading reads AdConfigManager.getAdData() on the executor.
        storeConfig(event);
        updateSdks(event);
        loadAds();
    }

    private static void storeConfig(AdEvent event) {
        // Copies three config fields into App data slots 301, 302 and 303, then marks the session
        // active on the main thread.
        App.getInstance().setData(301, event.data.c11);
        App.getInstance().setData(302, event.data.c07);
        App.getInstance().setData(303, event.data.c13);

        scheduleActiveState();
    }

    private static void reportAnalytics(AdEvent event) {
        sendAnalytics(event);
    }

    private static void updateSdks(AdEvent event) {
        // Analytics run later on the executor while both updaters run on the calling thread, so
        // analytics may finish after them.
        TaskExecutor.execute(() -> reportAnalytics(event));
        AdStateUpdater.update(event);
        AdUpdater.update(event);
    }

    private static void sendAnalytics(AdEvent event) {
        AdStateReporter.updateConfig(event);
        SlsReporter.init(event);
        AdActivator.updateConfig(event);
    }

    private static void loadAds() {
        LogUtils.v(StringDecoder.decode(new byte[]{}, ""));
        TaskExecutor.execute(SessionManager::initAdConfig);
    }

    private static void initAdConfig() {
        AdManager.getInstance().initAndStart(AdConfigManager.getAdData());
    }

    private static void scheduleInactiveState() {
        // After this runs, slot 100 holds -1; setActiveState sets it to 1. Both writes are posted
        // to the main thread.
        TaskExecutor.postMain(SessionManager::resetActiveState);
    }

    private static void resetActiveState() {
        App.getInstance().setData(100, -1);
    }

    private static void setActiveState() {
        App.getInstance().setData(100, 1);
    }

    private static void scheduleActiveState() {
        TaskExecutor.postMain(SessionManager::setActiveState);
    }

    public static void onConfigReady() {
        // Same split as onAdError: code 300 puts -1 in slot 100, and anything else puts 1.
        if (AdConfigManager.getConfig().code == 300) {
            scheduleInactiveState();
        } else {
            scheduleActiveState();
        }
    }

    public static long getElapsedTime() {
        // Milliseconds since init(); before init() startTimeMillis is 0, so the result is the time
        // since the epoch.
        return System.currentTimeMillis() - startTimeMillis;
    }

    public static boolean isStarted() {
        return started;
    }

    public static void init() {
        startTimeMillis = System.currentTimeMillis();
        // This registration drives activityCount and the foreground event; shutdown() unregisters
        // the same instance.
        App.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Counts one launch in a preference for each init() call.
        AppHelper.incrementIntPref(AdConfigStrings.KEY_LAUNCH_COUNT);
    }

    public static void stopAds() {
        AdManager.getInstance().loadAds();
        AdUpdater.refresh();
    }

    public static void resume() {
        // isStarted() reads this flag, and pause() clears it.
        started = true;
        AppStateController.start();
    }

    public static void notifyResume() {
        dispatchResume();
    }

    public static void notifyPause() {
        dispatchPause();
    }

    public static void pause() {
        started = false;
        AppStateController.stop();
    }

    public static void shutdown() {
        // Listeners are cleared first so teardown dispatches reach none of them; stop() comes last
        // and shuts the shared executor, which cannot be restarted.
        clearListeners();
        App.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        clearCurrentActivity();
        stop();
    }

    public static void clearListeners() {
        instance().listeners.clear();
    }

    public static void addListener(ActivityListener listener) {
        // Adding the same listener twice has no effect; the set size is logged after each change.
        instance().listeners.add(listener);
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + instance().listeners.size());
    }

    public static void removeListener(ActivityListener listener) {
        instance().listeners.remove(listener);
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + instance().listeners.size());
    }

    private static void notifyActivityCreated(Activity activity) {
        // Each listener receives every created activity, whatever its class.
        for (ActivityListener listener : instance().listeners) {
            listener.onActivityChanged(activity);
        }
    }

    private static void dispatchPause() {
        for (ActivityListener listener : instance().listeners) {
            listener.onPause();
        }
    }

    private static void dispatchResume() {
        for (ActivityListener listener : instance().listeners) {
            listener.onResume();
        }
    }

    private static void dispatchForeground() {
        for (ActivityListener listener : instance().listeners) {
            listener.onForeground();
        }
    }

    public static boolean hasStartedActivities() {
        // True while at least one activity is started.
        return activityCount > 0;
    }

    public static void scheduleRestart(boolean firstLaunch) {
        LogUtils.v(StringDecoder.decode(new byte[]{}, ""));
        if (firstLaunch) {
            // A first launch adds an extra attempt at 200 ms, so MainActivity is started four
            // times instead of three.
            TaskExecutor.postMainDelayed(SessionManager::restartMainActivity, 200);
        }
        TaskExecutor.postMainDelayed(SessionManager::restartMainActivity, 500);
        TaskExecutor.postMainDelayed(SessionManager::restartMainActivity, 1000);
        TaskExecutor.postMainDelayed(SessionManager::restartMainActivity, 1500);
    }

    private static void restartMainActivity() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    public static void launchExtraActivity() {
        // Throws NullPointerException when there is no live, unfinished current activity.
        Objects.requireNonNull(getCurrentActivity())
                .startActivity(new Intent(App.getInstance(), XActivity.class));
    }

    public static void trackEvent(String eventName) {
    }

    public static void trackEventWithFlag(String eventName, boolean condition) {
    }

    //Holder

    private static class SessionHolder {
        /**
         * Holder idiom: the JVM builds the instance once, on the first instance() call, with no
         * extra locking.
         */
        private static final SessionManager instance = new SessionManager();
    }

    //Activity监听

    public interface ActivityListener {
        /**
         * The defaults are empty, so a listener overrides only the events it needs.
         */
        default void onPause() {}
        default void onResume() {}
        default void onForeground() {}
        default void onActivityChanged(Activity activity) {}
    }
}
