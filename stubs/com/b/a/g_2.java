package com.b.a;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the image loader's entry point, handed on to Glide 3: a(...) and b(...) give the
 * loader (j_2) bound to the activity or context, as Glide.with does.
 */
public final class g_2 {
    private g_2() {
    }

    public static j_2 a(Activity activity) {
        return new j_2(Glide.with(activity));
    }

    public static j_2 a(Context context) {
        return new j_2(Glide.with(context));
    }

    public static j_2 b(Context context) {
        return new j_2(Glide.with(context));
    }
}
