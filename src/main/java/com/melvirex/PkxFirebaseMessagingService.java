/*
 * Passes the application context and the tag "fore" to AdReporter each time a push message
 * arrives.
 */
package com.melvirex;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ads.proguard.AdReporter;

public class PkxFirebaseMessagingService extends FirebaseMessagingService {

    public PkxFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AdReporter.report(getApplicationContext(),"fore");
    }
}
