/*
 * Checks the retry rules of the config fetch. A 102 answer is told to listeners and fetched again
 * about 5 s later. A 300 answer sets data slot 100 to -1 and stops fetching, so the third queued
 * answer is never asked for.
 */
package com.jaltalor.adconfig;

import static org.junit.Assert.assertEquals;

import com.jaltalor.TestSupport;
import com.jaltalor.game.App;
import com.jaltalor.runtime.SessionManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigRetryTest {

    @Test
    public void anErrorIsToldAndRetriedIn5sButA300MarksTheGameInactiveAndIsNotRetried() throws Exception {
        MockWebServer server = TestSupport.server("{\"code\":102}", "{\"code\":300}", "{\"code\":300}");
        AdConfigManager.getAppData().configUrl = server.url("/config").toString();
        List<ResultCode> codes = new CopyOnWriteArrayList<>();
        AdConfigManager.addListener(new AdListener() {
            @Override
            public void onAdError(ResultCode code, String msg) {
                codes.add(code);
            }
        });
        TestSupport.connect();

        SessionManager.start();
        TestSupport.await(() -> codes.size() == 1, 10000);
        long toldAt = System.currentTimeMillis();
        assertEquals(ResultCode.CODE_102, codes.get(0));
        TestSupport.await(() -> App.getInstance().data.containsKey(100), 2000);
        assertEquals(1, (int) App.getInstance().data.get(100));

        TestSupport.await(() -> codes.size() == 2, 10000);
        assertEquals(ResultCode.CODE_300, codes.get(1));
        // toldAt is taken when the await notices the error, up to one 50 ms poll late, so the 5 s
        // delay is checked with a 4.5 s margin.
        assertEquals(true, System.currentTimeMillis() - toldAt >= 4500);
        TestSupport.await(() -> App.getInstance().data.get(100) == -1, 2000);

        // Six seconds is longer than the retry delay, so a second 300 would already have been
        // fetched if 300 were retried.
        TestSupport.idle(6000);
        assertEquals(2, server.getRequestCount());
        server.shutdown();
    }
}
