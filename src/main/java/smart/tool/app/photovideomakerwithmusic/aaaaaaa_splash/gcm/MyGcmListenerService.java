/*
 * Receives GCM push messages, reads a JSON array of promoted apps from the "apps" field, and posts
 * one notification for each entry. Each entry takes its id from the static notificationId counter.
 * That id serves as both the notification id and the PendingIntent request code, so entries from
 * separate messages get separate notifications until the process restarts and the counter goes
 * back to 1. Each notification uses a custom RemoteViews layout with an optional banner image
 * downloaded over HTTP. Tapping it opens the entry's play link with ACTION_VIEW.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

import smart.tool.app.photovideomakerwithmusic.R;

public class MyGcmListenerService extends GcmListenerService {

    public static int notificationId = 1;
    public static ArrayList<PushApp> pendingApps = new ArrayList<>();

    private void showNotification(PushApp appItem) {
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification);
        int visibility = View.GONE;
        // The banner is shown only when downloadBitmap returns a bitmap; otherwise the image view
        // stays GONE and only the name and message text appear.
        if(downloadBitmap(appItem.getBannerUrl()) != null){
            rv.setImageViewBitmap(R.id.ivAppImage, downloadBitmap(appItem.getBannerUrl()));
            visibility = View.VISIBLE;
        }
        rv.setViewVisibility(R.id.ivAppImage, visibility);
        rv.setTextViewText(R.id.txtAppName, appItem.getAppName());
        rv.setTextViewText(R.id.txtAppDescription, appItem.getMessage());
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appItem.getPlayLink()));
        // The entry id as request code keeps each notification's PendingIntent distinct;
        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of creating a new
        // one.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, appItem.getId() /* Request code */, appIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_bell_1)
                .setContentTitle(getString(R.string.app_name))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContent(rv);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under the entry id means a later notification with the same id would replace
        // this one.
        notificationManager.notify(appItem.getId(), notificationBuilder.build());
    }

    /**
     * Opens a blocking HTTP connection and decodes the whole stream into a bitmap. It returns null
     * on any IOException, and decodeStream also yields null when the bytes are not a decodable
     * image.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A missing or empty "apps" field means the message is ignored and no notification is
        // shown.
        if(data.getString("apps") != null && !data.getString("apps").equals("")){
            try{
                JSONArray appListArray = new JSONArray(data.getString("apps"));
                if(appListArray != null && appListArray.length() > 0){
                    for(int i = 0; i<appListArray.length(); i++){
                        PushApp appItem = new PushApp();
                        appItem.setMessage(appListArray.getJSONObject(i).getString("message"));
                        // banner_url holds only a file name, which is appended to a fixed image
                        // base path; icon_url is stored exactly as given.
                        appItem.setBannerUrl("https://promo.example/dj/images/"+appListArray.getJSONObject(i).getString("banner_url"));
                        appItem.setIconUrl(appListArray.getJSONObject(i).getString("icon_url"));
                        appItem.setPlayLink(appListArray.getJSONObject(i).getString("play_link"));
                        appItem.setAppName(appListArray.getJSONObject(i).getString("app_name"));
                        // Post-increment: the first entry ever handled gets id 1 and the counter
                        // becomes 2, the next entry gets 2, and so on.
                        appItem.setId(notificationId++);
                        showNotification(appItem);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
