/*
 * Implements RC4. initState runs key scheduling over the key's bytes in the platform default
 * charset. process then generates the keystream and XORs it into the data. XOR with the same
 * keystream undoes itself, so process both encrypts and decrypts. The Base64 methods add text
 * encoding around it, using the DEFAULT flag, which inserts line breaks into the output. Each call
 * rebuilds the state from the key, so every message starts at keystream position 0.
 */
package com.jaltalor.common;

import android.util.Base64;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;

public class Rc4Cipher {
    public static String defaultKey = StringDecoder.decode(new byte[]{}, "");
    public static String encryptBase64(String source, 
           String key, String encoding) throws UnsupportedEncodingException {
      // A null source or null key returns null rather than throwing.
      if (source == null || key == null) {
         return null;
     }
       byte[] data = encryptBytes(source, key, encoding);
     return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] encryptBytes(String source, 
           String key, String encoding) throws UnsupportedEncodingException {
       if (source == null || key == null) {
            return null;
        }
        if (encoding != null && !encoding.isEmpty()) {
            return process(source.getBytes(encoding), key);
        }
        return process(source.getBytes(), key);
    }

    public static String decryptBase64(String cipherData, 
           String key, String encoding) throws UnsupportedEncodingException {
      if (cipherData == null || key == null) {
            return null;
        }
        byte[] bytes = Base64.decode(cipherData, Base64.DEFAULT);
        bytes = process(bytes, key);
     // A null or empty encoding decodes the bytes with the platform default charset.
     return encoding == null || encoding.isEmpty() ? new String(bytes) : new String(bytes, encoding);
    }

   private static byte[] initState(String key) {
      byte[] keyBytes = key.getBytes();
        byte[] state = new byte[256];
        for (int i = 0; i < state.length; i++) {
            state[i] = (byte) i;
        }

        // With an empty key, state becomes null here. process then throws a NullPointerException
        // for any non-empty data, and returns an empty array for empty data.
        if (keyBytes.length == 0) {
           return null;
        }
        int j = 0;
       int i = 0;
        for (; i < 256; i++) {
          // Masking with 0xFF treats the signed bytes as 0..255 and keeps j in that range. The key
          // repeats cyclically: a 3-byte key is used in the order bytes 0, 1, 2, 0, 1, and so on.
          j = (j + (state[i] & 0xFF) + (keyBytes[i % keyBytes.length] & 0xFF)) & 0xFF;

          int tmp = state[i];
          state[i] = state[j];
         state[j] = (byte) tmp;
       }
       return state;
    }

   private static byte[] process(byte[] data, String key) {
        byte[] state = initState(key);
       byte[] result = new byte[data.length];

       byte keystream = 0;
        int x = 0;
        int y = 0;
        for (int i = 0; i < data.length; i++) {
           // x and y wrap modulo 256. Each output byte is the data byte XOR state[(state[x] +
           // state[y]) mod 256], taken after the swap.
           x = (x + 1) & 0xff;
           y = (y + (state[x] & 0xff)) & 0xff;
           byte tmp = state[x];
            state[x] = state[y];
           state[y] = tmp;
          int j = (state[x] & 0xff) + (state[y] & 0xFF);
           j = j & 0xff;
         keystream = state[j];
          result[i] = (byte) (keystream ^ data[i]);
       }
       return result;
   }
}
