/*
 * Temporary SLS credentials; expiration is in seconds and is compared against the corrected server
 * clock.
 */
package com.jaltalor.analysis;

public class StsToken {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public long expiration;
}
