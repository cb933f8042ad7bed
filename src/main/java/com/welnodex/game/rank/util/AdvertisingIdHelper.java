/*
 * Reads the device advertising id by binding to the advertising-id service of the package named in
 * the intent and making one raw binder call on it. getAdvertisingId binds with a fresh connection
 * and blocks until that connection's callback drops the binder into a one-slot queue. It then
 * wraps the binder in a proxy whose getId sends the request, and unbinds in a finally block.
 */
package com.welnodex.game.rank.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

public final class AdvertisingIdHelper {
    public static String getAdvertisingId(Context context) throws Exception {
        AdIdServiceConnection serviceConnection;

        // Ad ID should be fetched in a background thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return "";
        }

        // Throws if the Google Play Store is not installed.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);

        serviceConnection = new AdIdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        boolean result = context.bindService(intent,
                serviceConnection,
                Context.BIND_AUTO_CREATE);

        if (result) {
            try {
                // the connection can hand out its binder only once
                if (serviceConnection.bound) {
                    throw new IllegalStateException();
                }
                serviceConnection.bound = true;
                AdIdBinderProxy binderProxy;
                // take() waits with no timeout until onServiceConnected has put the binder into
                // the queue, which holds at most one.
                binderProxy = new AdIdBinderProxy(serviceConnection.binderQueue.take());
                return binderProxy.getId(); // advertising id
            } finally {
                // Runs whether getId returns or throws, so the binding made above is released in
                // both cases.
                context.unbindService(serviceConnection);
            }
        }

        return "";
    }

    static final class AdIdServiceConnection
            implements ServiceConnection {
        boolean bound = false;
        final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        private AdIdServiceConnection() {
        }

        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        public final void onServiceDisconnected(ComponentName name) {
            // do nothing
        }
    }


    static final class AdIdBinderProxy implements IInterface {
        private IBinder remote;

        public AdIdBinderProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public final IBinder asBinder() {
            return remote;
        }

        /**
         * Builds a request parcel holding only the interface token, sends it as the first
         * transaction code and reads the id string from the reply. readException rethrows any
         * exception the service wrote ahead of the string, and both parcels return to the pool
         * even when transact fails.
         */
        public final String getId() throws RemoteException {
            String id;
            Parcel data;
            Parcel reply;
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }
    }
}
