package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm;

import android.content.Context;
import android.util.Log;

import com.a.a.a.k;
import com.a.a.a.l;
import com.a.a.m;
import com.a.a.n;
import com.a.a.s;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.PrefsHelper;

public class TokenRegistrar {
    RegistrationCallback callback;

    public void registerDevice(final Context context, final String token) {
        try{
            m requestQueue = l.a(context);
            String url = AppConfig.baseUrl + "/GS/example_studio";
            requestQueue.a(new k(1, url,
                    new n.b<String>() {
                        @Override
                        public void a(String response) {
                            try {
                                Log.e("token","  "+response);
                                if(response != null){
                                    JSONObject jsonResponse = new JSONObject(response);
                                    if(jsonResponse != null){
                                        if (jsonResponse.getBoolean("status")) {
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
                    new n.a() {
                        @Override
                        public void a(s error) {
                            callback = (RegistrationCallback)context;
                            callback.onRegistrationResult(false);
                        }
                    }) {

                @Override
                protected Map<String, String> l() {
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

    public interface RegistrationCallback {
        public void onRegistrationResult(boolean status);
    }
}
