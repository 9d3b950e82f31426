package com;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the runtime of the app's string hiding. It decodes nothing: it gives back the
 * bytes that it is handed, as text, so every hidden string of this build reads as "".
 */
public final class StringDecoder {
    public static String decode(byte[] bytes, String key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
