package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser;

import android.content.Context;
import android.util.Log;

import com.a.a.a.h;
import com.a.a.a.l;
import com.a.a.m;
import com.a.a.n;
import com.a.a.s;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;

public class AppListLoader {
    AppListCallback callback;
    private PrefsStore prefs;
    public interface AppListCallback {
        public void onSplashApps(ArrayList<AppItem> appList);

        public void onExitApps(ArrayList<AppItem> appList);
    }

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
        prefs = PrefsStore.getInstance(context);
        try{
            m requestQueue = l.a(context);
            String url = AppConfig.baseUrl + splashPath+"/"+AppConfig.appId;
            requestQueue.a(new h(0, url,
                    new JSONObject(),
                    new n.b<JSONObject>() {
                        @Override
                        public void a(JSONObject response) {
                            try {
                                Log.e("reponse v splash", response.toString());
                                if(response != null){
                                    prefs.putString("splash1_json", response.toString());
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");
                                    JSONArray dataList = response.getJSONArray("data");
                                    if(dataList != null){
                                        callback = (AppListCallback)context;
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
                    new n.a() {
                        @Override
                        public void a(s error) {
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

    public void loadExitApps(final Context context, String exitPath){
        prefs = PrefsStore.getInstance(context);
        try{
            m requestQueue = l.a(context);
            String url = AppConfig.baseUrl + exitPath+"/"+AppConfig.appId;
            requestQueue.a(new h(0, url,
                    new JSONObject(),
                    new n.b<JSONObject>() {
                        @Override
                        public void a(JSONObject response) {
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
                    new n.a() {
                        @Override
                        public void a(s error) {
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
