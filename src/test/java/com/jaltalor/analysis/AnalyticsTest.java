/*
 * Checks the app's reporting paths: Umeng set up from App.init, SLS logging that gets an STS token
 * and stamps logs with server time, ad state reports gated by c00, and an activation report gated
 * by c01 and sent once. Each test points a URL at a local server and reads the decrypted request
 * body.
 */
package com.jaltalor.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.jaltalor.TestSupport;
import com.jaltalor.ad.AdConfigStrings;
import com.jaltalor.ad.adapter.NativeExpressContainerAdapter;
import com.jaltalor.ad.interstitial.SplashAd;
import com.jaltalor.ad.step.AnalysisStep;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdEvent;
import com.jaltalor.adconfig.AppConfig;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.game.App;
import com.jaltalor.runtime.SessionManager;
import com.umeng.commonsdk.UMConfigure;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void appInitStartsUmeng() {
        AdConfigManager.getAppData().umengKey = "um-key";
        App.getInstance().init();
        assertTrue(UMConfigure.initialized);
        assertEquals("um-key", UMConfigure.appKey);
    }

    @Test
    public void slsFromTheConfigGetsATokenAndUploadsOnServerTime() throws Exception {
        // a token request that can't be sealed (no key yet) doesn't block the next one
        Rc4Cipher.defaultKey = "";
        // Setting c02 = 1 here, and again in the config answer below, is how the test switches SLS
        // reporting on.
        AdEvent on = new AdEvent();
        on.data.c02 = 1;
        SlsReporter.init(on);
        TestSupport.idle(500);

        // The server clock is set 100 s behind the device, and the token expires an hour after
        // that server time.
        long server = System.currentTimeMillis() / 1000 - 100;
        MockWebServer sts = TestSupport.server("{\"code\":200,\"serverTime\":" + server + ",\"token\":{"
                + "\"accessKeyId\":\"id-1\",\"accessKeySecret\":\"s-1\",\"securityToken\":\"t-1\",\"expiration\":"
                + (server + 3600) + "}}");
        MockWebServer config = TestSupport.server("{\"code\":200,\"data\":{\"c02\":1,\"c06\":1}}");
        AdConfigManager.getAppData().slsTokenUrl = sts.url("/sts").toString();
        AdConfigManager.getAppData().configUrl = config.url("/config").toString();
        TestSupport.connect();

        SessionManager.start();
        TestSupport.await(() -> LogProducerConfig.last != null
                && "t-1".equals(LogProducerConfig.last.securityToken), 10000);
        assertEquals("id-1", LogProducerConfig.last.accessKeyId);
        // The token request is sealed under the test key and carries the package name.
        assertTrue(TestSupport.decrypt(sts.takeRequest()).contains(AppHelper.getPackageName()));

        new AnalysisStep(null, new NativeExpressContainerAdapter()).start();
        TestSupport.await(() -> !LogProducerClient.logs.isEmpty(), 5000);
        // The log's time field is in milliseconds and must follow the server clock, so it should
        // be about now minus 100,000 ms, within 10 s.
        long logged = Long.parseLong(LogProducerClient.logs.get(0).getContent().get(""));
        assertTrue(Math.abs(logged - (System.currentTimeMillis() - 100_000)) < 10_000);
        // Only one token request reached the server in all, so the upload reused the token it
        // already had.
        assertEquals(1, sts.getRequestCount());
    }

    @Test
    public void adEventsAreReportedOnceTheConfigSaysSo() throws Exception {
        MockWebServer server = TestSupport.server("{}");
        AdConfigManager.getAppData().adStateReportUrl = server.url("/state").toString();
        AdEvent event = new AdEvent();
        // An event with c00 left at its default keeps ad state reports off, so the load of "off"
        // sends nothing. The 300 ms pause would give such a report time to reach the server.
        AdStateReporter.updateConfig(event);
        new SplashAd("off").load();
        TestSupport.idle(300);
        event.data.c00 = 1;
        AdStateReporter.updateConfig(event);
        new SplashAd("on").load();

        TestSupport.await(() -> server.getRequestCount() > 0, 5000);
        // takeRequest returns the first request, so finding "on" here also shows that "off" was
        // never sent.
        String sent = TestSupport.decrypt(server.takeRequest());
        assertTrue(sent, sent.contains("\"adId\":\"on\"") && sent.contains("LOAD_FAILED")
                && sent.contains(AppHelper.getPackageName()));
    }

    @Test
    public void activationIsReportedOnceWhenOn() throws Exception {
        MockWebServer server = TestSupport.server("{}", "{}");
        AppConfig data = AdConfigManager.getAppData();
        data.adActiveUrl = server.url("/active").toString();
        AppHelper.setStringPref(AdConfigStrings.KEY_UFROM, "ch-7");
        data.adSourceId = "src-off";
        // This first start comes before c01 is set, so it must send nothing. The source id changes
        // afterwards, so the sent body shows which state it was built from.
        AdActivator.start();
        data.adSourceId = "src-9";
        AdEvent event = new AdEvent();
        event.data.c01 = 1;
        AdActivator.updateConfig(event);
        AdActivator.start();
        AdActivator.start();

        TestSupport.await(() -> server.getRequestCount() > 0, 5000);
        // Two answers are queued, so a second report would be served; the extra 500 ms gives it
        // the chance to arrive before the count is checked.
        TestSupport.idle(500);
        assertEquals(1, server.getRequestCount());
        String sent = TestSupport.decrypt(server.takeRequest());
        assertTrue(sent, sent.contains("\"ufrom\":\"ch-7\"") && sent.contains("\"adSource\":\"src-9\""));
    }
}
