package com.jaltalor.ad;

import static com.jaltalor.TestSupport.await;
import static com.jaltalor.TestSupport.idle;
import static com.jaltalor.ad.AdLoadersTest.ads;
import static com.jaltalor.ad.AdLoadersTest.close;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.ad.config.AdConfig;
import com.jaltalor.ad.config.AdServerConfig;
import com.jaltalor.ad.config.InterstitialPool;
import com.jaltalor.ad.config.RewardPool;
import com.jaltalor.ad.interstitial.FloatIconAd;
import com.jaltalor.ad.loader.RetryLoader;
import com.jaltalor.ad.loader.SlotLoader;
import com.jaltalor.adconfig.AdIds;
import com.jaltalor.adconfig.AdStateUpdater;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.XActivity;
import com.jaltalor.runtime.SessionManager;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The methods share the app's singletons, but each uses its own ad kind: any order works. */
@RunWith(RobolectricTestRunner.class)
public class AdRetriesAndRequestsTest {

    @Test
    public void splashSlotIsRetriedOnTheNextIdThenGivenUp() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdServerConfig servers = AdServerConfig.getInstance();

        // no activity: both ids fail, so the slot is given up and nothing loads once it is back
        servers.setServers(new String[]{"id1", "id2"});
        SessionManager.setCurrentActivity(null);
        new SlotLoader(1).start();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20 && !main.isIdle(); i++) main.runOneTask(); // bounded: a loop that never gives up fails below
        // The activity comes back only after the looper has run its queued tasks, so a retry that
        // was still pending would show an ad below.
        SessionManager.setCurrentActivity(activity);
        idle(1000);
        assertEquals(0, ads("Splash ad").size());

        // one error of two: the slot goes on to the next id
        servers.setServers(new String[]{"", "id1"});
        // This loop has no bound: if createLoader() never returns null for this list, the test
        // hangs here rather than failing.
        while (servers.createLoader() == null) { } // the blank id is next
        new SlotLoader(1).start();
        await(() -> ads("Splash ad").size() == 1, 2000);
    }

    @Test
    public void poolSkipsFailedLoadsAndMakesThemUpOnTheNextTake() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AdIds ids = new AdIds();
        // Alternating blank and real ids makes every other pool load fail.
        ids.ysIds = new String[]{"", "id1"};
        AdManager.getInstance().initAndStart(ids);
        RewardPool pool = RewardPool.getInstance();

        // Nine loads starting at 3 s and spaced 1 s apart end near 11 s; 12.5 s leaves a margin.
        idle(12500); // 9 loads from 3 s on, 1 s apart, every other one failing
        int loaded = pool.size();
        // Four or five loads succeed, depending on which id the rotation starts at.
        assertTrue(loaded == 4 || loaded == 5);
        // One take should make up for the failed loads: the pool refills to 6 and then stays
        // there.
        pool.takeEligible();
        await(() -> pool.size() == 6, 8000);
        idle(2000);
        assertEquals(6, pool.size());
    }

    @Test
    public void showRewardAdRunsRewardStepsOneAtATime() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdIds ids = new AdIds();
        ids.jlIds = new String[]{"id1"};
        AdManager manager = AdManager.getInstance();
        manager.initAndStart(ids);
        AdStateUpdater.AdFlags.typeFlag = 1;
        InterstitialPool pool = InterstitialPool.getInstance();

        // no video pooled yet: the step gives way at once, with no reward
        manager.showRewardAd();
        // Even with an empty pool, XActivity opens, and no reward is stored under key 200.
        await(() -> extraStarted(activity), 3000);
        assertFalse(App.getInstance().data.containsKey(200));

        pool.preload(); // rather than wait 8 s for the first preload
        await(() -> pool.size() == 1, 3000);
        // Two requests in a row: the second must wait until the first video is closed.
        manager.showRewardAd();
        manager.showRewardAd();
        await(() -> ads("Video ad").size() == 1, 3000);
        View video = ads("Video ad").get(0);
        await(() -> App.getInstance().data.containsKey(200), 15000); // after 5 s on screen
        assertEquals(0, (int) App.getInstance().data.get(200));
        assertEquals(List.of(video), ads("Video ad")); // the second request waits
        close(video);
        await(() -> extraStarted(activity), 1000);
        // The queued request shows a new video only after the first one closes and XActivity
        // starts.
        await(() -> ads("Video ad").size() == 1 && ads("Video ad").get(0) != video, 3000);

        // a video that never comes on screen fails after 3 s, and the next request goes on
        View overlay = SessionManager.getCurrentView();
        close(ads("Video ad").get(0));
        await(() -> pool.size() > 0, 5000);
        // A view that is in no window keeps the video off screen, which makes it fail after 3 s.
        SessionManager.setCurrentView(new FrameLayout(activity)); // in no window
        manager.showRewardAd();
        idle(1500);
        // The overlay is put back at 1.5 s, before the 3 s failure, so the next request can show.
        SessionManager.setCurrentView(overlay);
        manager.showRewardAd();
        await(() -> ads("Video ad").size() == 1, 8000);
    }

    @Test
    public void floatIconThatFailsToShowIsLoadedAgain() throws Exception {
        // Created and destroyed before any activity exists, so destroy runs without an adapter.
        new FloatIconAd("id1").destroy(); // no adapter yet
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AdConfig.getInstance().setServers(new String[]{"id1"});
        new RetryLoader(0, 2).start();
        // A real sleep, not idle(): the executor runs on real time while the main looper stays
        // still.
        Thread.sleep(500); // loading on the executor
        first.get().finish(); // the SDK shows nothing on a finishing activity
        idle(1000);
        assertEquals(0, ads("Icon ad").size());
        // A new activity lets the retried load show its icon within 3 s.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ads("Icon ad").size() == 1, 3000);
    }

    private static boolean extraStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each start is seen only once.
        return next != null && next.getComponent().getClassName().equals(XActivity.class.getName());
    }
}
