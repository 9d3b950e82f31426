package com.jaltalor.ads;

import com.jaltalor.runtime.SessionManager;

/** Passes the game screen's resume, pause and destroy on to the session. */
public class LifecycleTracker {

    public void resume() {
        SessionManager.resume();
        // The session changes state before its listeners are told, and pause() does the same.
        SessionManager.notifyResume();
    }

    public void pause() {
        SessionManager.pause();
        SessionManager.notifyPause();
    }

    public void destroy() {
        // Destroy only stops the ads; the session is not paused first.
        SessionManager.stopAds();
    }
}
