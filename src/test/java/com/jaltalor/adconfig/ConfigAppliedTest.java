/*
 * Checks that a single 200 answer from the config server, fetched when the session starts, is
 * spread over the app's stores: numbered data slots, static ad flags, the ad id pools, a saved
 * channel preference and the ad source id.
 */
package com.jaltalor.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltalor.TestSupport;
import com.jaltalor.ad.AdConfigStrings;
import com.jaltalor.ad.config.AdServerConfig;
import com.jaltalor.ad.config.SplashConfig;
import com.jaltalor.common.AppHelper;
import com.jaltalor.game.App;
import com.jaltalor.runtime.SessionManager;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigAppliedTest {

    @Test
    public void answerOf200IsAppliedFromTheSessionStart() throws Exception {
        // The checks below expect c11, c07 and c13 in data slots 301, 302 and 303, c03 in
        // activeState, and c06 = 1 as mode 1. The two kpIds and one qpIds should fill pools of
        // those sizes.
        MockWebServer server = TestSupport.server("{\"code\":200,\"ufrom\":\"channel-7\","
                + "\"data\":{\"c03\":4,\"c06\":1,\"c07\":22,\"c11\":11,\"c13\":33,\"ds\":\"source-9\"},"
                + "\"adData\":{\"kpIds\":[\"k1\",\"k2\"],\"qpIds\":[\"q1\"]}}");
        AdConfigManager.getAppData().configUrl = server.url("/config").toString();
        TestSupport.connect();

        SessionManager.start();
        // Slot 100 is the sign that the answer was handled, so every check below runs only after
        // it appears.
        TestSupport.await(() -> App.getInstance().data.containsKey(100), 10000);

        assertFalse(AdConfigManager.getDeviceId().isEmpty());
        assertEquals(1, server.getRequestCount());
        App app = App.getInstance();
        assertEquals(11, (int) app.data.get(301));
        assertEquals(22, (int) app.data.get(302));
        assertEquals(33, (int) app.data.get(303));
        assertEquals(1, (int) app.data.get(100));
        assertEquals(4, AdStateUpdater.ActiveState.activeState);
        assertTrue(AdStateUpdater.AdFlags.isMode1());
        // The id pool fills some time after the answer, so its size is awaited instead of asserted
        // at once.
        TestSupport.await(() -> AdServerConfig.getInstance().size() == 2, 5000);
        assertEquals(1, SplashConfig.getInstance().size());
        assertEquals("channel-7", AppHelper.getStringPref(AdConfigStrings.KEY_UFROM));
        assertEquals("source-9", AdConfigManager.getAppData().adSourceId);
        server.shutdown();
    }
}
