/*
 * Tests small helpers on their own: asset decoding to pixels, the hourly limit on permission
 * requests, logging of executor task errors, and the RC4 cipher.
 */
package com.jaltalor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.StringDecoder;
import com.jaltalor.TestSupport;
import com.jaltalor.runtime.TaskExecutor;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Native graphics mode makes Robolectric decode the PNG for real, so the pixel values come from
 * the asset file itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    @Test
    public void loadsTheAssetPixels() {
        int[] pixels = BitmapLoader.loadAssetPixels(RuntimeEnvironment.getApplication(), "icon.png");
        // The test asset is expected to decode to 12 pixels, all of one opaque ARGB colour.
        assertEquals(12, pixels.length);
        for (int pixel : pixels) {
            assertEquals(0xFF2E7D32, pixel);
        }
    }

    @Test
    public void asksForPermissionsNotGrantedOnceAnHour() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ShadowActivity shadow = shadowOf(activity);
        assertFalse(PermissionHelper.requestPermissions(activity, 7));
        assertEquals(7, shadow.getLastRequestedPermission().requestCode);
        // The false result and the six requested permissions show that none of them was granted.
        assertEquals(6, shadow.getLastRequestedPermission().requestedPermissions.length);

        // A second call within the hour asks for nothing, so the last request code stays 7.
        assertFalse(PermissionHelper.requestPermissions(activity, 8));
        assertEquals(7, shadow.getLastRequestedPermission().requestCode);

        // Backdating the stored request time by 3,700,000 ms, just over one hour, lets the next
        // call ask again.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putLong(
                StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis() - 3_700_000).commit();
        PermissionHelper.requestPermissions(activity, 9);
        assertEquals(9, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void executorTaskErrorsAreLogged() throws Exception {
        RuntimeException now = new RuntimeException("now"), later = new RuntimeException("later");
        TaskExecutor.execute(() -> { throw now; });
        TaskExecutor.scheduleMillis(() -> { throw later; }, 10);
        // The identity checks on the two Throwables show that each task's own exception reached
        // the log, from both the immediate and the delayed path.
        TestSupport.await(() -> ShadowLog.getLogs().stream().filter(l -> l.throwable == now || l.throwable == later).count() == 2, 3000);
    }

    @Test
    public void rc4RoundTripsWithItsKey() throws Exception {
        String text = "h\u00e9llo \u4e16\u754c";
        String sealed = Rc4Cipher.encryptBase64(text, "k-1", "UTF-8");
        assertEquals(text, Rc4Cipher.decryptBase64(sealed, "k-1", "UTF-8"));
        assertNotEquals(text, Rc4Cipher.decryptBase64(sealed, "k-2", "UTF-8"));
        // encryptBytes gives raw cipher bytes with no Base64. BigInteger(1, ...) reads them as
        // unsigned, and since the expected value starts with a nonzero byte, no leading zero is
        // lost in hex.
        assertEquals("bbf316e8d940af0ad3",
                new BigInteger(1, Rc4Cipher.encryptBytes("Plaintext", "Key", "UTF-8")).toString(16));
    }
}
