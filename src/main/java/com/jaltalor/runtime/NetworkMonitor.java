/*
 * Polls connectivity through NetworkUtils on a main-looper Handler and tells registered listeners
 * whenever the state flips. start() posts the first check, and each check reschedules itself while
 * running: every 5 s when connected and every 1 s when not. stop() cancels the pending check.
 * Listeners are called on the main thread.
 */
package com.jaltalor.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltalor.common.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {

    private final Context context;
    /**
     * Starts false, so the first poll that sees a network fires onConnected, while a first poll
     * with no network fires nothing.
     */
    private boolean connected = false;
    private final List<NetworkListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkRunnable = this::checkConnection;
    private boolean running = false;

    public NetworkMonitor(Context context) {
        // The application context is kept, so the monitor holds no reference to the Activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    //接口

    public interface NetworkListener {
        void onConnected();
        void onDisconnected();
    }

    //添加监听器

    public void addListener(NetworkListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    //获取连接状态

    public boolean isConnected() {
        // Last polled value, which is false until a poll has seen a network.
        return connected;
    }

    //启动监控

    public synchronized void start() {
        // Prevents a second chain of self-rescheduling checks from being posted.
        if (running) return;
        running = true;
        handler.post(checkRunnable);
    }

    //停止监控

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(checkRunnable);
    }

    //检查连接

    private void checkConnection() {
        boolean state = NetworkUtils.isNetworkConnected(context);
        if (state != connected) {
            connected = state;
            notifyListeners(state);
        }
        // 动态调整间隔
        if (running) {
            handler.postDelayed(checkRunnable, connected ? 5000L : 1000L);
        }
    }

    //通知监听器

    private void notifyListeners(boolean connected) {
        synchronized (listeners) {
            for (NetworkListener l : listeners) {
                if (connected) l.onConnected();
                else l.onDisconnected();
            }
        }
    }
}
