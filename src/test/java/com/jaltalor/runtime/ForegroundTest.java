/*
 * Checks, on one MainActivity, that returning from the background starts XActivity only after a
 * background stay of more than five seconds. An immediate stop and restart must start nothing
 * within two looper seconds. A 5.5 s real sleep between stop and restart must then lead to
 * XActivity within the same two seconds.
 */
package com.jaltalor.runtime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.jaltalor.ad.AdManager;
import com.jaltalor.adconfig.AdIds;
import com.jaltalor.adconfig.AdStateUpdater;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.XActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTest {

    @Test
    public void returnAfterMoreThanFiveSecondsReachesTheRewardListenerAndAQuickOneDoesNot()
            throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The ad manager is started and typeFlag is set before any lifecycle cycle, so both
        // returns see the same setup.
        AdManager.getInstance().initAndStart(new AdIds());
        AdStateUpdater.AdFlags.typeFlag = 1;

        // restart() also starts the activity (performRestart(true)), as on a device
        c.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This get also consumes the queue, so the later check sees only starts that follow the
        // second return.
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        c.pause().stop();
        Thread.sleep(5500); // the background time is counted on the real clock
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        // If nothing was started, next is null and getComponent throws a NullPointerException
        // rather than failing the assertion.
        assertEquals(XActivity.class.getName(), next.getComponent().getClassName());
    }
}
