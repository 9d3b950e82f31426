package com.jaltalor.analysis;

/** The ad events that AdStateReporter reports. */
public enum AdEventType {
    /**
     * READY through CLOSE are what InterstitialAdBase reports. The name goes into the report's
     * event field.
     */
    READY,
    FAILED,
    SHOW,
    CLICK,
    CLOSE,
    LOADED,
    SHOWN,
    CLOSED,
    CLICKED,
    LOAD_FAILED
}
