package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.PrefsHelper;

public class RegistrationIntentService extends IntentService implements TokenRegistrar.RegistrationCallback{

    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void registerWithServer(String token) {
        TokenRegistrar tokenRegistrar = new TokenRegistrar();
        tokenRegistrar.registerDevice(this, token);
    }
    private void subscribeToTopics(String token) {
        com.google.android.gms.gcm.b pubSub = com.google.android.gms.gcm.b.a(this);
        for (String topic : TOPICS) {
            pubSub.a(token, "/topics/" + topic, null);
        }
    }

    @Override
    public void onRegistrationResult(boolean status) {
        PrefsHelper.putBoolean(this, "sentTokenToServer", status);
        stopSelf();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            com.google.android.gms.iid.a instanceID = com.google.android.gms.iid.a.c(this);
            String token = instanceID.a(getString(R.string.gcm_defaultSenderId), "GCM", null);
            registerWithServer(token);
            subscribeToTopics(token);
        } catch (Exception e) {
            pref.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }
}
