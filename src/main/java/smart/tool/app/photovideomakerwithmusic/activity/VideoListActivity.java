/*
 * The My videos screen: onCreate sets up the toolbar and list, then loadVideos scans the app
 * folder into VideoScanner's static list and binds a new adapter over it. A play action passes the
 * path at that position to VideoPlayActivity, and any return from the player rescans, so the rows
 * follow what is in the folder after playing.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.adapter.VideoListAdapter;
import smart.tool.app.photovideomakerwithmusic.photo_video.util.TypefaceHelper;
import smart.tool.app.photovideomakerwithmusic.util.VideoScanner;

/**
 * "My videos": the videos in the app folder. A row plays its video; its menu views, shares or
 * deletes it.
 */
public class VideoListActivity extends AppCompatActivity implements VideoListAdapter.OnVideoActionListener {
    private static final int REQUEST_PLAY = 1;
    private RecyclerView videoList;

    /** Scans the app folder anew; the rows show that same list. */
    private void loadVideos() {
        // Cleared first, so the list holds only what this scan finds.
        VideoScanner.videoPaths.clear();
        VideoScanner.scanVideos(FileUtils.APP_FOLDER);
        // The adapter gets the same list object that onVideoAction indexes, so a row's position
        // picks its own path.
        videoList.setAdapter(new VideoListAdapter(this, VideoScanner.videoPaths, this));
    }

    @Override
    public void onVideoAction(int position) {
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, VideoScanner.videoPaths.get(position));
        startActivityForResult(intent, REQUEST_PLAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: any return from the player rescans.
        if (requestCode == REQUEST_PLAY) {
            loadVideos();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("My Videos");
        TypefaceHelper.setTypeface(this, title);
        videoList = (RecyclerView) findViewById(R.id.rvVideoList);
        videoList.setLayoutManager(new GridLayoutManager(this, 1));
        loadVideos();
    }
}
