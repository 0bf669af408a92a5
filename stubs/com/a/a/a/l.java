package com.a.a.a;

import android.content.Context;

import com.a.a.m;
import com.android.volley.toolbox.Volley;

/** Stand-in for the HTTP library's queue factory: a(context) starts a new Volley request queue. */
public final class l {
    private l() {
    }

    public static m a(Context context) {
        return new m(Volley.newRequestQueue(context));
    }
}
