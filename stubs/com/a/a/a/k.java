package com.a.a.a;

import com.a.a.n;
import com.a.a.s;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Stand-in for the HTTP library's string request, handed on to Volley's StringRequest: the
 * response body as a String; l() gives the form parameters sent as the body (none by default).
 */
public class k extends StringRequest {

    public k(int method, String url, final n.b<String> listener, final n.a errorListener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.a(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.a(new s(error));
            }
        });
    }

    /** The form parameters of the request; null for none. */
    protected Map<String, String> l() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        return l();
    }
}
