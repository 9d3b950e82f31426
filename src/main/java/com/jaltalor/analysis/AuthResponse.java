package com.jaltalor.analysis;

/** The STS token server's answer: its code, its clock in seconds, and the token. */
public class AuthResponse {
    public int code;
    /**
     * Seconds, not ms: multiply by 1000 before comparing with System.currentTimeMillis().
     */
    public long serverTime;
    /**
     * Starts as an empty StsToken, not null.
     */
    public StsToken token = new StsToken();
}
