/*
 * Posts the device token and app id as form parameters to the backend with Volley and reports the
 * result to the caller. The caller is reached by casting the passed Context to
 * RegistrationCallback, so that context must implement the interface. A result of true requires a
 * JSON reply whose "status" is true, and that path also sets the "token" preference flag. A
 * network error, an unparsable body or a false status reports false.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.PrefsHelper;

public class TokenRegistrar {
    /**
     * Reassigned from the context before each report; it carries no state between calls.
     */
    RegistrationCallback callback;

    public void registerDevice(final Context context, final String token) {
        try{
            // A new Volley queue is created on each call; Volley delivers the listener callbacks
            // on the main thread.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            String url = AppConfig.baseUrl + "/GS/example_studio";
            requestQueue.add(new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("token","  "+response);
                                if(response != null){
                                    JSONObject jsonResponse = new JSONObject(response);
                                    if(jsonResponse != null){
                                        // getBoolean throws a JSONException when "status" is
                                        // missing or not a boolean, and the catch below turns that
                                        // into a false result.
                                        if (jsonResponse.getBoolean("status")) {
                                            // This flag is what MyInstanceIDListenerService checks
                                            // before starting another registration.
                                            PrefsHelper.putBoolean(context, "token", true);
                                            callback = (RegistrationCallback)context;
                                            callback.onRegistrationResult(true);
                                        } else {
                                            callback = (RegistrationCallback)context;
                                            callback.onRegistrationResult(false);
                                        }

                                    }else{
                                        callback = (RegistrationCallback)context;
                                        callback.onRegistrationResult(false);
                                    }

                                }else{
                                    callback = (RegistrationCallback)context;
                                    callback.onRegistrationResult(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback = (RegistrationCallback)context;
                                callback.onRegistrationResult(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback = (RegistrationCallback)context;
                            callback.onRegistrationResult(false);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("app_id", AppConfig.appId);
                    params.put("device_token", token);
                    return params;
                }

            });
        }catch(Exception e){
            e.printStackTrace();
            callback = (RegistrationCallback)context;
            callback.onRegistrationResult(false);
        }
    }

    /**
     * Implemented by the Context passed to registerDevice, which receives true only after a
     * confirmed server registration.
     */
    public interface RegistrationCallback {
        public void onRegistrationResult(boolean status);
    }
}
