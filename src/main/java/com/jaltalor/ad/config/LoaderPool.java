/*
 * Keeps a pool of preloaded ads topped up toward a target size, taking each load's URL from the
 * server list. setServers destroys the stored items, resets the pending count and schedules a
 * preload after initialDelay seconds. preload and takeEligible call scheduleRefill, which runs
 * topUp on the executor. topUp schedules enough loads to cover the gap between the target and the
 * stored plus pending count, spacing them intervalSeconds apart. Each load's listener stores or
 * destroys the item and decrements pendingCount. Subclasses supply createItem, shouldStore and
 * isEligible.
 */
package com.jaltalor.ad.config;

import com.StringDecoder;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.TaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class LoaderPool<T extends BaseAd> extends ServerList {

    /**
     * Minimum gap, in seconds, between the start times of successive loads.
     */
    private final int intervalSeconds;
    private final int initialDelay;
    /**
     * acquire falls back to removing the oldest item only when more than this many items are
     * stored.
     */
    private final int maxSize;

    /**
     * topUp aims for stored items plus pending loads to reach this number.
     */
    private final int targetSize;
    /**
     * A copy-on-write list lets the load callbacks add items without taking itemsLock while other
     * threads read it.
     */
    private final List<T> items = new CopyOnWriteArrayList<>();

    /**
     * Counts loads that are scheduled but not yet finished. It is decremented when tryLoad skips a
     * load, and when a load succeeds or fails.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Epoch seconds of the latest reserved load slot; this may lie in the future.
     */
    private final AtomicLong lastRequestTime = new AtomicLong();

    /**
     * Serialises topUp, so concurrent top-ups do not both see the same shortfall.
     */
    private final Lock refillLock = new ReentrantLock();
    private final Lock itemsLock = new ReentrantLock();

    protected LoaderPool(String name, int targetSize, int maxSize, int initialDelay, int intervalSeconds) {
        super(name);
        this.targetSize = targetSize;
        this.maxSize = maxSize;
        this.initialDelay = initialDelay;
        this.intervalSeconds = intervalSeconds;
    }

    @Override
    public void setServers(String[] servers) {
        super.setServers(servers);

        for (T item : items) item.destroy();
        items.clear();
        pendingCount.set(0);
        // The preload is scheduled after initialDelay seconds rather than run at once.
        TaskExecutor.scheduleSeconds(this::preload, initialDelay);
    }

    public int size() {
        return items.size();
    }

    public void preload() {
        scheduleRefill();
    }

    /**
     * Returns the first stored item that isEligible rejects. If none is rejected, it returns the
     * oldest item only when more than maxSize are stored, and otherwise null. Unlike takeEligible,
     * it schedules no refill.
     */
    public T acquire() {
        LogUtils.i(name + StringDecoder.decode(new byte[]{}, "") + items.size());
        try {
            itemsLock.lock();
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                // Returning straight after remove(i) means the index shift from the removal never
                // affects the loop.
                if (!isEligible(item)) return items.remove(i);
            }
            return items.size() > maxSize ? items.remove(0) : null;
        } finally {
            itemsLock.unlock();
        }
    }

    protected abstract boolean isEligible(T t);

    /**
     * Removes the first eligible item, or returns null if there is none. A refill is scheduled in
     * either case.
     */
    public T takeEligible() {
        LogUtils.i(name + StringDecoder.decode(new byte[]{}, "") + items.size());
        try {
            itemsLock.lock();
            T item = null;
            for (int i = 0; i < items.size(); i++) {
                if (isEligible(items.get(i))) {
                    item = items.remove(i);
                    break;
                }
            }
            scheduleRefill();
            return item;
        } finally {
            itemsLock.unlock();
        }
    }

    private void scheduleRefill() {
        LogUtils.i(name + StringDecoder.decode(new byte[]{}, "") + isEmpty());
        // Nothing is scheduled while ServerList reports itself empty.
        if (!isEmpty()) {
            TaskExecutor.execute(this::topUp);
        }
    }

    private void topUp() {
        refillLock.lock();
        try {
            // Pending loads are counted so that loads already in flight are not requested twice.
            // With a target of 9, 4 stored and 2 pending, 3 loads are scheduled.
            int count = items.size() + pendingCount.get();
            LogUtils.i(name + StringDecoder.decode(new byte[]{}, "") + count);
            if (count >= targetSize) {
                LogUtils.i(name + StringDecoder.decode(new byte[]{}, "") + items.size() + StringDecoder.decode(new byte[]{}, "") + pendingCount.get());
            } else {
                scheduleLoads(targetSize - count);
            }
        } finally {
            refillLock.unlock();
        }
    }

    // Spaces successive loads at least intervalSeconds apart.
    private void scheduleLoads(int count) {
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < count; i++) {
            long delayUntil;
            int waitSeconds;
            if (i == 0) {
                // For the first load, if a full interval has passed since the last slot, it starts
                // now. Otherwise it takes the slot last + interval. With an interval of 3, last =
                // 100 and now = 101, the slot is 103 and the wait is 2.
                delayUntil = lastRequestTime.get() + intervalSeconds;
                if (now >= delayUntil) {
                    lastRequestTime.set(now);
                    waitSeconds = 0;
                    delayUntil = now;
                } else {
                    lastRequestTime.set(delayUntil);
                    waitSeconds = (int) (delayUntil - now);
                }
            } else {
                // Later loads atomically take max(last, now) + interval. Continuing the example,
                // the slots are 106 and 109, with waits of 5 and 8.
                delayUntil = lastRequestTime.updateAndGet(last -> nextAllowedTime(now, last));
                waitSeconds = (int) (delayUntil - now);
            }
            LogUtils.i(name + StringDecoder.decode(new byte[]{}, "") + delayUntil + StringDecoder.decode(new byte[]{}, "") + waitSeconds);
            if (waitSeconds == 0) {
                TaskExecutor.execute(this::tryLoad);
            } else {
                TaskExecutor.scheduleSeconds(this::tryLoad, waitSeconds);
            }
            // Each scheduled load is counted as pending, so topUp and tryLoad include it in their
            // totals.
            pendingCount.incrementAndGet();
        }
    }

    private long nextAllowedTime(long now, long last) {
        return Math.max(last, now) + intervalSeconds;
    }

    private void tryLoad() {
        // The server list may have been emptied since scheduling. The skipped load then gives back
        // its pending slot.
        if (isEmpty()) {
            LogUtils.e(name + StringDecoder.decode(new byte[]{}, ""));
            pendingCount.decrementAndGet();
            return;
        }
        int count = pendingCount.get() + items.size();
        // The count includes this load's own pending slot, so the load still runs when the total
        // equals the target. With a target of 3, 2 stored items plus this load give 3 and the load
        // runs; a total of 4 drops it.
        if (count <= targetSize) {
            LogUtils.i(name + StringDecoder.decode(new byte[]{}, "") + pendingCount.get());
            startLoad();
        } else {
            pendingCount.decrementAndGet();
        }
    }

    private void startLoad() {
        String url = next();
        LogUtils.i(name + StringDecoder.decode(new byte[]{}, "") + url);
        T item = createItem(url);
        item.setLoadListener(new BaseAd.AdLoadListener() {
            @Override
            public void onSuccess(String message) {
                LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + items.size() + StringDecoder.decode(new byte[]{}, "") + item);
                // Items rejected by shouldStore are destroyed instead of being kept. The decrement
                // comes after the add, so the stored plus pending total does not dip in between.
                if (shouldStore(item)) items.add(item);
                else item.destroy();
                pendingCount.decrementAndGet();
            }

            @Override
            public void onFailure(String message) {
                LogUtils.e(name + StringDecoder.decode(new byte[]{}, "") + message + StringDecoder.decode(new byte[]{}, "") + items.size());
                // A failed load is not retried here; more loads come only from the next preload or
                // takeEligible.
                pendingCount.decrementAndGet();
                item.destroy();
            }
        });
        // The listener is set before load() starts, so callbacks reach it.
        item.load();
    }

    protected abstract T createItem(String url);

    protected abstract boolean shouldStore(T t);
}
