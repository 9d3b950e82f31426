/*
 * Small string helpers. copyArray returns a copy of the array, or an empty array for null.
 * joinStrings joins the array with a decoded separator between decoded prefix and suffix strings.
 * The parse helpers turn any parse failure into a default value.
 */
package com.jaltalor.common;

import com.StringDecoder;

import java.util.Arrays;

public final class StringUtils {

    public static String[] copyArray(String[] args) {
        if (null == args) {
            return new String[0];
        }
        return Arrays.copyOf(args, args.length);
    }

    public static String joinStrings(String[] strings) {
        if (null == strings) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return StringDecoder.decode(new byte[]{}, "") + String.join(StringDecoder.decode(new byte[]{}, ""), strings)
            + StringDecoder.decode(new byte[]{}, "");
    }

    public static int parseInt(String str) {
        return parseIntOrDefault(str, 0);
    }

   public static int parseIntOrDefault(String str, int defaultValue) {
        try {
          // null, "", " 5", "12a" and out-of-range input such as "2147483648" all throw here and
          // yield defaultValue. A leading "+" or "-" is accepted.
          return Integer.parseInt(str);
        } catch (Exception e) {
           // ignore
        }
        return defaultValue;
   }
}
