/*
 * Global mutable settings for the promotion backend: the app id and URL pieces used to build
 * request addresses, and links that AppListLoader overwrites from each server reply.
 * isNetworkAvailable reports whether an active network is connected and returns false when there
 * is none.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;

public class AppConfig {
    /**
     * Appended to the splash and exit request URLs and sent as app_id when a token is registered.
     */
    public static String appId = "YOUR_APP_ID";
    public static String baseUrl = "https://promo.example/dj/service";
    public static String splashPath = "/app_link/example_studio_splash";
    public static String exitPath = "/app_link/example_studio_exit";
    /**
     * Empty until AppListLoader copies privacy_link and ac_link from a server reply.
     */
    public static String privacyLink = "";
    public static String acLink = "";
    public static boolean adsEnabled = true;

    public static ArrayList<AppItem> splashApps = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();

    public static  Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
