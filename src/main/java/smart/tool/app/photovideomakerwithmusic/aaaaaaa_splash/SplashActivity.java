/*
 * The launch screen: onCreate wires Start to photo picking and My videos to the video list, starts
 * MyInstanceIDListenerService on a fresh launch, then runs refreshAdsVisibility once to show or
 * hide the grid of splash apps.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm.MyInstanceIDListenerService;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.photovideomakerwithmusic.activity.ImageSelectionActivity;
import smart.tool.app.photovideomakerwithmusic.activity.VideoListActivity;

/**
 * The launcher: the promo server's splash apps in a grid (hidden offline), "Start" and "My videos".
 * Back opens the exit screen.
 */
public class SplashActivity extends AppGridActivity {

    public void refreshAdsVisibility() {
        // Shows the splash apps held in AppConfig, or, when that list is empty and the device is
        // online with ads on, asks the loader for splashPath.
        refreshGrid(AppConfig.splashApps, false, new Runnable() {
            @Override
            public void run() {
                appListLoader.loadSplashApps(SplashActivity.this, AppConfig.splashPath);
            }
        });
    }

    @Override
    public void onSplashApps(ArrayList<AppItem> appList) {
        // Null becomes an empty list, so an empty result makes the next online refresh load again.
        AppConfig.splashApps = appList == null ? new ArrayList<AppItem>() : appList;
        showApps(AppConfig.splashApps, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appGrid = (GridView) findViewById(R.id.gvApps);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, ImageSelectionActivity.class));
            }
        });
        findViewById(R.id.btnMyVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, VideoListActivity.class));
            }
        });
        // A non-null bundle means the activity is being recreated, as after rotation, so the
        // service starts only on the first creation.
        if (savedInstanceState == null) {
            startService(new Intent(this, MyInstanceIDListenerService.class));
        }
        refreshAdsVisibility();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this screen; the exit prompt's No returns
        // here.
        startActivity(new Intent(this, ExitActivity.class));
    }
}
