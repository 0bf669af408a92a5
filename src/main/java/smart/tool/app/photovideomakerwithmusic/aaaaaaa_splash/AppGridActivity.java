package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.adapter.AppListAdapter;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppListLoader;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.NetworkChangeReceiver;

/**
 * What the launcher and exit screens share: a grid of the promo server's apps, shown online with
 * ads enabled and hidden offline, kept up to date by NetworkChangeReceiver while resumed.
 */
abstract class AppGridActivity extends Activity implements AppListLoader.AppListCallback {
    protected GridView appGrid;
    protected AppListLoader appListLoader = new AppListLoader();
    private NetworkChangeReceiver networkReceiver;

    /**
     * Online with ads enabled the grid shows the apps, or, when none are held yet, asks for them
     * with load; offline it hides.
     */
    protected void refreshGrid(ArrayList<AppItem> apps, boolean exitMode, Runnable load) {
        if (AppConfig.isNetworkAvailable(this) && AppConfig.adsEnabled) {
            appGrid.setVisibility(View.VISIBLE);
            if (apps.size() > 0) {
                showApps(apps, exitMode);
            } else {
                load.run();
            }
        } else {
            appGrid.setVisibility(View.GONE);
        }
    }

    /** Shows the apps; a tap opens the app's link. */
    protected void showApps(final ArrayList<AppItem> apps, boolean exitMode) {
        appGrid.setAdapter(new AppListAdapter(this, apps, exitMode));
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getLink())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSplashApps(ArrayList<AppItem> appList) {
    }

    @Override
    public void onExitApps(ArrayList<AppItem> appList) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }
}
