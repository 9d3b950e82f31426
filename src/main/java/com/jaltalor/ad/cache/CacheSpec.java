/*
 * Turns a source string into a list of CacheItems, keeping only entries whose name is in a fixed
 * set of known names. Each entry may carry a number after an inner delimiter. When exactly one
 * known entry survives, that number becomes the page count and the item's own count is 0.
 * Otherwise each item keeps its own number. A null source yields one shared empty instance.
 */
package com.jaltalor.ad.cache;

import android.util.Pair;

import com.StringDecoder;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.StringUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CacheSpec {

    private final String source;
    private int pageCount = 0;
    private final List<CacheItem> items = new LinkedList<>();

    public List<CacheItem> getItems() {
        return items;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Returned for every null source, so all such callers get the same object.
     */
    private static final CacheSpec emptyInstance = new CacheSpec();

    /**
     * Filled once in the static block; names outside this set are dropped during parsing.
     */
    private static final Set<String> knownNames = new HashSet<>();

    static {
        knownNames.add(StringDecoder.decode(new byte[]{}, ""));
        knownNames.add(StringDecoder.decode(new byte[]{}, ""));
        knownNames.add(StringDecoder.decode(new byte[]{}, ""));
    }

    private CacheSpec() {
        this.source = "";
    }

    private CacheSpec(String source) {
        this.source = source;
        parseItems();
    }

    public static CacheSpec parse(String source) {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + source);
        // The source is logged before this check, so a null source is logged as the text "null".
        if (source == null) return emptyInstance;
        return new CacheSpec(source);
    }

    private void parseItems() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + source);
        // String.split drops trailing empty entries, so a separator at the end of the source adds
        // no extra entry.
        String[] pairs = source.split(StringDecoder.decode(new byte[]{}, ""));
        List<Pair<String, Integer>> list = new LinkedList<>();
        for (String pair : pairs) {
            // Entries without the inner delimiter keep the whole text as the name and use number
            // 0.
            int page = 0;
            String name = pair;
            if (pair.contains(StringDecoder.decode(new byte[]{}, ""))) {
                // A limit of -1 keeps trailing empty parts, so parts[1] exists whenever the
                // delimiter is present, even if nothing follows it.
                String[] parts = pair.split(StringDecoder.decode(new byte[]{}, ""), -1);
                name = parts[0];
                page = StringUtils.parseInt(parts[1]);
            }
            // Duplicate known names are all kept, because the list is not a set.
            if (knownNames.contains(name)) list.add(new Pair<>(name, page));
        }
        // A single known entry carries the page count instead of its own count.
        if (list.size() == 1) {
            // Example: if only the known entry with number 5 survives, items gets that name with
            // count 0 and pageCount becomes 5. With two known entries, each keeps its own number
            // and pageCount stays 0.
            Pair<String, Integer> pair = list.remove(0);
            items.add(CacheItem.create(pair.first, 0));
            pageCount = pair.second;
        } else for (Pair<String, Integer> pair : list) items.add(CacheItem.create(pair.first, pair.second));
    }
}
