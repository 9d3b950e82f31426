package com.jaltalor.analysis;

import java.util.Locale;

/** What an ad step logs to SLS. */
public enum LogEvent {
    FAIL,
    SHOW,
    CLOSE;

    /**
     * FAIL gives "fail"; Locale.ROOT keeps the device's language from changing it.
     */
    public final String content = name().toLowerCase(Locale.ROOT);
}
