/*
 * When the instance-ID token is refreshed, starts RegistrationIntentService to fetch and register
 * a new token, unless the "token" preference flag is already true.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.PrefsHelper;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    private void startTokenRegistration() {
        // TokenRegistrar sets "token" to true after a successful server registration, so later
        // refreshes start nothing.
        if(!PrefsHelper.getBoolean(this, "token")){
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    public void onTokenRefresh() {
        startTokenRegistration();
    }

}
