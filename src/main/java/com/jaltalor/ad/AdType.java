package com.jaltalor.ad;

import java.util.Locale;

/** The kinds of ad step; name is what the logs carry. */
public enum AdType {
    SPLASH,
    INTERSTITIAL,
    BANNER,
    REWARD,
    ANALYSIS,
    PLACEHOLDER;

    /**
     * SPLASH gives "splash"; Locale.ROOT keeps the device's language from changing it.
     */
    public final String name = name().toLowerCase(Locale.ROOT);
}
