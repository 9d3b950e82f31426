package com.jaltalor.ad;

import static com.jaltalor.TestSupport.await;
import static com.jaltalor.TestSupport.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltalor.ad.config.InterstitialPool;
import com.jaltalor.ad.config.RewardPool;
import com.jaltalor.adconfig.AdIds;
import com.jaltalor.adconfig.AdStateUpdater;
import com.jaltalor.game.MainActivity;
import com.jaltalor.runtime.SessionManager;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {

    /** The stub's placeholders with this text in the overlay. */
    static List<View> ads(String text) {
        List<View> out = new ArrayList<>();
        walk(SessionManager.getCurrentView(), text, out);
        return out;
    }

    private static void walk(View v, String text, List<View> out) {
        // A Button is also a TextView, so buttons are left out and a Close label never counts as
        // an ad.
        if (v instanceof TextView && !(v instanceof Button) && text.contentEquals(((TextView) v).getText())) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), text, out);
    }

    /** Clicks the placeholder's Close button. */
    static void close(View ad) {
        ((ViewGroup) ad.getParent()).getChildAt(1).performClick();
    }

    /** Lets millis of real time pass (no more), moving both clocks. */
    static void pass(long millis) throws InterruptedException {
        // Unlike idle(), this stops once the real time is up, so the check right after can fall in
        // the gap between loads.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) idle(50);
    }

    /**
     * Placeholders with this text that were not already in before.
     */
    static List<View> added(String text, List<View> before) {
        List<View> now = ads(text);
        now.removeAll(before);
        return now;
    }

    @Test
    public void eachLoaderShowsItsAdAndLoadsAgain() throws Exception {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        AdStateUpdater.RewardFlag.shownFlag = 2; // splash slots
        AdStateUpdater.DisplayFlags.offsetValue = 2; // float icon every 2 s
        AdStateUpdater.ActiveState.activeState = 2; // native banner every 2 s
        AdStateUpdater.AdFlags.modeFlag = 1; // native banner shown
        AdIds ids = new AdIds();
        // One id for all four kinds, so each loader has exactly one source.
        ids.kpIds = ids.xftbIds = ids.ysIds = ids.jlIds = new String[]{"id1"};
        AdManager.getInstance().initAndStart(ids);

        // two splash slots, 5 s each, one after the other
        await(() -> ads("Splash ad").size() == 1, 5000);
        View splash = ads("Splash ad").get(0);
        // The second slot counts only once the first placeholder has been replaced by a different
        // one.
        await(() -> ads("Splash ad").size() == 1 && ads("Splash ad").get(0) != splash, 15000);
        await(() -> ads("Splash ad").isEmpty(), 15000);

        // float icon (from 10 s on) every 2 s, each new one in place of the last;
        // one closed as it shows doesn't add a load
        List<View> icons = ads("Icon ad");
        await(() -> !added("Icon ad", icons).isEmpty(), 5000);
        close(added("Icon ad", icons).get(0));
        idle(100);
        List<View> seen = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; idle(50)) {
            assertEquals(true, ads("Icon ad").size() <= 1);
            for (View icon : ads("Icon ad")) if (!seen.contains(icon)) seen.add(icon);
        }
        // Icons come every 2 s, so if a closed icon added its own load, a second icon would appear
        // within these 3 s.
        assertEquals(1, seen.size());

        // native banner after 20 s, from the pool that preloaded 9; the reward videos preloaded 3
        await(() -> ads("Ad").size() == 1, 20000);
        // The native banner took one of the 9 preloaded, which leaves 8.
        assertEquals(8, RewardPool.getInstance().size());
        assertEquals(3, InterstitialPool.getInstance().size());
        // closed, it loads again 2 s later
        close(ads("Ad").get(0));
        // At 1 s after closing, the banner is still gone; the reload should come near the 2 s
        // mark, within the next 3 s.
        pass(1000);
        assertEquals(0, ads("Ad").size());
        await(() -> ads("Ad").size() == 1, 3000);

        // paused, neither loads; on resume both do
        activity.pause();
        // Closed while paused, so any reload would have to happen during the pause.
        close(ads("Ad").get(0));
        idle(500);
        List<View> paused = ads("Icon ad");
        idle(3000);
        // The icon list is unchanged after 3 s paused, so no icon loaded while paused.
        assertEquals(paused, ads("Icon ad"));
        assertEquals(0, ads("Ad").size());
        activity.resume();
        await(() -> ads("Ad").size() == 1 && !added("Icon ad", paused).isEmpty(), 2000);
    }
}
