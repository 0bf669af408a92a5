package com.google.android.gms.e;

/** Stand-in for the tasks library's OnCanceledListener. */
public interface a {
    void a();
}
