package com.google.android.gms.d;

import android.support.v4.a.e;

/**
 * Abstract, so only subclasses are instantiated; adds only the name string a to e.
 */
public abstract class a extends e {
    private static String a = "GCoreWakefulBroadcastReceiver";
}
