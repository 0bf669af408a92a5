package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.adapter.AppListAdapter;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm.MyInstanceIDListenerService;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppListLoader;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.NetworkChangeReceiver;
import smart.tool.app.photovideomakerwithmusic.activity.ImageSelectionActivity;
import smart.tool.app.photovideomakerwithmusic.activity.VideoListActivity;

/**
 * The launcher: the promo server's splash apps in a grid (hidden offline), "Start" and "My videos".
 * Back opens the exit screen.
 */
public class SplashActivity extends Activity implements AppListLoader.AppListCallback {
    private GridView appGrid;
    private AppListLoader appListLoader = new AppListLoader();
    private NetworkChangeReceiver networkReceiver;

    /**
     * Online with ads enabled the grid shows the splash apps, loading them first when none are
     * held yet; offline it hides.
     */
    public void refreshAdsVisibility() {
        if (AppConfig.isNetworkAvailable(this) && AppConfig.adsEnabled) {
            appGrid.setVisibility(View.VISIBLE);
            if (AppConfig.splashApps.size() > 0) {
                showApps(AppConfig.splashApps);
            } else {
                appListLoader.loadSplashApps(this, AppConfig.splashPath);
            }
        } else {
            appGrid.setVisibility(View.GONE);
        }
    }

    private void showApps(final ArrayList<AppItem> apps) {
        appGrid.setAdapter(new AppListAdapter(this, apps, false));
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLink(SplashActivity.this, apps.get(position).getLink());
            }
        });
    }

    static void openLink(Activity activity, String link) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSplashApps(ArrayList<AppItem> appList) {
        AppConfig.splashApps = appList == null ? new ArrayList<AppItem>() : appList;
        showApps(AppConfig.splashApps);
    }

    @Override
    public void onExitApps(ArrayList<AppItem> appList) {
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
        if (savedInstanceState == null) {
            startService(new Intent(this, MyInstanceIDListenerService.class));
        }
        refreshAdsVisibility();
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
    }
}
