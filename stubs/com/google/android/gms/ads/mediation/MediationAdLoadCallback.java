// Stand-in for Google Mobile Ads' MediationAdLoadCallback: how an adapter tells the mediation host that its ad
// loaded (the host answers with the callback for the ad's later events) or failed.
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);

    void onFailure(String error);
}
