package com.jaltalor.adconfig;

/** Why a config request did not give a config. */
public enum ResultCode {
    NETWORK_ERROR,
    PARSE_ERROR,
    UNEXPECTED_CODE,
    CODE_102,
    CODE_103,
    /** The game is not active (SessionManager.onConfigReady): not retried. */
    CODE_300
}
