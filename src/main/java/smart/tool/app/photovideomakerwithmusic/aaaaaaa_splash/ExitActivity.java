/*
 * The exit prompt: onCreate wires Yes and No, then calls onNetworkChanged once, so the grid of
 * exit apps starts shown or hidden for the current connection, with exitMode true passed to the
 * grid's adapter.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser.AppConfig;

/**
 * Asks before leaving, over the promo server's exit apps. "Yes" closes the app, "No" goes back.
 */
public class ExitActivity extends AppGridActivity {

    public void onNetworkChanged() {
        // Reuses the exit apps already held in AppConfig; only while that list is empty does it
        // ask the loader for exitPath.
        refreshGrid(AppConfig.exitApps, true, new Runnable() {
            @Override
            public void run() {
                appListLoader.loadExitApps(ExitActivity.this, AppConfig.exitPath);
            }
        });
    }

    @Override
    public void onExitApps(ArrayList<AppItem> appList) {
        // A null result is stored as an empty list, so the next online refresh asks the loader
        // again.
        AppConfig.exitApps = appList == null ? new ArrayList<AppItem>() : appList;
        showApps(AppConfig.exitApps, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        appGrid = (GridView) findViewById(R.id.gvApps);
        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity also ends the activities below this one in the task that share
                // its affinity.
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
}
