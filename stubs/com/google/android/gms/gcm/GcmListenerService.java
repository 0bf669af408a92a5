package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the push service's listener base (GcmListenerService): each start of the service
 * delivers one message. The start intent's "from" string and its extras go to onMessageReceived
 * on a background thread; the service then stops itself for that start.
 */
public abstract class GcmListenerService extends Service {

    /** Called off the main thread with the sender and the message's data. */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String from = intent.getStringExtra("from");
        final Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(from, data);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "gcm-message").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
