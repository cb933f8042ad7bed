/*
 * Holds NetworkPlan, a mutable pair of network names and a timeout with the same shape as
 * NetworkSelector.SelectionResult.
 */
package com.ads.proguard;

public final class PlanHolder {
    public PlanHolder() {
    }

    public static final class NetworkPlan {
        public String[] networks;
        public long timeout;

        public NetworkPlan(String[] networks, long timeout) {
            this.networks = networks;
            this.timeout = timeout;
        }
    }
}
