/*
 * Plays a finished video whose path arrives in the launching intent, lets the user pause, scrub
 * and share it, and shows a horizontal list of promoted apps and an interstitial ad. onCreate sets
 * up and loads the ad, then binds views, reads the path and wires the listeners, in that order.
 * Play and pause callbacks from the custom video view start and stop a runnable that reposts
 * itself every 100 ms to keep the seek bar and time labels in step with the player. A network
 * receiver is registered in onResume and unregistered in onPause. refreshAppList fills the app
 * list from loaded data when online, or from cached JSON in preferences when offline.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppListLoader;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.NetworkChangeReceiver;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.PrefsStore;
import smart.tool.app.photovideomakerwithmusic.adapter.PromoAdapter;
import smart.tool.app.photovideomakerwithmusic.photo_video.util.TypefaceHelper;
import smart.tool.app.photovideomakerwithmusic.view.MyVideoView;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, AppListLoader.AppListCallback, MyVideoView.OnPlayPauseListener
{
    private Toolbar toolbar;
    private MyVideoView videoView;
    private TextView positionText, durationText;
    private ImageView ivPlayPause;
    private SeekBar seekBar;
    /**
     * Created while the activity is constructed, so it posts to the main thread, where the views
     * may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Set by the completion listener to stop the progress loop, and cleared when the user starts
     * playback again, so the loop can run once more.
     */
    private boolean completed;
    private int currentPosition;
    private File videoFile;
    private String videoPath;
    private InterstitialAd interstitialAd;
    private AppListLoader dataParser;
    private PrefsStore configStore;
    private NetworkChangeReceiver networkReceiver;
    private RecyclerView appList;
    private PromoAdapter adapter;

    /**
     * Each tick copies the player position to the seek bar and labels, then reposts itself 100 ms
     * later. The chain ends only when completed is true or the callback is removed;
     * startProgressUpdates removes any pending tick first, so two chains never run at once.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!completed) {
                currentPosition = videoView.getCurrentPosition();
                // Adds a fixed 100 per tick rather than measuring real time, so this is only a
                // count of ticks times 100.
                elapsedMillis += 100;
                positionText.setText(FileUtils.formatDuration(videoView.getCurrentPosition()));
                durationText.setText((FileUtils.formatDuration(videoView.getDuration())));
                seekBar.setProgress(currentPosition);
                handler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Boxed Long, so each += creates a new object.
     */
    private Long elapsedMillis = Long.valueOf(0L);

    /**
     * The ad unit id comes from a string resource; the listener reloads the ad each time one is
     * closed.
     */
    private void setupInterstitialAd(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        this.interstitialAd.setAdListener(new AdListener() {

            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            public void b() {
                super.b();
            }

            public void onAdClosed() {
                super.onAdClosed();
                // Once the ad is closed, the next one is requested, so an ad is loaded again for
                // the following showInterstitialAd.
                loadInterstitialAd();
            }

            public void d() {
                super.d();
            }

            public void e() {
                super.e();
            }

            public void f() {
                super.f();
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException when no app with that package is installed,
     * which is turned into false here.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * A new adapter is built on every call, so each refresh replaces the whole list rather than
     * merging into it.
     */
    private void showAppList(ArrayList<AppItem> apps)
    {
        this.appList.setVisibility(View.VISIBLE);
        this.adapter = new PromoAdapter(this, apps);
        this.appList.setAdapter(this.adapter);
        Log.i("jj", "setRecyclerView: " + this.adapter.getItemCount());
    }

    /**
     * The list layout can only be set after appList is found, and setupToolbar and setListeners
     * rely on these fields, so onCreate calls this method first.
     */
    private void bindViews()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        videoView = (MyVideoView) findViewById(R.id.videoView);
        positionText = (TextView) findViewById(R.id.tvDuration1);
        durationText = (TextView) findViewById(R.id.tvDuration);
        ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
        seekBar = (SeekBar) findViewById(R.id.sbVideo);
        deleteTempImages();
        appList = (RecyclerView)findViewById(R.id.rvApplist1);
        setupAppListLayout();
    }

    // Removes image files larger than 1 KB from the temp image folder
    private void deleteTempImages()
    {
        // The folder name is appended to the shared app folder path from the ffmpeg helper.
        File tempFolder = new File(FileUtils.APP_FOLDER + "/.temp_image");
        if (tempFolder.exists())
        {
            // listFiles returns null when the path is not a readable directory, which is the case
            // handled by the else branch.
            File[] files = tempFolder.listFiles();
            if (files != null)
            {
                // Files of 1024 bytes or less are kept and only logged. Because the name test uses
                // contains, a name such as x.jpg.tmp also counts as an image.
                for (int i = files.length - 1; i >= 0; i--)
                {
                    String path = files[i].toString();
                    File file = files[i];
                    Log.d(file.length() + "", file.length() + "");
                    if (file.length() > 1024L)
                    {
                        if (path.contains(".jpg") || path.contains(".png") || path.contains(".jpeg"))
                        {
                            file.delete();
                        }
                    }
                    else
                    {
                        Log.i("Invalid Video", "Delete Video");
                    }
                    System.out.println(path);
                }
            }
            else
            {
                System.out.println("Empty Folder");
            }
        }
    }

    private void setupToolbar()
    {
        setSupportActionBar(this.toolbar);
        // The launching intent must carry the video path under EXTRA_TEXT, because new File with a
        // null path throws. videoFile is what the share actions attach.
        this.videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        this.videoFile = new File(this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
        // The built-in title is hidden, so the custom title view inside the toolbar is the only
        // title shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView mText=(TextView)this.toolbar.findViewById(R.id.toolbar_title);
        mText.setText("SHARE");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TypefaceHelper.setTypeface(this, mText);
    }

    private void setListeners() {
        this.videoView.setOnPlayPauseListner(this);
        // Once prepared, the seek bar maximum is set to the duration in milliseconds, so progress
        // values equal player positions and onStopTrackingTouch can seek to them directly.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                try {
                    // Seeking to 100 ms shows an early frame instead of a blank view before
                    // playback starts.
                    mediaPlayer.seekTo(100);
                    seekBar.setMax(mediaPlayer.getDuration());
                    calculateSeekPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                    positionText.setText(FileUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                    durationText.setText(FileUtils.formatDuration(mediaPlayer.getDuration()));
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        findViewById(R.id.imgFacebook).setOnClickListener(this);
        findViewById(R.id.imgWhatsApp).setOnClickListener(this);
        findViewById(R.id.imgInstagram).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        this.videoView.setOnClickListener(this);
        this.ivPlayPause.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        // At completion, both labels show the full duration, the progress loop is stopped, and the
        // play icon fades back in so the user can replay.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                completed = true;
                handler.removeCallbacks(progressUpdater);
                positionText.setText(FileUtils.formatDuration(mediaPlayer.getDuration()));
                durationText.setText(FileUtils.formatDuration(mediaPlayer.getDuration()));
                if ((handler != null) && (progressUpdater != null)) {
                    handler.removeCallbacks(progressUpdater);
                }
                AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                fadeIn.setDuration(500L);
                fadeIn.setFillAfter(true);
                ivPlayPause.startAnimation(fadeIn);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        ivPlayPause.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
    private void setupAppListLayout()
    {
        this.appList.setHasFixedSize(true);
        // One row with horizontal orientation makes the list scroll sideways as a single strip.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        this.appList.setLayoutManager(layoutManager);
    }

    /**
     * Returns true only when the active network is connected or connecting and either the wifi or
     * the mobile network reports the same. Any other network type counts as offline here.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void loadAds() {
        // AppListLoader reports its results through onSplashApps on this activity, which is passed
        // as the callback.
        this.dataParser.loadSplashApps(this, AppConfig.splashPath);
    }

    private void loadSplashConfig() {
        // Offline fallback: reads app data cached in preferences under this key. A null or empty
        // value leaves the list untouched.
        String configJson = this.configStore.getString("splash1_json");
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject jObj = new JSONObject(configJson);
                // optString returns an empty string for a missing key, so the isEmpty check keeps
                // the current links when the cache lacks them.
                if (jObj.optString("ac_link") != null && !TextUtils.isEmpty(jObj.optString("ac_link"))) {
                    AppConfig.acLink = jObj.optString("ac_link");
                }
                if (jObj.optString("privacy_link") != null && !TextUtils.isEmpty(jObj.optString("privacy_link"))) {
                    AppConfig.privacyLink = jObj.optString("privacy_link");
                }
                // getJSONArray throws when data is missing or not an array. The catch below then
                // skips showing the list.
                JSONArray jsonArray = jObj.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    showAppList(this.dataParser.parseApps(jsonArray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void loadInterstitialAd()
    {
        if (this.interstitialAd != null)
        {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
    private void showInterstitialAd() {
        if ((interstitialAd != null) && (interstitialAd.isLoaded())) {
            interstitialAd.show();
        }
    }
    /**
     * Truncates to whole seconds before scaling. For example, percent 50 and duration 125000 give
     * 125 s times 0.5, which is 62.5, cut to 62 and returned as 62000 ms.
     */
    public int calculateSeekPosition(int percent, int durationMillis) {
        int seconds = durationMillis / 1000;
        double fraction = percent / 100.0D;
        return 1000 * (int) (seconds * fraction);
    }

    /**
     * Limits the send intent to the given package so only that app can take the video. If the
     * package is not installed, a toast names the app instead.
     */
    public void shareToApp(String packageName, String app) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(this.videoFile));
        shareIntent.setType("video/mp4");
        if (isPackageInstalled(packageName, this)) {
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "Share Video"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSplashApps(ArrayList<AppItem> splashApps) {
        // A null or empty result is replaced by a new empty list stored globally, so later reads
        // of AppConfig.splashApps see a list, and the list view still becomes visible, showing
        // nothing.
        if (splashApps != null && splashApps.size() > 0) {
            AppConfig.splashApps = splashApps;
        } else {
            AppConfig.splashApps = new ArrayList<>();
            splashApps = AppConfig.splashApps;
        }

        showAppList(splashApps);
    }

    @Override
    public void onExitApps(ArrayList<AppItem> exitApps) {

    }

    /**
     * Called by the video view when playback pauses: stops the progress ticks and fades the play
     * icon in. fillAfter keeps it fully opaque after the fade.
     */
    @Override
    public void onPaused() {
        if ((this.handler != null) && (this.progressUpdater != null)) {
            this.handler.removeCallbacks(this.progressUpdater);
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(500L);
        fadeIn.setFillAfter(true);
        this.ivPlayPause.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                VideoPlayActivity.this.ivPlayPause.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called when playback starts: restarts the progress ticks and fades the icon out. It is made
     * INVISIBLE at the end so it no longer shows over the video.
     */
    @Override
    public void onPlaying() {
        startProgressUpdates();
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(500L);
        fadeOut.setFillAfter(true);
        this.ivPlayPause.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                VideoPlayActivity.this.ivPlayPause.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                VideoPlayActivity.this.ivPlayPause.setVisibility(View.VISIBLE);
            }
        });
    }

    public void startProgressUpdates() {
        try {
            handler.removeCallbacks(this.progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first tick runs 100 ms after the call, not immediately.
        this.handler.postDelayed(this.progressUpdater, 100L);
    }

    /**
     * When online, a fresh load is started and any apps already held in AppConfig are shown
     * straight away. Otherwise the cached JSON from preferences is used.
     */
    public void refreshAppList() {
        if (isNetworkAvailable()) {
            loadAds();
            if (AppConfig.splashApps.size() > 0) {
                showAppList(AppConfig.splashApps);
            } else {
                loadAds();
            }
        } else {
            loadSplashConfig();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is requested after finish, while the activity still exists until it is destroyed.
        setResult(RESULT_OK);
        finish();
        showInterstitialAd();
    }
    @Override
    public void onClick(View view)
    {
        // Any view not listed falls through to the default case and does nothing.
        switch (view.getId())
        {
            default:
                return;
            case R.id.imgFacebook:
                shareToApp("com.facebook.katana", "Facebook");
                return;
            case R.id.imgInstagram:
                shareToApp("com.instagram.android", "Instagram");
                return;
            // The general share is not tied to one package, and it adds text with the app name and
            // a store link alongside the video.
            case R.id.imgShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(this.videoFile));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share Video"));
                return;
            case R.id.imgWhatsApp:
                shareToApp("com.whatsapp", "Whatsapp");
                return;
            // The icon, the clicker overlay and the video itself all toggle play and pause.
            // Starting clears completed so the progress loop can run again after the end was
            // reached.
            case R.id.ivPlayPause:
            case R.id.list_item_video_clicker:
            case R.id.videoView:
                if (this.videoView.isPlaying())
                {
                    this.videoView.pause();
                    return;
                }
                this.videoView.start();
                this.completed = false;
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // The ad is created and its first load requested here, so one may be ready by the time the
        // user leaves.
        setupInterstitialAd(this);
        loadInterstitialAd();
        dataParser = new AppListLoader();
        configStore = PrefsStore.getInstance(this);
        bindViews();
        setupToolbar();
        setListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.home_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Stopping playback and removing pending ticks keeps the runnable from touching the player
     * after the activity is gone.
     */
    @Override
    protected void onDestroy()
    {
        videoView.stopPlayback();
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home leaves the screen the same way back does: it sets the result, finishes, then shows
        // the interstitial if one is loaded.
        if (item.getItemId() == R.id.menu_home)
        {
            setResult(RESULT_OK);
            finish();
            showInterstitialAd();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The receiver was created in onResume, so each unregister here matches one register and a new
     * receiver is made each time the activity resumes.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        videoView.pause();
        unregisterReceiver(networkReceiver);
    }
    /**
     * Changes during a drag are not applied; the position is set only when the drag ends in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Ticks stop while the user drags, so the loop does not move the thumb out from under their
     * finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Seeks to the released position in milliseconds. Ticks resume only if the video is still
     * playing; a paused video keeps the loop stopped.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        currentPosition = seekBar.getProgress();
        videoView.seekTo(seekBar.getProgress());
        if (videoView.isPlaying()) {
            startProgressUpdates();
        }
    }
}
