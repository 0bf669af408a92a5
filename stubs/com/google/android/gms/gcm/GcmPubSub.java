package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Stand-in for the push service's topic subscriptions (GcmPubSub): subscribe(token, topic, extras)
 * subscribes by keeping the topic in the SharedPreferences file "gcm_subscriptions"
 * (key = topic, value = token).
 */
public final class GcmPubSub {
    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        this.prefs = context.getSharedPreferences("gcm_subscriptions", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String token, String topic, Bundle extras) {
        prefs.edit().putString(topic, token).apply();
    }
}
