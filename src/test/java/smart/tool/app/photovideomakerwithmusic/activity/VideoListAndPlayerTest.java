/*
 * Robolectric tests drive the saved-videos list and the video player through clicks, menus,
 * dialogs, activity results and connectivity broadcasts, then check what the screens show and
 * which intents they start. setUp clears the shared static state: it empties and recreates
 * FileUtils.APP_FOLDER, clears VideoScanner.videoPaths and AppConfig.splashApps, and starts
 * PromoServer as a proxy, which tearDown stops. Each test writes zero-filled files of chosen sizes
 * into that folder and opens the screens the way the app does. Helpers find a list row by its
 * text, unwrap the intent inside a share chooser, fake wifi and mobile states, and store a cached
 * promo answer in PrefsStore.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smart.tool.app.photovideomakerwithmusic.TestSupport.shownTexts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import promo.PromoServer;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.TestSupport;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.SplashActivity;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.PrefsStore;
import smart.tool.app.photovideomakerwithmusic.util.VideoScanner;
import smart.tool.app.photovideomakerwithmusic.view.MyVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoListAndPlayerTest {
    /**
     * Names the promo row must show once a connected wifi or mobile network lets it load from
     * PromoServer; the order matters because the row's texts are compared with equals.
     */
    private static final List<String> SERVER_APPS = Arrays.asList("Red Notes", "Green Steps", "Blue Weather");

    @Before
    public void setUp() throws Exception {
        TestSupport.resetImageLoader();
        // video() writes straight into APP_FOLDER without creating directories, so the folder is
        // recreated after each wipe.
        FileUtils.delete(FileUtils.APP_FOLDER);
        FileUtils.APP_FOLDER.mkdirs();
        // The scanner keeps its paths in a static list, so a path left from an earlier test would
        // show up as an extra row.
        VideoScanner.videoPaths.clear();
        AppConfig.splashApps = new ArrayList<>();
        PromoServer.startAsProxy();
    }

    @After
    public void tearDown() {
        PromoServer.stop();
    }

    @Test
    public void myVideosListsPlaysRescansAndDeletes() throws Exception {
        File alpha = video("alpha.mp4", 2048);
        File beta = video("beta.mp4", 2048);
        // Not listed: 1 KB or less, or not .mp4.
        video("tiny.mp4", 1024);
        video("notes.txt", 2048);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btnMyVideos).performClick();
        // The list is built from the intent the splash screen started, so it gets the same extras
        // the app would pass.
        Activity list = Robolectric.buildActivity(VideoListActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        View rows = list.findViewById(R.id.rvVideoList);
        // Sorting makes the check independent of scan order; tiny.mp4 (exactly 1024 bytes) and
        // notes.txt must be absent.
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4"), sorted(shownTexts(rows)));

        // row() returns the parent of beta's title, so the thumbnail clicked is the one in beta's
        // row.
        row(rows, "beta.mp4").findViewById(R.id.thumbnail).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player takes the file path from EXTRA_TEXT, the same extra that player() fills.
        assertEquals(beta.getPath(), play.getStringExtra(Intent.EXTRA_TEXT));
        // Back from the player the folder is scanned anew, without doubling the rows.
        video("gamma.mp4", 2048);
        // receiveResult calls the list's onActivityResult; gamma.mp4, written after the first
        // scan, must now appear once beside the other two.
        shadowOf(list).receiveResult(play, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4", "gamma.mp4"), sorted(shownTexts(rows)));

        row(rows, "alpha.mp4").findViewById(R.id.overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the delete item, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
        // Choosing delete only opens a confirmation, so the file must still be on disk here.
        assertTrue(alpha.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper after the confirmation, so the removal and the list
        // refresh happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alpha.exists());
        assertEquals(Arrays.asList("beta.mp4", "gamma.mp4"), sorted(shownTexts(rows)));
    }

    @Test
    public void playerShowsMediaTimesSeeksPlaysPausesAndGoesHome() throws Exception {
        File clip = video("clip.mp4", 2048);
        VideoPlayActivity player = player(clip);
        MyVideoView videoView = (MyVideoView) player.findViewById(R.id.videoView);
        TextView position = (TextView) player.findViewById(R.id.tvDuration1);
        TextView duration = (TextView) player.findViewById(R.id.tvDuration);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.sbVideo);
        View button = player.findViewById(R.id.ivPlayPause);
        // The bar's "Home" reads light on it.
        ArrayList<View> home = new ArrayList<>();
        player.findViewById(R.id.toolbar).findViewsWithText(home, "Home", View.FIND_VIEWS_WITH_TEXT);
        // A luminance above 0.5 means light text; white, for example, gives 1.0.
        assertTrue(Color.luminance(((TextView) home.get(0)).getCurrentTextColor()) > 0.5f);
        // Robolectric's VideoView opens no MediaPlayer: prepare one on the source VideoView would use
        // (setDataSource(context, Uri.parse(path), headers)) and hand it to the prepared listener.
        assertEquals(clip.getPath(), shadowOf(videoView).getVideoPath());
        Uri uri = Uri.parse(clip.getPath());
        // MediaInfo(65000, 0) gives this data source a 65000 ms duration and no preparation delay,
        // so prepare() below finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player, uri, null), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(player, uri, null);
        media.prepare();
        // The view's duration is set as well, so reads that go through the VideoView also give 65
        // s.
        shadowOf(videoView).setDuration(media.getDuration());
        shadowOf(videoView).getOnPreparedListener().onPrepared(media);
        assertEquals("00:00", position.getText().toString());
        // 65000 ms is 1 min 5 s, shown as "01:05"; the bar counts milliseconds, so its max equals
        // the duration.
        assertEquals("01:05", duration.getText().toString());
        assertEquals(65000, seekBar.getMax());

        button.performClick();
        assertTrue(videoView.isPlaying());
        // The user lets go of the bar at 30 s; the ticks follow the video.
        seekBar.setProgress(30000);
        // The activity itself is the bar's listener; on release it seeks the video to the bar's
        // progress.
        player.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the fade
        // 30000 ms shows as "00:30", and while the video plays the play/pause button has faded
        // out.
        assertEquals(30000, videoView.getCurrentPosition());
        assertEquals("00:30", position.getText().toString());
        assertEquals(View.INVISIBLE, button.getVisibility());

        // A tap on the video area pauses it and brings the button back after the fade.
        player.findViewById(R.id.list_item_video_clicker).performClick();
        assertFalse(videoView.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the fade
        assertEquals(View.VISIBLE, button.getVisibility());

        // No messaging app is installed in this test, so this button shows a toast instead of
        // starting a share.
        player.findViewById(R.id.imgWhatsApp).performClick();
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());

        // Home finishes with RESULT_OK, the result the list answers with a rescan.
        shadowOf(player).clickMenuItem(R.id.menu_home);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void shareGoesToTheInstalledAppOrAnyAppAndBackFinishesOk() throws Exception {
        File clip = video("clip.mp4", 2048);
        VideoPlayActivity player = player(clip);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing the package lets the activity's package lookup find it, so its button targets
        // that app directly.
        shadowOf(player.getPackageManager()).installPackage(facebook);

        player.findViewById(R.id.imgFacebook).performClick();
        Intent share = sharedIntent(player);
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(Uri.fromFile(clip), share.getParcelableExtra(Intent.EXTRA_STREAM));
        player.findViewById(R.id.imgShare).performClick();
        share = sharedIntent(player);
        assertNull(share.getPackage());
        assertEquals(Uri.fromFile(clip), share.getParcelableExtra(Intent.EXTRA_STREAM));

        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void promoRowNeedsWifiOrMobileElseShowsTheCachedApps() throws Exception {
        VideoPlayActivity player = player(video("clip.mp4", 2048));
        View row = player.findViewById(R.id.rvApplist1);
        // Connected, but of a type that is neither wifi nor mobile.
        NetworkInfo ethernet = network(ConnectivityManager.TYPE_ETHERNET, true);
        // Offline with nothing cached the row stays hidden.
        networkChange(null, false, false);
        assertEquals(View.GONE, row.getVisibility());
        // The cache is read only on the next broadcast, which is why the same offline change is
        // sent again.
        cache("Cached One", "Cached Two");
        networkChange(null, false, false);
        assertEquals(Arrays.asList("Cached One", "Cached Two"), shownTexts(row));
        // Connected, but neither by wifi nor by mobile: still the cache.
        cache("Wired Cache");
        // Each cache() call overwrites the stored answer, so only "Wired Cache" shows.
        networkChange(ethernet, false, false);
        assertEquals(Collections.singletonList("Wired Cache"), shownTexts(row));

        networkChange(network(ConnectivityManager.TYPE_WIFI, true), true, false);
        // The server's answer arrives asynchronously, so waitFor polls until the row matches.
        TestSupport.waitFor(() -> shownTexts(row).equals(SERVER_APPS));
        cache("Offline Cache");
        networkChange(null, false, false);
        // Offline again after a successful fetch, the row falls back to the cache, not to the list
        // it last fetched.
        assertEquals(Collections.singletonList("Offline Cache"), shownTexts(row));
        networkChange(network(ConnectivityManager.TYPE_MOBILE, true), false, true);
        TestSupport.waitFor(() -> shownTexts(row).equals(SERVER_APPS));
    }

    /**
     * Zero-filled file of the given size; sizes matter because the list skips files of 1024 bytes
     * or less.
     */
    private static File video(String name, int size) throws IOException {
        File file = new File(FileUtils.APP_FOLDER, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Opens the player as the list does, with the path in EXTRA_TEXT, and takes it through create,
     * start and resume.
     */
    private static VideoPlayActivity player(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra(Intent.EXTRA_TEXT, video.getPath());
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    private static View row(View rows, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view may carry the name, and its parent is taken as the row, so the name
        // view must sit directly in the row layout.
        rows.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (View) found.get(0).getParent();
    }

    private static List<String> sorted(List<String> texts) {
        // Sorts in place and returns the same list, so it can wrap shownTexts inline.
        Collections.sort(texts);
        return texts;
    }

    /**
     * Share buttons start a chooser whose EXTRA_INTENT holds the real share intent; this consumes
     * one started activity.
     */
    private static Intent sharedIntent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static NetworkInfo network(int type, boolean connected) {
        // State and detailed state always agree; the subtype is 0 and the network is marked
        // available.
        return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                type, 0, true, connected ? State.CONNECTED : State.DISCONNECTED);
    }

    /** Sets the networks and sends the broadcast the system sends when they change. */
    private static void networkChange(NetworkInfo active, boolean wifi, boolean mobile) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(active);
        // Wifi and mobile are both set on every call, so a state from an earlier call never
        // lingers.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the connectivity receiver on the main looper before the caller checks the
        // row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a splash answer with these apps as the last one fetched. */
    private static void cache(String... names) throws JSONException {
        // Builds {"data":[...]} with one entry per name, holding the name, store link and icon
        // link that the promo row reads.
        JSONArray data = new JSONArray();
        for (String name : names) {
            data.put(new JSONObject().put("application_name", name)
                    .put("application_link", "https://play.google.com/").put("icon_link", ""));
        }
        PrefsStore.getInstance(RuntimeEnvironment.getApplication())
                .putString("splash1_json", new JSONObject().put("data", data).toString());
    }
}
