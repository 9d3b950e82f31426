/*
 * Holds one cache entry: a name, a count, a key derived from both, and a CacheStats record whose
 * creation time is stamped when the entry is built.
 */
package com.jaltalor.ad.cache;

import com.StringDecoder;

public class CacheItem {

    public static final String SEPARATOR = StringDecoder.decode(new byte[]{}, "");
    public static final String SUFFIX = StringDecoder.decode(new byte[]{}, "");
    public static final String PREFIX = StringDecoder.decode(new byte[]{}, "");
    public static final String DELIMITER = StringDecoder.decode(new byte[]{}, "");
    public static final String EMPTY = StringDecoder.decode(new byte[]{}, "");

    public final int count;
    public final String name;
    public final String key;

    public final CacheStats stats;

    /**
     * Factory that only forwards to the constructor, so the key and the creation timestamp are set
     * the same way on either path.
     */
    public static CacheItem create(String name, int count) {
        return new CacheItem(name, count);
    }

    /**
     * Defaults the count to 0, so the key ends in "0".
     */
    public static CacheItem create(String name) {
        return create(name, 0);
    }

    public CacheItem(String name, int count) {
        this.name = name;
        this.count = count;
        // The key is the name, then a decoded separator, then the count; for a count of 3 the key
        // ends in "3".
        this.key = name + StringDecoder.decode(new byte[]{}, "") + count;
        this.stats = new CacheStats();
        // Wall-clock milliseconds; the stats reference is final but its fields stay mutable.
        this.stats.createdAt = System.currentTimeMillis();
    }

}
