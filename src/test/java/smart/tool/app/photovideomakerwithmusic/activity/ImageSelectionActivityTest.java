/*
 * Robolectric tests for the photo picker: albums in rvAlbum, the chosen album's photos in
 * rvImageByAlbum, and the picks in the rvSelectedImage tray. photo() inserts media-store rows and
 * writes a PNG where each row points. open() or the splash screen then launches
 * ImageSelectionActivity. rows() and text() reach into a list's view tree, tapPhoto() waits for a
 * thumbnail and clicks it, and picked() reads the selection. The picks, albums and current
 * position live in static AppConfig state, which outlives each activity, so setUp clears them
 * first.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.TestSupport;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.SplashActivity;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionActivityTest {
    private Context app;
    /**
     * Counts the photos inserted so far in this test; JUnit makes a new instance per test, so it
     * starts at 0 each time.
     */
    private int added;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetImageLoader();
        app = RuntimeEnvironment.getApplication();
        AppConfig.allAlbums.clear();
        // A fresh AppConfig reaches the same selection list the activity fills; picked() relies on
        // this too.
        new AppConfig().getSelectedImages().clear();
        AppConfig.currentImagePosition = 0;
    }

    /**
     * Puts a photo on the device as a camera app does: a row in Robolectric's media store (its fake
     * provider answers MediaStore queries), then the PNG where the row says. Later ones are older.
     */
    private String photo(String bucketId, String album, String name) throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("mime_type", "image/png");
        values.put("relative_path", "Pictures/" + album + "/");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values = new ContentValues();
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", album);
        // The date runs 1000, 999, 998, … so each later photo is older. In the first test, sea
        // (999) therefore lists before sand (998).
        values.put("date_added", 1000 - added++);
        resolver.update(uri, values, null, null);
        // The test asks the provider for the file path it assigned to the row. It then writes a
        // 60x40 red PNG there and returns that path.
        try (Cursor row = resolver.query(uri, new String[] {"_data"}, null, null, null)) {
            row.moveToFirst();
            return TestSupport.writePhoto(new File(row.getString(0)), 60, 40, Color.RED).getPath();
        }
    }

    private static ImageSelectionActivity open(boolean fromPreview) {
        // isFromPreview selects the flow: from preview, done returns a result; otherwise it starts
        // the preview.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectionActivity.class).putExtra("isFromPreview", fromPreview);
        return Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
    }

    /** The rows of a list (the stand-in RecyclerView holds them in a grid inside its scroller). */
    private static ViewGroup rows(Activity screen, int list) {
        // The list holds a scroller, and the scroller holds a grid whose children are the rows.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(list)).getChildAt(0)).getChildAt(0);
    }

    private static String text(Activity screen, int list, int pos) {
        // textView1 holds the album name in the album list and the pick label ("01", "02") in the
        // photo grid.
        return ((TextView) rows(screen, list).getChildAt(pos).findViewById(R.id.textView1)).getText().toString();
    }

    private static void tapPhoto(Activity screen, int pos) {
        View row = rows(screen, R.id.rvImageByAlbum).getChildAt(pos);
        final ImageView thumb = (ImageView) row.findViewById(R.id.imageView1);
        // A tap on a photo whose thumbnail failed to load is refused with a toast, so the test
        // waits for the drawable to make the tap count as a pick.
        TestSupport.waitFor(() -> thumb.getDrawable() != null);
        row.findViewById(R.id.clickableView).performClick();
    }

    private static List<String> picked() {
        List<String> paths = new ArrayList<>();
        // The result keeps the order in which photos were picked.
        for (ImageData image : new AppConfig().getSelectedImages()) {
            paths.add(image.imagePath);
        }
        return paths;
    }

    @Test
    public void picksPhotosAlbumByAlbumThenOpensPreview() throws Exception {
        // A device's bucket ids are numbers made from the folder's path: the albums still come in name order, ignoring case.
        String cat = photo("-1739773001", "Cats", "cat.png");
        String sea = photo("540528482", "beach", "sea.png");
        photo("540528482", "beach", "sand.png");
        // With no active network, the splash's start button leads straight on to the picker.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btnStart).performClick();
        // The picker is built from the intent the splash started, so it runs with the splash's
        // extras.
        ImageSelectionActivity screen = Robolectric.buildActivity(ImageSelectionActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        // "beach" sorts before "Cats" only because case is ignored; in plain code-point order,
        // uppercase "C" would come first.
        assertEquals("beach", text(screen, R.id.rvAlbum, 0));
        assertEquals("Cats", text(screen, R.id.rvAlbum, 1));
        // The first album is selected when the screen opens, and its two photos fill the grid.
        assertTrue(((CheckBox) rows(screen, R.id.rvAlbum).getChildAt(0).findViewById(R.id.cbSelect)).isChecked());
        assertEquals(2, rows(screen, R.id.rvImageByAlbum).getChildCount());
        tapPhoto(screen, 0);
        // The label is the photo's latest position among the picks. The same photo picked twice
        // reads "01" and then "02", while an unpicked photo stays blank.
        assertEquals("01", text(screen, R.id.rvImageByAlbum, 0));
        tapPhoto(screen, 0);
        assertEquals("02", text(screen, R.id.rvImageByAlbum, 0));
        assertEquals("", text(screen, R.id.rvImageByAlbum, 1));

        // Clicking the second album selects it and swaps the grid to its single photo.
        rows(screen, R.id.rvAlbum).getChildAt(1).findViewById(R.id.clickableView).performClick();
        assertTrue(((CheckBox) rows(screen, R.id.rvAlbum).getChildAt(1).findViewById(R.id.cbSelect)).isChecked());
        assertEquals(1, rows(screen, R.id.rvImageByAlbum).getChildCount());
        tapPhoto(screen, 0);
        // Picks accumulate across albums in tap order: sea twice, then cat.
        assertEquals(Arrays.asList(sea, sea, cat), picked());

        screen.findViewById(R.id.tv_done).performClick();
        // With three picks, done opens the video preview.
        assertEquals(VideoPreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trayKeepsTwentyHiddenCellsAndRemoveUncountsThePhoto() throws Exception {
        photo("1", "Camera", "a.png");
        photo("1", "Camera", "b.png");
        ImageSelectionActivity screen = open(false);
        tapPhoto(screen, 0);
        tapPhoto(screen, 1);
        ViewGroup tray = rows(screen, R.id.rvSelectedImage);
        // The tray sets no number: its empty number shows nothing.
        assertNull(tray.getChildAt(0).findViewById(R.id.textNumber).getBackground());
        // The count is 22: the two picks plus twenty hidden cells.
        assertEquals(22, tray.getChildCount());
        for (int i = 0; i < 22; i++) {
            // The spare cells are INVISIBLE, not GONE, so they still take up space in the tray.
            assertEquals(i < 2 ? View.VISIBLE : View.INVISIBLE, tray.getChildAt(i).getVisibility());
        }

        // Set to 1 so the test can show that removing outside the preview flow leaves it
        // unchanged.
        AppConfig.currentImagePosition = 1;
        View remove = tray.getChildAt(0).findViewById(R.id.ivRemove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // Removing the first pick leaves 21 cells: one pick plus the twenty spares.
        assertEquals(21, rows(screen, R.id.rvSelectedImage).getChildCount());
        // Photo a loses its label, and photo b moves from "02" to "01" because labels are
        // positions among the picks.
        assertEquals("", text(screen, R.id.rvImageByAlbum, 0));
        assertEquals("01", text(screen, R.id.rvImageByAlbum, 1));
        // Only the preview flow moves the current position.
        assertEquals(1, AppConfig.currentImagePosition);

        screen.findViewById(R.id.tv_done).performClick();
        // Two picks are too few, so done shows a toast, starts nothing, and keeps the screen open.
        assertEquals("Please select at least 3 images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void fromPreviewRemoveHidesAtThreeAndDoneReturns() throws Exception {
        for (int i = 0; i < 4; i++) {
            photo("1", "Camera", i + ".png");
        }
        ImageSelectionActivity screen = open(true);
        for (int i = 0; i < 4; i++) {
            // The four photos are picked in order, so the tray holds them at indexes 0 to 3.
            tapPhoto(screen, i);
        }
        AppConfig.currentImagePosition = 3;
        // Removes the third tray cell while the current position is 3.
        View remove = rows(screen, R.id.rvSelectedImage).getChildAt(2).findViewById(R.id.ivRemove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // In the preview flow, removing a pick moves the current position, here from 3 to 1.
        assertEquals(1, AppConfig.currentImagePosition);
        assertEquals("At least 3 images require \nif you want to remove this images than add more images.", ShadowToast.getTextOfLatestToast());
        // With three picks left, every remove button is gone, so the preview flow cannot drop
        // below three.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, rows(screen, R.id.rvSelectedImage).getChildAt(i).findViewById(R.id.ivRemove).getVisibility());
        }

        screen.findViewById(R.id.tv_done).performClick();
        // From preview, done hands back RESULT_OK and finishes instead of starting another
        // activity.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noPhotoOpensEmptyAndAnUnreadablePhotoIsNotPicked() throws Exception {
        ImageSelectionActivity empty = open(false);
        // With no photos on the device, both lists open empty.
        assertEquals(0, rows(empty, R.id.rvAlbum).getChildCount());
        assertEquals(0, rows(empty, R.id.rvImageByAlbum).getChildCount());

        // The PNG is overwritten with text so that decoding it fails.
        try (FileWriter out = new FileWriter(photo("1", "Camera", "broken.png"))) {
            out.write("not an image");
        }
        ImageSelectionActivity screen = open(false);
        View row = rows(screen, R.id.rvImageByAlbum).getChildAt(0);
        final ImageView thumb = (ImageView) row.findViewById(R.id.imageView1);
        // The image loader keeps its request in the thumbnail's tag, and the test waits until that
        // request reports failure.
        TestSupport.waitFor(() -> thumb.getTag() instanceof Request && ((Request) thumb.getTag()).isFailed());
        row.findViewById(R.id.clickableView).performClick();
        // A tap on a photo that failed to load only shows a toast: nothing is picked and the label
        // stays blank.
        assertEquals("Image currpted or not support.", ShadowToast.getTextOfLatestToast());
        assertTrue(picked().isEmpty());
        assertEquals("", text(screen, R.id.rvImageByAlbum, 0));
    }
}
