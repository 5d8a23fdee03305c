/*
 * Provides a bounded map used as a bitmap cache. As an access-ordered LinkedHashMap, it moves an
 * entry to the end on each get and put, and removeEldestEntry drops the least recently used entry
 * once size passes maxCapacity, recycling its bitmap first. clear, containsKey, get, put and size
 * take a shared ReentrantLock, while inherited methods such as remove do not.
 */
package fish.util;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class LruBitmapCache extends LinkedHashMap {
    private final Lock lock = new ReentrantLock();
    private int maxCapacity;

    public LruBitmapCache(int maxCapacity) {
        // The true flag orders entries by access: with capacity 2, putting a and b, getting a,
        // then putting c evicts b.
        super(8, 0.75F, true);
        this.maxCapacity = maxCapacity;
    }

    public final void clear() {
        try {
            this.lock.lock();
            super.clear();
            return;
        } finally {
            this.lock.unlock();
        }
    }

    public final boolean containsKey(Object key) {
        try {
            this.lock.lock();
            boolean contains = super.containsKey(key);
            return contains;
        } finally {
            this.lock.unlock();
        }
    }

    public final Object get(Object key) {
        try {
            this.lock.lock();
            Object value = super.get(key);
            return value;
        } finally {
            this.lock.unlock();
        }
    }

    public final Object put(Object key, Object value) {
        try {
            this.lock.lock();
            Object previous = super.put(key, value);
            return previous;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * LinkedHashMap calls this after each insertion, while put still holds the lock; the calls to
     * size() re-enter that lock, which works because ReentrantLock allows the same thread to lock
     * it again.
     */
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        if (size() > this.maxCapacity) {
            StringBuilder message = new StringBuilder().append(
                    "size() > maxCapacity, size=").append(size()).append(",maxCapacity=").append(this.maxCapacity);
            Logger.logInfo("CacheBitmap", message.toString());
            Object value = eldest.getValue();
            if ((value instanceof Bitmap)) {
                Logger.logInfo("CacheBitmap", "removeEldestEntry key=" + eldest.getKey());
                ((Bitmap) eldest.getValue()).recycle();
                // The bitmap is recycled and the value cleared before the map removes the entry,
                // so nothing can reach a live bitmap through that entry.
                eldest.setValue(null);
            }
        }
        // Returning true makes the map remove this one eldest entry, so each put evicts at most
        // one entry.
        return size() > this.maxCapacity;
    }

    public final int size() {
        try {
            this.lock.lock();
            int count = super.size();
            return count;
        } finally {
            this.lock.unlock();
        }
    }
}
