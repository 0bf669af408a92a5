package com.a.a;

/**
 * Stand-in for the HTTP library's response callbacks (Volley's Response.Listener and
 * Response.ErrorListener). Both are called on the main thread.
 */
public final class n {
    private n() {
    }

    /** Gets the parsed response. */
    public interface b<T> {
        void a(T response);
    }

    /** Gets the error of a failed request. */
    public interface a {
        void a(s error);
    }
}
