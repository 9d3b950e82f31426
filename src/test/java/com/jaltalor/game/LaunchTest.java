/*
 * Robolectric tests of the launch screen's consent flow. Each test builds SActivity through
 * launch(), steps the main looper's virtual clock with idleMain, and then checks the privacy
 * panel's visibility, the spans on the privacy text, the latest toast, the UMConfigure stub's
 * initialized flag and the next started activity. Static state outlives a single test, so launch()
 * clears the analytics flag itself. Some tests set consent or the app data URLs before launching.
 */
package com.jaltalor.game;

import static app.ids.ResourceIds.ExtraIds.*;
import static app.ids.ResourceIds.MainIds.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import app.ids.ResourceIds;
import com.jaltalor.TestSupport;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdStateUpdater.AdPreference;
import com.umeng.commonsdk.UMConfigure;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The stub's static flag is cleared before the build so that an assertion on
     * UMConfigure.initialized reflects only this launch. setup() runs create, start, resume and
     * makes the activity visible.
     */
    private static SActivity launch() {
        UMConfigure.initialized = false;
        return Robolectric.buildActivity(SActivity.class).setup().get();
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs each task that falls due in that
     * window, so the tests can step past the two-second delay without real waiting.
     */
    private static void idleMain(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the finish that follows the start, and gives the started activity. */
    private static String awaitStart(SActivity a) throws Exception {
        // getNextStartedActivity also takes the intent off the shadow's queue, so a second call
        // gives the start after it, or null.
        TestSupport.await(a::isFinishing, 5000);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean panelShown(SActivity a) {
        // INVISIBLE and GONE both count as not shown.
        return a.findViewById(privacyPanel).getVisibility() == View.VISIBLE;
    }

    /** The span of the given kind over the link text, or a failure. */
    private static <T> T span(SActivity a, int link, Class<T> kind) {
        Spanned text = (Spanned) ((TextView) a.findViewById(privacyText)).getText();
        // The link is located at the first place its string resource appears in the panel text, so
        // a link string that also appears earlier in the text would be matched there.
        int start = text.toString().indexOf(a.getString(link));
        int end = start + a.getString(link).length();
        // getSpans gives every span that overlaps the range, including one laid over the whole
        // text. The exact start and end check keeps only the span that covers the link itself.
        for (T s : text.getSpans(start, end, kind)) {
            if (text.getSpanStart(s) == start && text.getSpanEnd(s) == end) return s;
        }
        throw new AssertionError("no " + kind.getSimpleName() + " on " + a.getString(link));
    }

    @Test
    public void firstLaunchShowsPanelAfterTwoSecondsWithColouredLinks() {
        SActivity a = launch();
        // The panel must still be hidden at 1900 ms and shown by 2000 ms, which pins the delay to
        // that 100 ms window.
        idleMain(1900);
        assertFalse(panelShown(a));
        idleMain(100);
        assertTrue(panelShown(a));
        int color = a.getColor(ResourceIds.SoloIds.linkColor);
        assertEquals(color, span(a, protocolLink, ForegroundColorSpan.class).getForegroundColor());
        assertEquals(color, span(a, privacyLink, ForegroundColorSpan.class).getForegroundColor());
        // Analytics must stay uninitialised while consent is still pending.
        assertFalse(UMConfigure.initialized);
    }

    @Test
    public void acceptSavesConsentAndOpensMainActivity() throws Exception {
        SActivity a = launch();
        idleMain(2000);
        // performClick runs the handler at once, so consent, the panel and analytics can be
        // checked straight after. The start of MainActivity is awaited because it is tied to the
        // finish.
        a.findViewById(acceptButton).performClick();
        assertTrue(AdPreference.isConsentGranted());
        assertFalse(panelShown(a));
        assertTrue(UMConfigure.initialized);
        assertEquals(MainActivity.class.getName(), awaitStart(a));
    }

    @Test
    public void declineShowsToastAndFinishes() {
        SActivity a = launch();
        idleMain(2000);
        a.findViewById(declineButton).performClick();
        assertEquals(a.getString(declineToast), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertFalse(AdPreference.isConsentGranted());
        // After a decline nothing may be started, not even MainActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void savedConsentOpensMainActivityAfterTwoSeconds() throws Exception {
        AdPreference.setConsentGranted();
        long t0 = System.currentTimeMillis();
        SActivity a = launch();
        // With consent saved beforehand, analytics starts during setup and the panel never
        // appears.
        assertTrue(UMConfigure.initialized);
        assertEquals(MainActivity.class.getName(), awaitStart(a));
        // No idleMain is called here, so this wall-clock check demands that at least 1900 real
        // milliseconds pass before the start is seen.
        assertTrue(System.currentTimeMillis() - t0 >= 1900);
        assertFalse(panelShown(a));
    }

    @Test
    public void eachLinkOpensWActivityWithItsUrl() {
        // The URLs are set before the launch so each link can be matched to a known address.
        AdConfigManager.getAppData().protocolUrl = "https://example.com/protocol";
        AdConfigManager.getAppData().privacyUrl = "https://example.com/privacy";
        SActivity a = launch();
        idleMain(2000);
        String[] urls = {"https://example.com/protocol", "https://example.com/privacy"};
        int[] links = {protocolLink, privacyLink};
        for (int i = 0; i < 2; i++) {
            // The span's onClick is called directly with the text view, as a tap on that link
            // would do. Taking the intent off the queue leaves the next iteration only its own
            // start.
            span(a, links[i], ClickableSpan.class).onClick(a.findViewById(privacyText));
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(WActivity.class.getName(), intent.getComponent().getClassName());
            WActivity w = Robolectric.buildActivity(WActivity.class, intent).setup().get();
            // The first child of the content view is cast to WebView, so this fails if WActivity's
            // layout puts anything else first. getLastLoadedUrl gives the URL passed to loadUrl.
            View web = ((android.view.ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(urls[i], shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        }
    }
}
