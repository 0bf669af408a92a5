/*
 * The preview: onCreate loads the saved theme into AppConfig.selectedTheme, binds the three lists,
 * calls renderFrames and posts previewTicker. renderFrames clears AppConfig.generatedImages and
 * the theme's frame folder, then starts ImageCreatorService to fill the list, while the ticker on
 * the main thread shows the next entry every FRAME_DELAY and re-renders when
 * AppConfig.imagesChanged is set. Edits, crops and added photos come back through
 * onActivityResult; onDestroy stops the ticker.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.photo_video.adapter.MovieThemeAdapter;
import smart.tool.app.photovideomakerwithmusic.photo_video.adapter.SelectedItemAdapter;
import smart.tool.app.photovideomakerwithmusic.photo_video.adapter.ThemeAdapter;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;
import smart.tool.app.photovideomakerwithmusic.photo_video.services.ImageCreatorService;
import smart.tool.app.photovideomakerwithmusic.photo_video.theme.MovieTheme;
import smart.tool.app.photovideomakerwithmusic.photo_video.util.TypefaceHelper;

/**
 * Plays the frames ImageCreatorService renders for the picked photos under the chosen frame, and
 * holds the theme, frame and picked-photo lists.
 */
public class VideoPreviewActivity extends AppCompatActivity implements SelectedItemAdapter.EditListener {
    private static final int REQUEST_ADD = 101;
    private static final int REQUEST_EDIT = 102;
    private static final int REQUEST_CROP = 103;
    private static final long FRAME_DELAY = 100L;
    private AppConfig state = new AppConfig();
    private ImageView previewImage;
    private ImageView frameImage;
    private SelectedItemAdapter selectedAdapter;
    /**
     * Created with the activity on the main thread, so the ticker runs there and may touch views.
     */
    private Handler handler = new Handler();
    /** The drawable of the chosen frame, or -1 for none. */
    private int frame = -1;
    /**
     * Counts frames shown since the last reset; it only grows and is wrapped by the frame count
     * when read.
     */
    private int frameIndex;
    /**
     * The picked-photo index that an edit or crop result replaces, saved before launching because
     * onActivityResult reads no position from the result.
     */
    private int editPosition;
    /** The editor's last saved path before it was opened, to tell a new save from none. */
    private String cachePathBefore;

    private Runnable previewTicker = new Runnable() {
        @Override
        public void run() {
            // A drag that swapped photos sets the flag, so the new render starts within one tick.
            if (AppConfig.imagesChanged) {
                renderFrames();
            }
            showNextFrame();
            handler.postDelayed(this, FRAME_DELAY);
        }
    };

