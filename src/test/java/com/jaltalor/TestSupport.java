package com.jaltalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.StringDecoder;
import com.jaltalor.common.Rc4Cipher;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/** What the tests share: the app's two clocks, a network, and a server in the app's protocol. */
public final class TestSupport {
    /**
     * server() seals its answers with this key and sets it as Rc4Cipher.defaultKey, so decrypt()
     * must use the same key.
     */
    public static final String KEY = "test-key";

    /**
     * Waits until cond holds. The app's executor runs on real time and its main-thread posts on
     * the main looper's clock, so both are moved on together, 50 ms at a time.
     */
    public static void await(BooleanSupplier cond, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            // The condition is checked every 50 ms of both clocks, so a timeout can overshoot by
            // up to one step.
            idle(50);
        }
    }

    /** Lets millis pass on both clocks. */
    public static void idle(long millis) throws InterruptedException {
        // millis is rounded up to 50 ms steps: idle(120) moves each clock 150 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** A connected network, under the service name that NetworkUtils asks for (a hidden string). */
    public static void connect() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // The hidden name is mapped to the real ConnectivityManager, so the app's lookup by that
        // name finds a network.
        context.setSystemService(StringDecoder.decode(new byte[]{}, ""), app.getSystemService(ConnectivityManager.class));
    }

    /** A server on 127.0.0.1 that gives these JSON answers in turn, RC4 + Base64 under KEY. */
    public static MockWebServer server(String... answers) throws Exception {
        // The key is set before any answer is sealed, so the app decrypts with the key the answers
        // use.
        Rc4Cipher.defaultKey = KEY;
        MockWebServer server = new MockWebServer();
        for (String answer : answers) {
            server.enqueue(new MockResponse().setBody(Rc4Cipher.encryptBase64(answer, KEY, "UTF-8")));
        }
        // Port 0 takes any free port; callers read it back through server.url().
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /** The text of a request that the app sent. */
    public static String decrypt(RecordedRequest request) throws Exception {
        return Rc4Cipher.decryptBase64(request.getBody().readUtf8(), KEY, "UTF-8");
    }
}
