package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Stand-in for the push service's topic subscriptions (GcmPubSub): a(token, topic, extras)
 * subscribes by keeping the topic in the SharedPreferences file "gcm_subscriptions"
 * (key = topic, value = token).
 */
public final class b {
    private final SharedPreferences prefs;

    private b(Context context) {
        this.prefs = context.getSharedPreferences("gcm_subscriptions", Context.MODE_PRIVATE);
    }

    public static b a(Context context) {
        return new b(context);
    }

    public void a(String token, String topic, Bundle extras) {
        prefs.edit().putString(topic, token).apply();
    }
}
