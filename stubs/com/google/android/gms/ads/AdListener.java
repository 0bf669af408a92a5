package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdListener: callbacks of an interstitial ad. All empty; the
 * stand-in only ever calls onAdFailedToLoad.
 */
public class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void onAdClosed() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
