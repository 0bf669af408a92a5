package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.adapter.AppListAdapter;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppListLoader;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.NetworkChangeReceiver;

/**
 * Asks before leaving, over the promo server's exit apps. "Yes" closes the app, "No" goes back.
 */
public class ExitActivity extends Activity implements AppListLoader.AppListCallback {
    private GridView appGrid;
    private AppListLoader appListLoader = new AppListLoader();
    private NetworkChangeReceiver networkReceiver;

    /**
     * Online with ads enabled the grid shows the exit apps, loading them first when none are held
     * yet; offline it hides.
     */
    public void onNetworkChanged() {
        if (AppConfig.isNetworkAvailable(this) && AppConfig.adsEnabled) {
            appGrid.setVisibility(View.VISIBLE);
            if (AppConfig.exitApps.size() > 0) {
                showApps(AppConfig.exitApps);
            } else {
                appListLoader.loadExitApps(this, AppConfig.exitPath);
            }
        } else {
            appGrid.setVisibility(View.GONE);
        }
    }

    private void showApps(final ArrayList<AppItem> apps) {
        appGrid.setAdapter(new AppListAdapter(this, apps, true));
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SplashActivity.openLink(ExitActivity.this, apps.get(position).getLink());
            }
        });
    }

    @Override
    public void onSplashApps(ArrayList<AppItem> appList) {
    }

    @Override
    public void onExitApps(ArrayList<AppItem> appList) {
        AppConfig.exitApps = appList == null ? new ArrayList<AppItem>() : appList;
        showApps(AppConfig.exitApps);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        appGrid = (GridView) findViewById(R.id.gvApps);
        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        onNetworkChanged();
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
}
