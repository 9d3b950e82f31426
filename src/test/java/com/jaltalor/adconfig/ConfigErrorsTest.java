/*
 * Checks that config fetches go on past a refused connection and an unreadable body. The listener
 * should hear of the network error and then of the good answer, but never of the parse error.
 */
package com.jaltalor.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltalor.TestSupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigErrorsTest {

    @Test
    public void networkAndParseErrorsAreRetriedAndLaterAnswersReportOnlyChanges() throws Exception {
        // Starting a server and then shutting it yields a local URL that refuses connections,
        // which causes the first NETWORK_ERROR.
        MockWebServer refused = new MockWebServer();
        refused.start();
        String refusedUrl = refused.url("/config").toString();
        refused.shutdown();
        // With no answers, server() only sets the cipher key and starts the server. The two bodies
        // queued next are served in order.
        MockWebServer server = TestSupport.server();
        server.enqueue(new MockResponse().setBody("not base64 %%%"));
        server.enqueue(new MockResponse().setBody(com.jaltalor.common.Rc4Cipher.encryptBase64(
                "{\"code\":200,\"data\":{\"c03\":2},\"adData\":{\"kpIds\":[\"k1\"]}}", TestSupport.KEY, "UTF-8")));
        List<String> told = new CopyOnWriteArrayList<>();
        AdConfigManager.addListener(new AdListener() {
            @Override
            public void onAdError(ResultCode code, String msg) {
                told.add(code.name());
            }

            @Override
            public void onAdLoaded(AdEvent ad) {
                told.add("loaded");
            }

            @Override
            public void onAdEvent(AdEvent ad) {
                told.add("changed " + ad.data.c03);
            }

            @Override
            public void onAdStart() {
                told.add("ids changed");
            }
        });
        AdConfigManager.getAppData().configUrl = refusedUrl;

        AdConfigManager.fetchConfig();
        TestSupport.await(() -> told.size() == 1, 10000);
        assertEquals(ResultCode.NETWORK_ERROR.name(), told.get(0));

        // Swapping the URL while the fetch is retrying points the next attempt at the live server.
        // That server first sends a body that is not Base64.
        AdConfigManager.getAppData().configUrl = server.url("/config").toString();
        TestSupport.await(() -> told.size() == 3, 15000);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(ResultCode.PARSE_ERROR.name())));
        // The exact list shows three things: the parse error appears only in the log, onAdLoaded
        // is never called, and the change event comes before the ids event.
        assertEquals(List.of("NETWORK_ERROR", "changed 2", "ids changed"), told);
        assertTrue(AdConfigManager.isReady());
        assertEquals(List.of("k1"), List.of(AdConfigManager.getAdData().kpIds));
        server.shutdown();
    }
}
