/*
 * Forwards every broadcast it receives to the activity it was built with. It calls
 * refreshAdsVisibility on SplashActivity, onNetworkChanged on ExitActivity, or refreshAppList on
 * VideoPlayActivity. The no-argument constructor leaves the host null, so an instance created that
 * way does nothing when a broadcast arrives.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.ExitActivity;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.SplashActivity;
import smart.tool.app.photovideomakerwithmusic.activity.VideoPlayActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context hostActivity;
    public NetworkChangeReceiver(){

    }
    public NetworkChangeReceiver(Context hostActivity){
        this.hostActivity = hostActivity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never inspected; any broadcast this receiver is registered for triggers
        // the host's refresh.
        if(hostActivity instanceof SplashActivity){
            ((SplashActivity)hostActivity).refreshAdsVisibility();
        }else if(hostActivity instanceof ExitActivity){
            ((ExitActivity)hostActivity).onNetworkChanged();
        }else if(hostActivity instanceof VideoPlayActivity){
            ((VideoPlayActivity)hostActivity).refreshAppList();
        }
    }
}