    /** Shows the next rendered frame, or the current photo while none is rendered yet. */
    private void showNextFrame() {
        ArrayList<ImageData> images = state.getSelectedImages();
        if (images.isEmpty()) {
            return;
        }
        String path;
        // The service appends from another thread; holding the list's own lock keeps size and get
        // consistent, so the index stays in range.
        synchronized (AppConfig.generatedImages) {
            int count = AppConfig.generatedImages.size();
            if (count > 0) {
                // Wraps around: with 25 frames, a frameIndex of 27 shows frame 2. The photo index
                // below rounds index over FRAMES_PER_TRANSITION to the nearest whole number; were
                // that 10, indexes 0 to 4 give photo 0 and 5 to 14 photo 1, capped at the last
                // photo.
                int index = frameIndex++ % count;
                path = AppConfig.generatedImages.get(index);
                // The photo shown is the one that fills most of the frame: the nearest one.
                AppConfig.currentImagePosition = Math.min((index + ImageCreatorService.FRAMES_PER_TRANSITION / 2) / ImageCreatorService.FRAMES_PER_TRANSITION, images.size() - 1);
            } else {
                // No frames yet: the photo position is kept but clamped, so after removing picks a
                // position of 4 with three photos becomes 2.
                AppConfig.currentImagePosition = Math.min(AppConfig.currentImagePosition, images.size() - 1);
                path = images.get(AppConfig.currentImagePosition).imagePath;
            }
        }
        // Decodes the file at full size on every tick; a file that cannot be decoded gives null,
        // which clears the view.
        previewImage.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /** Drops the frames of the selected theme and renders them anew for the picked photos. */
    private void renderFrames() {
        // Cleared before the service starts, so a change flagged after this point triggers another
        // render.
        AppConfig.imagesChanged = false;
        AppConfig.generatedImages.clear();
        FileUtils.deleteThemeFrames(AppConfig.selectedTheme.toString());
        reset();
        Intent intent = new Intent(this, ImageCreatorService.class);
        intent.putExtra("selected_theme", AppConfig.selectedTheme.toString());
        startService(intent);
    }

    /** Starts the preview over from its first frame. */
    public void reset() {
        frameIndex = 0;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
        if (frame == -1) {
            frameImage.setImageDrawable(null);
        } else {
            frameImage.setImageResource(frame);
        }
    }

    /** The picked photo at that position gives way to its edited file. */
    private void replacePhoto(int position, String path) {
        // The old ImageData loses a selection count and stays in allAlbums; the edited copy
        // belongs to no album and counts once.
        ImageData old = state.getSelectedImages().get(position);
        old.selectionCount--;
        ImageData edited = new ImageData();
        edited.imagePath = path;
        edited.folderName = old.folderName;
        edited.albumId = old.albumId;
        edited.selectionCount = 1;
        state.getSelectedImages().set(position, edited);
        selectedAdapter.notifyDataSetChanged();
        renderFrames();
    }

    @Override
    public void onEdit(int position) {
        editPosition = position;
        cachePathBefore = ParticularImageEditActivity.cachePath;
        Intent intent = new Intent(this, ParticularImageEditActivity.class);
        intent.putExtra("imagedataobject", state.getSelectedImages().get(position));
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD) {
            // The picking screen changes the shared picks even when left with back.
            selectedAdapter.notifyDataSetChanged();
            renderFrames();
        } else if (resultCode == RESULT_OK) {
            // An edit reads ParticularImageEditActivity's saved path; the other code started for a
            // result here, REQUEST_CROP, reads ImageEditNewActivity's.
            String saved = requestCode == REQUEST_EDIT ? ParticularImageEditActivity.cachePath : ImageEditNewActivity.cachePath;
            // Only a photo saved by this visit to the editor replaces the picked one.
            if (saved != null && !saved.equals(cachePathBefore)) {
                replacePhoto(editPosition, saved);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("Preview");
        TypefaceHelper.setTypeface(this, title);
        FileUtils.APP_FOLDER.mkdirs();
        // A stored name that matches no MovieTheme constant makes valueOf throw.
        AppConfig.selectedTheme = MovieTheme.valueOf(state.getCurrentTheme(this));

        previewImage = (ImageView) findViewById(R.id.ivPreview);
        frameImage = (ImageView) findViewById(R.id.ivFrame);
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot for the crop result, read from ImageEditNewActivity because that is the
                // path onActivityResult checks after a crop.
                cachePathBefore = ImageEditNewActivity.cachePath;
                // Crops the photo the preview currently shows, as last set by showNextFrame.
                editPosition = AppConfig.currentImagePosition;
                Intent intent = new Intent(VideoPreviewActivity.this, CropActivity.class);
                intent.putExtra("imagedataobject", state.getSelectedImages().get(editPosition));
                startActivityForResult(intent, REQUEST_CROP);
            }
        });
        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoPreviewActivity.this, ImageSelectionActivity.class);
                intent.putExtra("isFromPreview", true);
                startActivityForResult(intent, REQUEST_ADD);
            }
        });

        setList(R.id.rvThemes, new MovieThemeAdapter(this));
        setList(R.id.rvFrames, new ThemeAdapter(this));
        selectedAdapter = new SelectedItemAdapter(this, this);
        RecyclerView selectedList = setList(R.id.rvSelected, selectedAdapter);
        selectedList.addOnItemTouchListener(new SwapOnDrop());

        // Rendering at start makes the frames match the current picks and theme.
        renderFrames();
        handler.post(previewTicker);
    }

    private RecyclerView setList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = (RecyclerView) findViewById(id);
        list.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    protected void onDestroy() {
        // Without this the handler would keep running the ticker after the activity is gone.
        handler.removeCallbacks(previewTicker);
        super.onDestroy();
    }

    /**
     * The drag helper of the picked-photo list: a long press on a photo starts a drag, which takes the
     * rest of the gesture from the list; the photo dropped onto another trades places with it.
     */
    private class SwapOnDrop extends GestureDetector.SimpleOnGestureListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector detector = new GestureDetector(VideoPreviewActivity.this, this);
        /**
         * Adapter position under the last ACTION_DOWN; -1 when it landed on no row.
         */
        private int from = -1;
        private boolean dragging;

        @Override
        public void onLongPress(MotionEvent event) {
            // A long press over no row starts no drag.
            dragging = from != -1;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent event) {
            // Read before this event is handled, so interception begins with the event after the
            // long press; each event is also handed to onTouchEvent so the detector and down
            // tracking see it.
            boolean taken = dragging;
            onTouchEvent(list, event);
            return taken;
        }

        @Override
        public void onTouchEvent(RecyclerView list, MotionEvent event) {
            detector.onTouchEvent(event);
            int position = list.getChildAdapterPosition(list.findChildViewUnder(event.getX(), event.getY()));
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                from = position;
            } else if (action == MotionEvent.ACTION_UP && dragging && position != -1 && from != position) {
                selectedAdapter.swapItems(from, position);
                AppConfig.imagesChanged = true;
            }
            // Up or cancel ends the drag either way; from is set anew on the next down.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
        }
    }
}
