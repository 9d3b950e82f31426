/*
 * Mutable counters for one cache entry: creation time, last access time and hit count. toString
 * joins them with decoded labels.
 */
package com.jaltalor.ad.cache;

import com.StringDecoder;

public class CacheStats {

    public long createdAt = 0;
    public long accessedAt = 0;
    public long hitCount = 0;

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + createdAt +
                StringDecoder.decode(new byte[]{}, "") + accessedAt +
                StringDecoder.decode(new byte[]{}, "") + hitCount;
    }
}
