/*
 * Drives MainActivity through its lifecycle. It checks that the overlay view sits on top of the
 * Unity player, that SessionManager follows resume and pause, and that the back key in type mode 1
 * opens XActivity after a delay.
 */
package com.jaltalor.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import com.jaltalor.ad.AdConfigStrings;
import com.jaltalor.adconfig.AdStateUpdater;
import com.jaltalor.common.AppHelper;
import com.jaltalor.runtime.SessionManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Test
    public void overlayStaysOnTopOfThePlayerAndResumePauseReachTheSession() {
        // calls[0] counts onResume calls and calls[1] counts onPause calls.
        int[] calls = new int[2];
        SessionManager.addListener(new SessionManager.ActivityListener() {
            public void onResume() { calls[0]++; }
            public void onPause() { calls[1]++; }
        });
        // No ConnectivityManager under the hidden name: the screen still starts.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Two seconds on the main looper let the screen's posted start-up work run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity a = c.get();
        View overlay = a.overlayView;
        // The overlay sits inside the player and the player inside the content frame, so the
        // player is the content view, as UActivity sets it.
        assertSame(a.mUnityPlayer, overlay.getParent());
        assertSame(a.findViewById(android.R.id.content), a.mUnityPlayer.getParent());
        assertSame(overlay, SessionManager.getCurrentView());
        assertSame(a, SessionManager.getCurrentActivity());
        assertEquals(1, AppHelper.getIntPref(AdConfigStrings.KEY_LAUNCH_COUNT));
        assertTrue(SessionManager.isStarted());
        assertArrayEquals(new int[]{1, 0}, calls);

        c.pause();
        assertFalse(SessionManager.isStarted());
        assertArrayEquals(new int[]{1, 1}, calls);

        c.stop();
        // A view added to the player while it is stopped lands above the overlay. After restart
        // and resume, the overlay must again be the last child, which is drawn on top.
        a.mUnityPlayer.addViewToPlayer(new View(a), false);
        c.restart().resume();
        assertSame(overlay, a.mUnityPlayer.getChildAt(a.mUnityPlayer.getChildCount() - 1));
        assertTrue(overlay.isAttachedToWindow());
        assertTrue(SessionManager.isStarted());
        assertArrayEquals(new int[]{2, 1}, calls);
    }

    @Test
    public void backKeyInModeOneOpensTheExtraScreenTenSecondsAfterStart() {
        AdStateUpdater.AdFlags.typeFlag = 1;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // dispatchKeyEvent returning true means the back key was consumed. Five seconds later
        // nothing has started, and by eleven seconds XActivity has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(XActivity.class.getName(), next.getComponent().getClassName());
    }
}
