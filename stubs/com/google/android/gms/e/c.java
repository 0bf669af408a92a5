package com.google.android.gms.e;

/** Stand-in for the tasks library's OnFailureListener. */
public interface c {
    void a(Exception exception);
}
