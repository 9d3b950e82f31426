/*
 * Extends UActivity with an overlay view that onCreate inflates, registers with SessionManager
 * together with this activity, and adds to mUnityPlayer. onStop sets reattachOnResume, so the next
 * onResume removes the overlay and adds it again. The LifecycleTracker follows the resume, pause
 * and destroy callbacks. Back-key presses are consumed, and they reach AdUpdater only when
 * ScreenInfo mode one or mode two is set.
 */
package com.jaltalor.game;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.StringDecoder;
import com.jaltalor.ads.AdUpdater;
import com.jaltalor.ads.LifecycleTracker;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.ScreenInfo;
import com.jaltalor.runtime.SessionManager;

import app.ids.ResourceIds;

public class AActivity extends UActivity {

    /**
     * Only onResume, onPause and onDestroy drive this tracker.
     */
    private final LifecycleTracker tracker = new LifecycleTracker();
    protected View overlayView;
    /**
     * Only onStop sets this, and onResume clears it after re-adding the overlay, so a pause
     * followed by a resume without a stop skips the re-attach.
     */
    protected boolean reattachOnResume = false;

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        LogUtils.log(StringDecoder.decode(new byte[]{}, "") + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupOverlay();
    }

    private void setupOverlay() {
        LayoutInflater inflater = LayoutInflater.from(App.getAppInstance());
        // The layout is inflated with a null parent, so it gets no layout params from a container,
        // and addViewToPlayer below decides how it is placed.
        overlayView = inflater.inflate(ResourceIds.AltIds.overlay, null);
        SessionManager.setCurrentView(overlayView);
        SessionManager.setCurrentActivity(this);

        mUnityPlayer.addViewToPlayer(overlayView, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log(StringDecoder.decode(new byte[]{}, ""));

        // Re-attach the overlay so it stays on top after the activity was stopped
        if (reattachOnResume) {
            mUnityPlayer.removeViewFromPlayer(overlayView);
            mUnityPlayer.addViewToPlayer(overlayView, false);
            reattachOnResume = false;
        }
        tracker.resume();
    }

    @Override
    protected void onPause() {
        LogUtils.log(StringDecoder.decode(new byte[]{}, ""));
        super.onPause();
        tracker.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log(StringDecoder.decode(new byte[]{}, ""));
        reattachOnResume = true;
    }

    @Override
    protected void onDestroy() {
        SessionManager.clearCurrentView();
        tracker.destroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(ScreenInfo.isModeTwo || ScreenInfo.isModeOne){
                AdUpdater.onBackKey(this);
            }
            // Only the key-down is consumed here. The matching key-up still falls through to
            // super.dispatchKeyEvent.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
