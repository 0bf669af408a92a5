/*
 * Static reads and writes of boolean flags in the default shared preferences; a key never written
 * reads as false, and putBoolean saves in the background through apply.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefsHelper {

    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
