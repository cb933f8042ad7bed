/*
 * Holds loaded banner holders in a synchronized list that BannerAdLoader fills directly and reads
 * through poll and countValid. Every compound step locks the list itself.
 */
package com.ads.proguard;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class BannerAdQueue {
    /**
     * The loader adds new holders at index 0, so poll returns the newest first.
     */
    final List<BannerAdHolder> items = Collections.synchronizedList(new LinkedList<BannerAdHolder>());

    /**
     * Counts valid banners and drops and destroys expired ones while counting.
     */
    public int countValid() {
        int result = 0;
        synchronized (items) {
            Iterator<BannerAdHolder> iterator = items.iterator();
            while (iterator.hasNext()) {
                BannerAdHolder ad = iterator.next();
                if (ad.isValid()) {
                    result++;
                } else {
                    iterator.remove();
                    ad.destroy();
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the queue is empty. Otherwise it removes the head under the list lock.
     */
    public BannerAdHolder poll() {
        synchronized (items) {
            if (items.isEmpty()) {
                return null;
            }
            return items.remove(0);
        }
    }
}
