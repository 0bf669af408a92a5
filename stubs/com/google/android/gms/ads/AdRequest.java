package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdRequest: an empty request made by its Builder.
 */
public final class AdRequest {
    /** The error code reported when there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
