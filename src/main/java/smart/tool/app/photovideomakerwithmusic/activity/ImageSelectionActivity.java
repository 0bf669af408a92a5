/*
 * Photo picking: onCreate reads the isFromPreview flag, loads every image the media store lists
 * into AppConfig.allAlbums, then binds three lists that redraw one another on taps: albums, the
 * chosen album's photos and the tray of picks. The picks live in AppConfig's static selection, so
 * they outlast this screen and the preview reads them directly; Done checks their count before
 * leaving.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.photo_video.adapter.AlbumAdapter;
import smart.tool.app.photovideomakerwithmusic.photo_video.adapter.ImageByAlbumAdapter;
import smart.tool.app.photovideomakerwithmusic.photo_video.adapter.ImageSelectionAdapter;
import smart.tool.app.photovideomakerwithmusic.photo_video.adapter.ItemClickListener;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;
import smart.tool.app.photovideomakerwithmusic.photo_video.util.TypefaceHelper;

/**
 * Picks photos album by album into a tray. Done opens the preview, or, when opened from the
 * preview to add photos, goes back to it.
 */
public class ImageSelectionActivity extends AppCompatActivity {
    /** The fewest photos a video is made of. */
    private static final int MIN_IMAGES = 3;
    /**
     * True when the preview started this screen, which makes Done return a result instead of
     * opening a second preview.
     */
    public boolean isFromPreview;
    private AppConfig state = new AppConfig();
    private ImageByAlbumAdapter imageByAlbumAdapter;
    private ImageSelectionAdapter selectionAdapter;

    /**
     * Fills AppConfig.allAlbums from the device's images, keyed by album name (so that AlbumAdapter's
     * sort gives name order). A photo already picked keeps its ImageData, so its count still shows.
     */
    private void loadAlbums() {
        // Picks indexed by path; if two picks share a path, the later one is the one reused below.
        HashMap<String, ImageData> picked = new HashMap<>();
        for (ImageData image : state.getSelectedImages()) {
            picked.put(image.imagePath, image);
        }
        // Cleared first so that a reload does not list each image twice.
        AppConfig.allAlbums.clear();
        String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        // Newest images come first, and each album keeps that order because images are appended as
        // read.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor the albums stay empty, and onCreate then leaves the lists unbound.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 1 is DATA, the file path, and column 0 the bucket name, in the order of
            // projection.
            String path = cursor.getString(1);
            // Reusing the picked ImageData keeps its selectionCount on the new album lists.
            ImageData image = picked.get(path);
            if (image == null) {
                image = new ImageData();
                // Albums are keyed by bucket display name, so two folders with the same name fall
                // into one album.
                image.albumId = cursor.getString(0);
                image.folderName = image.albumId;
                image.imagePath = path;
            }
            ArrayList<ImageData> album = AppConfig.allAlbums.get(image.albumId);
            if (album == null) {
                album = new ArrayList<>();
                AppConfig.allAlbums.put(image.albumId, album);
            }
            album.add(image);
        }
        cursor.close();
    }

    private void done() {
        // With two picks this shows the toast and stays; three or more may leave.
        if (state.getSelectedImages().size() < MIN_IMAGES) {
            Toast.makeText(this, "Please select at least " + MIN_IMAGES + " images", Toast.LENGTH_SHORT).show();
        } else if (isFromPreview) {
            // The preview re-renders on return from this screen whatever the result code, so the
            // code changes nothing there.
            setResult(RESULT_OK);
            finish();
        } else {
            // This screen is not finished, so back from the preview returns here with the picks
            // intact.
            startActivity(new Intent(this, VideoPreviewActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        isFromPreview = getIntent().getBooleanExtra("isFromPreview", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("Select Images");
        TypefaceHelper.setTypeface(this, title);
        toolbar.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        loadAlbums();
        // AlbumAdapter needs one album to select, so with no photo the screen stays empty.
        if (AppConfig.allAlbums.isEmpty()) {
            return;
        }
        AlbumAdapter albumAdapter = new AlbumAdapter(this);
        imageByAlbumAdapter = new ImageByAlbumAdapter(this);
        selectionAdapter = new ImageSelectionAdapter(this);
        // Tapping an album redraws the photo grid.
        albumAdapter.setItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object data) {
                imageByAlbumAdapter.notifyDataSetChanged();
            }
        });
        // A tap in the grid changes the picks, so the tray is redrawn.
        imageByAlbumAdapter.setItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object data) {
                selectionAdapter.notifyDataSetChanged();
            }
        });
        // A tap in the tray changes the picks too, so the grid's counts are redrawn.
        selectionAdapter.setItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object data) {
                imageByAlbumAdapter.notifyDataSetChanged();
            }
        });
        // Albums and tray scroll sideways in one row; the photo grid has three columns.
        setList(R.id.rvAlbum, albumAdapter, new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        setList(R.id.rvImageByAlbum, imageByAlbumAdapter, new GridLayoutManager(this, 3));
        setList(R.id.rvSelectedImage, selectionAdapter, new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
    }

    private void setList(int id, RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = (RecyclerView) findViewById(id);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }
}
