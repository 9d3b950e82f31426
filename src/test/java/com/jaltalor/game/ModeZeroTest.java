/*
 * Runs a launch test and a back-key test with App.mode at 0. The static initializer sets it before
 * either test builds an activity.
 */
package com.jaltalor.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import app.ids.ResourceIds;
import com.jaltalor.TestSupport;
import com.jaltalor.adconfig.AdStateUpdater;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mode 0: set before anything loads ScreenInfo (this class runs in its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class ModeZeroTest {
    static {
        App.mode = 0;
    }

    @Test
    public void launchSkipsConsent() throws Exception {
        Activity a = Robolectric.buildActivity(SActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the get on the next line can still
        // read it. The wait ends at the first start, or after 5000 ms.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The panel must be GONE, not merely invisible.
        assertEquals(View.GONE, a.findViewById(ResourceIds.MainIds.privacyPanel).getVisibility());
    }

    @Test
    public void backKeyIsSwallowed() {
        AdStateUpdater.AdFlags.typeFlag = 1;
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A true result means the activity consumed the back press.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Eleven looper seconds let any delayed task queued by the press run before the starts are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Every start queued on the application is drained, not just the activity's, and the test
        // fails on any start of XActivity.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(XActivity.class.getName(), i.getComponent().getClassName());
        }
        assertFalse(main.isFinishing());
    }
}
