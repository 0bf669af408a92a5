package com.google.android.gms.e;

/** Stand-in for the tasks library's OnSuccessListener. */
public interface d<TResult> {
    void a(TResult result);
}
