/*
 * Fetches the splash and exit lists of promoted apps from the backend with Volley GET requests and
 * returns parsed AppItem lists to the caller. Each URL is baseUrl + path + "/" + appId. On a
 * reply, the raw JSON is cached in PrefsStore, privacy_link and ac_link are copied into AppConfig,
 * and the "data" array is parsed. Results reach the caller by casting the passed Context to
 * AppListCallback, so the context must implement it. onSplashApps or onExitApps receives the list,
 * or null when the request, the reply or the parsing fails.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;

public class AppListLoader {
    AppListCallback callback;
    private PrefsStore prefs;
    /**
     * A null list signals failure; an empty "data" array yields an empty list rather than null.
     */
    public interface AppListCallback {
        public void onSplashApps(ArrayList<AppItem> appList);

        public void onExitApps(ArrayList<AppItem> appList);
    }

    /**
     * Builds one AppItem per array element from application_name, application_link and icon_link.
     * A missing key or a non-object element anywhere makes the whole result null, not a partial
     * list; a null array also ends in the catch and returns null.
     */
    public ArrayList<AppItem> parseApps(JSONArray dataList){
        ArrayList<AppItem> appList = new ArrayList<>();
        try{

            for(int i = 0; i<dataList.length(); i++){
                AppItem appItem = new AppItem();
                appItem.setName(dataList.getJSONObject(i).getString("application_name"));
                appItem.setLink(dataList.getJSONObject(i).getString("application_link"));
                appItem.setIconLink(dataList.getJSONObject(i).getString("icon_link"));
                appList.add(appItem);
            }
            return appList;

        }catch(Exception e){
            return null;
        }
    }

    public void loadSplashApps(final Context context, String splashPath){
        // Kept in a field so the asynchronous listener below can reach the store after this method
        // returns.
        prefs = PrefsStore.getInstance(context);
        try{
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            // For example, with splashPath "/a" and appId "X" the request goes to baseUrl +
            // "/a/X".
            String url = AppConfig.baseUrl + splashPath+"/"+AppConfig.appId;
            requestQueue.add(new JsonObjectRequest(Request.Method.GET, url,
                    new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v splash", response.toString());
                                if(response != null){
                                    // The raw reply is cached before any field is read, so it is
                                    // saved even if the parsing below fails.
                                    prefs.putString("splash1_json", response.toString());
                                    // getString throws when a key is missing, so the flow jumps to
                                    // the catch and reports null; privacyLink may already have
                                    // been updated by then while acLink has not.
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");
                                    // getJSONArray throws rather than returning null when "data"
                                    // is absent, so that case is also reported as null through the
                                    // catch.
                                    JSONArray dataList = response.getJSONArray("data");
                                    if(dataList != null){
                                        callback = (AppListCallback)context;
                                        // parseApps can itself return null, which the caller then
                                        // receives as a failure.
                                        callback.onSplashApps(parseApps(dataList));
                                        return;
                                    }

                                }else{
                                    callback = (AppListCallback)context;
                                    callback.onSplashApps(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                callback = (AppListCallback)context;
                                callback.onSplashApps(null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error", "Error: "
                                    + error.getMessage());
                            callback = (AppListCallback)context;
                            callback.onSplashApps(null);
                        }
                    }));
        }catch(Exception e){
            e.printStackTrace();
            callback = (AppListCallback)context;
            callback.onSplashApps(null);
        }
    }

    /**
     * Works the same way as loadSplashApps but caches under "exit_json" and reports through
     * onExitApps. Both methods overwrite the AppConfig links, so the links come from whichever
     * reply arrives last.
     */
    public void loadExitApps(final Context context, String exitPath){
        prefs = PrefsStore.getInstance(context);
        try{
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            String url = AppConfig.baseUrl + exitPath+"/"+AppConfig.appId;
            requestQueue.add(new JsonObjectRequest(Request.Method.GET, url,
                    new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v exit", response.toString());
                                if(response != null){
                                    prefs.putString("exit_json", response.toString());
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");
                                    JSONArray dataList = response.getJSONArray("data");
                                    if(dataList != null){
                                        callback = (AppListCallback)context;
                                        callback.onExitApps(parseApps(dataList));
                                        return;
                                    }

                                }else{
                                    callback = (AppListCallback)context;
                                    callback.onExitApps(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback = (AppListCallback)context;
                                callback.onExitApps(null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error", "Error: "
                                    + error.getMessage());
                            callback = (AppListCallback)context;
                            callback.onExitApps(null);
                        }
                    }));
        }catch(Exception e){
            e.printStackTrace();
            callback = (AppListCallback)context;
            callback.onExitApps(null);
        }
    }


}
