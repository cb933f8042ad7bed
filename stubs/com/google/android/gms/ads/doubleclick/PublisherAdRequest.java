// Stand-in for Google Ad Manager's PublisherAdRequest: a request for one ad (fails only after AdRequest.failNextLoad).
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
