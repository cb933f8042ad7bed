/*
 * Keeps a synchronized queue of interstitial ads. countAvailable walks it under the list's own
 * lock and drops entries whose isValid is false, while takeFirst removes the head without any
 * validity check.
 */
package com.ads.proguard;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AdPool {
    final List<AdxInterstitialAd> items = Collections.synchronizedList(new LinkedList());

    public final int countAvailable() {
        int count = 0;
        // Iterating a synchronizedList needs its monitor held, which also keeps takeFirst from
        // removing during the walk.
        synchronized (this.items) {
            Iterator<AdxInterstitialAd> it = this.items.iterator();
            while (it.hasNext()) {
                if (it.next().isValid()) {
                    count++;
                } else {
                    it.remove();
                }
            }
        }
        return count;
    }

    public final AdxInterstitialAd takeFirst() {
        AdxInterstitialAd first = null;
        synchronized (this.items) {
            if (!this.items.isEmpty()) {
                first = this.items.remove(0);
            }
        }
        return first;
    }
}
