/*
 * Robolectric tests for push notifications and device-token registration, run against a local
 * PromoServer proxy. push() delivers a message to MyGcmListenerService, which turns each entry of
 * its "apps" JSON array into one notification; shown() inflates a notification's remote views so
 * text() can read them. The token tests start MyInstanceIDListenerService, take the
 * RegistrationIntentService intent it starts, and run that intent. They then check what the server
 * recorded and what shared preferences hold. Results arrive later, so the tests poll with
 * TestSupport.waitFor instead of asserting at once.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import promo.PromoServer;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.TestSupport;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PushAndTokenTest {
    /**
     * JUnit gives each test its own folder and deletes it afterwards, so data written for the
     * server cannot leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every posted notification, so tests can fetch one by its id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void reset() {
        // Notifications take ids from this static counter in array order, and the tests look them
        // up as 1 and 2. Without this reset, an earlier test's pushes would shift those ids.
        MyGcmListenerService.notificationId = 1;
        // The registration form's app_id and the server path apps/YOUR_APP_ID/register.json both
        // depend on this value.
        AppConfig.appId = "YOUR_APP_ID";
    }

    @After
    public void stopServer() {
        // Stopped after every test so each test's startAsProxy begins a server of its own.
        PromoServer.stop();
    }

    /**
     * For example, pushApp("beta", "banner.png") yields message "Try beta" and app_name "beta",
     * which the notification later shows as description and title. The play link ends in the same
     * name.
     */
    private static String pushApp(String name, String banner) {
        return "{\"message\": \"Try " + name + "\", \"banner_url\": \"" + banner + "\", \"icon_url\": \"\","
                + " \"play_link\": \"https://play.google.com/store/apps/details?id=" + name + "\","
                + " \"app_name\": \"" + name + "\"}";
    }

    /** Delivers a push message (apps null: none in it) and returns the running service. */
    private static ServiceController<MyGcmListenerService> push(String apps) {
        Intent message = new Intent().putExtra("from", "/topics/global");
        // A null leaves the extra out entirely, which is a separate case from an empty string or
        // "[]".
        if (apps != null) {
            message.putExtra("apps", apps);
        }
        // startCommand(0, 1) passes flags 0 and start id 1, handing the intent to onStartCommand
        // as a real start would.
        return Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    /** The notification's content as it shows. */
    private View shown(int id) {
        Notification n = notifications.getNotification(id);
        // The parent FrameLayout lets the remote views inflate into a real hierarchy, so
        // findViewById works on the result.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pushShowsOneNotificationPerApp() throws Exception {
        PromoServer.startAsProxy();
        push("[" + pushApp("alpha", "banner.png") + ", " + pushApp("beta", "banner.png") + "]");
        // Both notifications are posted asynchronously, so the test waits for the count to reach
        // two before reading them.
        TestSupport.waitFor(() -> notifications.getAllNotifications().size() == 2);

        // Id 2 is "beta" because ids follow array order starting from the reset counter.
        View second = shown(2);
        assertEquals("beta", text(second, R.id.txtAppName));
        assertEquals("Try beta", text(second, R.id.txtAppDescription));
        ImageView banner = (ImageView) second.findViewById(R.id.ivAppImage);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A width of 160 shows that the banner served by the proxy was decoded and set, not just
        // that the view is visible.
        assertEquals(160, banner.getDrawable().getIntrinsicWidth());
        assertEquals("alpha", text(shown(1), R.id.txtAppName));

        // The content intent's saved Intent is what a tap would fire: a VIEW of the app's store
        // link.
        Intent tap = shadowOf(notifications.getNotification(2).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=beta", tap.getDataString());
    }

    @Test
    public void pushWithoutBannerOrApps() throws Exception {
        PromoServer.startAsProxy();
        // Messages without apps show nothing (the service stops itself once each is handled).
        for (String apps : new String[] {null, "", "[]"}) {
            ServiceController<MyGcmListenerService> service = push(apps);
            // Waiting for each service to stop itself proves the message was fully handled before
            // the test checks that nothing was posted.
            TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        }
        assertTrue(notifications.getAllNotifications().isEmpty());

        // The proxy does not serve missing.png, so the banner fails to load.
        push("[" + pushApp("gamma", "missing.png") + "]");
        // The notification still gets id 1, which shows the three empty messages used up no ids.
        TestSupport.waitFor(() -> notifications.getAllNotifications().size() == 1);
        View shown = shown(1);
        assertEquals("gamma", text(shown, R.id.txtAppName));
        // A banner that fails to load hides the image view entirely instead of leaving an empty
        // slot.
        assertEquals(View.GONE, shown.findViewById(R.id.ivAppImage).getVisibility());
    }

    /** Starts the instance-id listener as its stand-in is started; returns the service it starts, if any. */
    private Intent refreshToken() {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void tokenRegistersWithServer() throws Exception {
        PromoServer.startAsProxy();
        Intent registration = refreshToken();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        // The "token" flag turns true only once the server has accepted the registration.
        TestSupport.waitFor(() -> PrefsHelper.getBoolean(app, "token"));

        // The token is read from the "iid" preferences, so the test can compare it with what the
        // server and the topic subscription received.
        String token = app.getSharedPreferences("iid", Context.MODE_PRIVATE).getString("token", null);
        // Exactly one form was posted, and it carries the app id and the same token.
        assertEquals(1, PromoServer.registrations().size());
        Map<String, String> form = PromoServer.registrations().get(0);
        assertEquals("YOUR_APP_ID", form.get("app_id"));
        assertEquals(token, form.get("device_token"));
        // The subscription store maps the global topic to the token, which shows the device
        // subscribed to it.
        assertEquals(token, app.getSharedPreferences("gcm_subscriptions", Context.MODE_PRIVATE)
                .getString("/topics/global", null));
        assertTrue(PrefsHelper.getBoolean(app, "sentTokenToServer"));

        // Once the server has the token, nothing is sent again.
        assertNull(refreshToken());
    }

    @Test
    public void tokenStaysFalseOnStatusFalseOrError() throws Exception {
        // The test writes the server's answer at the path it serves for this app id: a status of
        // false.
        File data = tmp.newFolder("data");
        File answer = new File(data, "apps/YOUR_APP_ID/register.json");
        answer.getParentFile().mkdirs();
        Files.writeString(answer.toPath(), "{\"status\": false}");
        PromoServer.startAsProxy(data);

        Robolectric.buildIntentService(RegistrationIntentService.class, refreshToken()).create().handleIntent();
        // The answer is logged under "token" when it arrives.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("token").isEmpty());
        // The request still reached the server, but the false status leaves the token flag unset.
        assertEquals(1, PromoServer.registrations().size());
        assertFalse(PrefsHelper.getBoolean(app, "token"));

        // No register.json: the server answers 404.
        assertTrue(answer.delete());
        // The controller is kept so the test can ask whether the service stopped itself after the
        // 404.
        IntentServiceController<RegistrationIntentService> service =
                Robolectric.buildIntentService(RegistrationIntentService.class, refreshToken()).create();
        service.handleIntent();
        // Stopping itself marks the failed request as fully handled, so the flag check that
        // follows is not premature.
        TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertFalse(PrefsHelper.getBoolean(app, "token"));
    }
}
