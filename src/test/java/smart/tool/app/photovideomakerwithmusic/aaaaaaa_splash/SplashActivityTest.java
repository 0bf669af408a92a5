/*
 * Drives SplashActivity and ExitActivity under Robolectric against PromoServer, which serves the
 * promoted app lists. The tests check what the grids show and where taps and buttons lead. They
 * also check how network changes and the ads switch hide or show the grids, and how a missing or
 * malformed list ends. The grids fill from other threads, so each check waits on the main looper
 * through shownGrid before reading rows.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import promo.PromoServer;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.TestSupport;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm.MyInstanceIDListenerService;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppListLoader;
import smart.tool.app.photovideomakerwithmusic.activity.ImageSelectionActivity;
import smart.tool.app.photovideomakerwithmusic.activity.VideoListActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void reset() throws Exception {
        TestSupport.resetImageLoader();
        // The lists and switches are static, so a value left by an earlier test would otherwise
        // carry over.
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
        AppConfig.adsEnabled = true;
        // The same id names the server's data folder in
        // serverErrorOrMalformedAnswerLeavesEmptyList.
        AppConfig.appId = "YOUR_APP_ID";
    }

    @After
    public void stopServer() {
        PromoServer.stop();
        // Set back here too, since offlineHidesGridAndOnlineShowsItAgain turns ads off.
        AppConfig.adsEnabled = true;
    }

    private static GridView shownGrid(Activity activity, int count) {
        GridView grid = (GridView) activity.findViewById(R.id.gvApps);
        // Waits until the adapter holds count items and the grid has created a child for each, so
        // rows can be read and clicked; a count of 0 waits for an empty adapter.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count
                && grid.getChildCount() == count);
        return grid;
    }

    private static void setOnline(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null info means offline; the broadcast lets the screens react, and idling the main
        // looper delivers it before the caller checks.
        shadowOf(cm).setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo currentNetwork() {
        // Taken before going offline, so the test can restore Robolectric's default network.
        return ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    @Test
    public void launcherShowsSplashAppsAndLeadsOn() throws Exception {
        PromoServer.startAsProxy();
        // setup() runs the activity to the resumed state; the controller is kept so it can be
        // recreated later.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        GridView grid = shownGrid(splash, 3);
        // Each row shows its name and then Install, in the order the server gives.
        assertEquals(Arrays.asList("Red Notes", "Install", "Green Steps", "Install", "Blue Weather", "Install"),
                TestSupport.shownTexts(grid));

        // Clicking position 1 opens that app's store page through ACTION_VIEW.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.promo.greensteps",
                link.getDataString());

        // getNextStartedActivity hands back started intents one at a time, in order, so each check
        // sees only the screen its own button started.
        splash.findViewById(R.id.btnStart).performClick();
        assertEquals(ImageSelectionActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.btnMyVideos).performClick();
        assertEquals(VideoListActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Token registration is set going once, not again when the screen is recreated.
        assertEquals(MyInstanceIDListenerService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedService());
    }

    @Test
    public void backShowsExitApps() throws Exception {
        PromoServer.startAsProxy();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is expected to start ExitActivity; that intent is then reused to build it.
        splash.onBackPressed();
        Intent toExit = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), toExit.getComponent().getClassName());

        // Built from the intent that SplashActivity sent, as the system would build it.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        GridView grid = shownGrid(exit, 3);
        assertEquals(Arrays.asList("Yellow Timer", "Install", "Purple Puzzle", "Install", "Cyan Compass", "Install"),
                TestSupport.shownTexts(grid));
        // Exit rows blink their "Install".
        assertTrue(grid.getChildAt(0).findViewById(R.id.txtInstall).getAnimation() != null);
        // Position 2 leads to the third app's store page.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("https://play.google.com/store/apps/details?id=example.promo.cyancompass",
                shadowOf(exit).getNextStartedActivity().getDataString());

        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        // A fresh ExitActivity is built because the first one is already finishing after No.
        ExitActivity again = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        again.findViewById(R.id.btnYes).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void offlineHidesGridAndOnlineShowsItAgain() throws Exception {
        PromoServer.startAsProxy();
        NetworkInfo online = currentNetwork();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GridView grid = shownGrid(splash, 3);

        // Going offline hides the grid; coming back online shows it again with its three apps.
        setOnline(null);
        assertEquals(View.GONE, grid.getVisibility());
        setOnline(online);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());

        // The exit screen opened offline hides its grid, and loads its apps once online.
        setOnline(null);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        GridView exitGrid = (GridView) exit.findViewById(R.id.gvApps);
        assertEquals(View.GONE, exitGrid.getVisibility());
        setOnline(online);
        assertEquals(View.VISIBLE, exitGrid.getVisibility());
        shownGrid(exit, 3);

        // With ads off the grid hides even online.
        AppConfig.adsEnabled = false;
        setOnline(online);
        assertEquals(View.GONE, exitGrid.getVisibility());
    }

    @Test
    public void serverErrorOrMalformedAnswerLeavesEmptyList() throws Exception {
        // No splash.json: the server answers 404; exit.json has an entry without link and icon.
        File data = tmp.newFolder("data");
        // The folder name matches the appId set in reset.
        File app = new File(data, "apps/YOUR_APP_ID");
        app.mkdirs();
        Files.writeString(new File(app, "exit.json").toPath(), "{\"privacy_link\": \"\", \"ac_link\": \"\","
                + " \"data\": [{\"application_name\": \"No Link\"}]}");
        PromoServer.startAsProxy(data);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for an empty grid also shows that the adapter was set in spite of the 404.
        shownGrid(splash, 0);
        assertTrue(AppConfig.splashApps.isEmpty());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        shownGrid(exit, 0);
        // The entry without a link and an icon is expected to be dropped, which leaves no app.
        assertTrue(AppConfig.exitApps.isEmpty());
    }

    @Test
    public void parseAppsReadsEachEntry() throws Exception {
        ArrayList<AppItem> apps = new AppListLoader().parseApps(new JSONArray(
                "[{\"application_name\": \"A\", \"application_link\": \"http://a\", \"icon_link\": \"http://a.png\"},"
                + " {\"application_name\": \"B\", \"application_link\": \"http://b\", \"icon_link\": \"http://b.png\"}]"));
        // Entries keep their order, and each field comes from its own key.
        assertEquals(2, apps.size());
        assertEquals("B", apps.get(1).getName());
        assertEquals("http://b", apps.get(1).getLink());
        assertEquals("http://b.png", apps.get(1).getIconLink());
        // An empty array gives an empty list rather than null.
        assertTrue(new AppListLoader().parseApps(new JSONArray()).isEmpty());
    }
}
