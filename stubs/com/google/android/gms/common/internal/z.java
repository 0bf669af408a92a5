package com.google.android.gms.common.internal;

import android.os.Looper;

/** Stand-in for the common library's Preconditions. */
public final class z {
    private z() {
    }

    /** Refuses to run on the main thread. */
    public static void a() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
    }

    /** Refuses null: returns obj, or throws NullPointerException with the message. */
    public static <T> T a(T obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }
}
