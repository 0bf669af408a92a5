/*
 * On the IntentService worker thread, fetches a GCM token for the app's sender id, sends it to the
 * backend through TokenRegistrar, and subscribes it to the "global" topic. The server's answer
 * arrives later through onRegistrationResult, which stores the outcome under "sentTokenToServer"
 * and stops the service.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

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
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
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
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on the network. Any failure here or while subscribing falls into the
            // catch, which writes false to the default shared preferences.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            registerWithServer(token);
            // The subscription runs as soon as the registration request is queued, without waiting
            // for the server's answer.
            subscribeToTopics(token);
        } catch (Exception e) {
            pref.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }
}
