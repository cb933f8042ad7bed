// Stand-in for Firebase Cloud Messaging's push message: the extras of the delivering intent.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    public final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }
}
