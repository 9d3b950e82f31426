/*
 * Holds string constants for the ad package: thirty-eight values produced by StringDecoder.decode
 * from a byte array and a key string, and five literal key names. The decoded values are computed
 * once, in declaration order, when the class is first initialized, and from then on each is a
 * fixed static final field that other code reads by name.
 */
package com.jaltalor.ad;

import com.StringDecoder;

public class AdConfigStrings {
    /**
     * These fields are static final but set by method calls, so they are not compile-time
     * constants and are filled in by the class's static initializer; if any decode call throws,
     * initialization fails with ExceptionInInitializerError and every later use of the class fails
     * with NoClassDefFoundError.
     */
    public static final String CONFIG_STRING_01 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_02 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_03 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_04 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_05 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_06 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_07 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_08 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_09 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_10 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_11 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_12 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_13 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_14 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_15 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_16 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_17 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_18 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_19 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_20 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_21 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_22 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_23 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_24 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_25 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_26 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_27 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_28 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_29 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_30 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_31 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_32 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_33 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_34 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_35 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_36 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_37 = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_STRING_38 = StringDecoder.decode(new byte[]{}, "");
    /**
     * Unlike the decoded fields above, these five are compile-time constant strings, so the
     * compiler copies their values into each class that uses them, and reading them does not
     * trigger initialization of this class or run any of the decode calls.
     */
    public static final String KEY_DEVICE_ID = "key_device_id";
    public static final String KEY_GUID_FLAG = "key_guid_flag";
    public static final String KEY_LAUNCH_COUNT = "key_launch_count";
    public static final String KEY_UFROM = "key_ufrom";
    public static final String PREF_CONSENT_GRANTED = "pref_consent_granted";
}
