package com.a.a;

import com.android.volley.VolleyError;

/**
 * Stand-in for the HTTP library's request error: a Volley error, with the same message and the
 * Volley error as its cause.
 */
public class s extends VolleyError {
    public s(VolleyError cause) {
        super(cause.getMessage(), cause);
    }
}
