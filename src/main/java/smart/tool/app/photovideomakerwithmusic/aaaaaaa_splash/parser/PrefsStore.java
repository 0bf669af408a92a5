/*
 * Process-wide singleton around a private SharedPreferences file named after the app_name string,
 * used to cache JSON replies as strings. Every getInstance call stores the application context and
 * the file name again, even though the instance itself is created only once.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser;

import android.content.Context;
import android.content.SharedPreferences;

import smart.tool.app.photovideomakerwithmusic.R;

public class PrefsStore {
    private static PrefsStore instance;
    private static Context appContext;

    public static String prefsName;

    public static PrefsStore getInstance(Context context) {
        appContext = context.getApplicationContext();
        prefsName = context.getString(R.string.app_name);
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    public String getString(String key) {
        // Returns an empty string both when the key is absent and when no context has been stored
        // yet.
        if (appContext != null) {
            SharedPreferences pref = appContext.getSharedPreferences(prefsName, appContext.MODE_PRIVATE);
            return pref.getString(key, "");
        }
        return "";
    }

    public void putString(String key, String value) {
        SharedPreferences pref = appContext.getSharedPreferences(prefsName, appContext.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        // commit writes to storage synchronously on the calling thread before returning.
        edit.commit();
    }

}
