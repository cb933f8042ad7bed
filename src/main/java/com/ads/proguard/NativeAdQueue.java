/*
 * Holds NativeAdWrapper items in a synchronized list and hands them out from the head. Every
 * compound step locks the list.
 */
package com.ads.proguard;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class NativeAdQueue {
    final List<NativeAdWrapper> items = Collections.synchronizedList(new LinkedList<NativeAdWrapper>());

    /**
     * Counts valid items and removes invalid ones. Unlike BannerAdQueue, the removed items are not
     * destroyed.
     */
    public int countValid() {
        int result = 0;
        synchronized (items) {
            Iterator<NativeAdWrapper> iterator = items.iterator();
            while (iterator.hasNext()) {
                NativeAdWrapper ad = iterator.next();
                if (ad.isValid()) {
                    result++;
                } else {
                    iterator.remove();
                }
            }
        }
        return result;
    }

    /**
     * Returns null on an empty queue. Otherwise it removes and returns the head entry.
     */
    public NativeAdWrapper poll() {
        synchronized (items) {
            if (items.isEmpty()) {
                return null;
            }
            return items.remove(0);
        }
    }

}
