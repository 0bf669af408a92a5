package com.google.android.gms.d;

import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Abstract, so only subclasses are instantiated; adds only the name string a to
 * WakefulBroadcastReceiver.
 */
public abstract class GCoreWakefulBroadcastReceiver extends WakefulBroadcastReceiver {
    private static String a = "GCoreWakefulBroadcastReceiver";
}
