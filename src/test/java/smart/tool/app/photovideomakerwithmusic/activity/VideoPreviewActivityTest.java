/*
 * Robolectric tests for the preview screen that turns the picked photos into themed frames. The
 * activity only starts ImageCreatorService; render() takes that intent, checks its theme and runs
 * it on the test thread, so frames appear in AppConfig.generatedImages only when a test calls it.
 * Photos are small solid-colour PNGs added through an AppConfig instance, while setUp resets the
 * static selection, frames, theme, change flag, position, edit cache paths and a 320x240 video
 * size, and tearDown puts back 480x480. Tests cover theme and overlay choice, drag, scroll and
 * removal in the picked list, edit, crop and add round trips, the stored theme, the service
 * stopping on a theme change, and two helpers.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.TestSupport;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;
import smart.tool.app.photovideomakerwithmusic.photo_video.services.ImageCreatorService;
import smart.tool.app.photovideomakerwithmusic.photo_video.theme.MovieTheme;
import smart.tool.app.photovideomakerwithmusic.photo_video.util.BitmapFilter;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    /**
     * Used for the selection and theme methods; setUp clears its selected images before every
     * test.
     */
    private final AppConfig state = new AppConfig();
    /**
     * Numbers the photo files photo0.png, photo1.png and so on, so no pick overwrites another.
     */
    private int photos;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetImageLoader();
        state.getSelectedImages().clear();
        FileUtils.delete(FileUtils.APP_FOLDER);
        AppConfig.generatedImages.clear();
        AppConfig.imagesChanged = false;
        AppConfig.currentImagePosition = 0;
        AppConfig.selectedTheme = MovieTheme.values()[0];
        // The frame-size checks below expect 320x240.
        AppConfig.videoWidth = 320;
        AppConfig.videoHeight = 240;
        ParticularImageEditActivity.cachePath = null;
        ImageEditNewActivity.cachePath = null;
    }

    @After
    public void tearDown() {
        AppConfig.videoWidth = 480;
        AppConfig.videoHeight = 480;
    }

    private String photo(int color) throws Exception {
        // Each photo is a 60x40 PNG of one colour, kept in the app's cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + photos++ + ".png");
        return TestSupport.writePhoto(file, 60, 40, color).getPath();
    }

    private String pick(int color) throws Exception {
        ImageData image = new ImageData();
        image.imagePath = photo(color);
        state.addSelectedImage(image);
        return image.imagePath;
    }

    private List<String> picked() {
        List<String> paths = new ArrayList<>();
        for (ImageData image : state.getSelectedImages()) {
            paths.add(image.imagePath);
        }
        return paths;
    }

    private static VideoPreviewActivity open() {
        return Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
    }

    /** Runs the render the preview started last, checking its theme. */
    private static void render(Activity preview, String theme) {
        // Takes the service intent the preview queued last; handleIntent runs synchronously, so
        // the frames exist when this returns.
        Intent intent = shadowOf(preview).getNextStartedService();
        assertEquals(theme, intent.getStringExtra("selected_theme"));
        Robolectric.buildIntentService(ImageCreatorService.class, intent).create().handleIntent();
    }

    /** The rows of a list (the stand-in RecyclerView holds them in a grid inside its scroller). */
    private static ViewGroup rows(Activity screen, int list) {
        // Descends list, then its child 0 (the scroller), then that child's child 0 (the grid
        // holding the rows).
        return (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(list)).getChildAt(0)).getChildAt(0);
    }

    private static void tap(Activity screen, int list, int pos, int view) {
        // pos is the row's index among the grid's children.
        rows(screen, list).getChildAt(pos).findViewById(view).performClick();
    }

    /** A touch at the centre of a picked-photo row, in the list's coordinates, of the gesture begun at down. */
    private static MotionEvent touch(Activity screen, long down, int action, int pos) {
        View list = screen.findViewById(R.id.rvSelected);
        View row = rows(screen, R.id.rvSelected).getChildAt(pos);
        int[] at = new int[2];
        int[] origin = new int[2];
        row.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Events go to the list, so the point is the row centre minus the list's window origin;
        // for a row at x 300 in a list at x 100 with width 80, x is 240.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] - origin[0] + row.getWidth() / 2f, at[1] - origin[1] + row.getHeight() / 2f, 0);
    }

    /** The JPEG frame's centre is near that colour. */
    private static void assertCentre(int color, String path) {
        // The frames are lossy JPEGs, so each channel may differ from the expected colour by up to
        // 11.
        Bitmap frame = BitmapFactory.decodeFile(path);
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is not checked.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(path, Math.abs((pixel >> shift & 0xff) - (color >> shift & 0xff)) < 12);
        }
    }

    @Test
    public void previewRendersTheThemeAndOverlaysTheChosenFrame() throws Exception {
        // A redraw asked for while idling (a thumbnail fading in) would move the clock past more than one tick.
        ShadowChoreographer.setPaused(true);
        pick(Color.RED);
        pick(Color.GREEN);
        pick(Color.BLUE);
        VideoPreviewActivity preview = open();
        assertEquals(MovieTheme.Fade, AppConfig.selectedTheme);
        render(preview, "Fade");
        List<String> frames = new ArrayList<>(AppConfig.generatedImages);
        // Three photos make two transitions, each FRAMES_PER_TRANSITION frames long.
        assertEquals(2 * ImageCreatorService.FRAMES_PER_TRANSITION, frames.size());
        Bitmap first = BitmapFactory.decodeFile(frames.get(0));
        // Compares the area only, 320 times 240 is 76800 pixels, so portrait or landscape both
        // pass.
        assertEquals(320 * 240, first.getWidth() * first.getHeight());
        assertCentre(Color.RED, frames.get(0));
        // Frame 10 begins the second transition, whose centre is still near the second photo.
        assertCentre(Color.GREEN, frames.get(10));
        ImageView shown = (ImageView) preview.findViewById(R.id.ivPreview);
        for (int i = 0; i < 3; i++) {
            // Each 100 ms of looper time moves the preview one frame, so frames 0, 1 and 2 show in
            // turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(frames.get(i))));
        }

        tap(preview, R.id.rvThemes, 1, R.id.clickableView);
        assertEquals(MovieTheme.Slide, AppConfig.selectedTheme);
        assertTrue(AppConfig.generatedImages.isEmpty());
        // Choosing Slide clears the frame list at once, but the Fade folder is removed
        // asynchronously, so waitFor polls.
        TestSupport.waitFor(() -> !FileUtils.getThemeFolder("Fade").exists());
        render(preview, "Slide");
        // Slide also yields 20 frames for three photos, written under its own theme folder.
        assertEquals(20, AppConfig.generatedImages.size());
        assertTrue(AppConfig.generatedImages.get(0).startsWith(FileUtils.getThemeFolder("Slide").getPath()));

        tap(preview, R.id.rvFrames, 1, R.id.clickableView);
        assertEquals(R.drawable.f_1, preview.getFrame());
        assertNotNull(((ImageView) preview.findViewById(R.id.ivFrame)).getDrawable());
        BitmapFactory.Options png = new BitmapFactory.Options();
        BitmapFactory.decodeFile(FileUtils.FRAME_FILE.getPath(), png);
        // The overlay is saved to FRAME_FILE as a PNG at the video size.
        assertEquals("image/png 320x240", png.outMimeType + " " + png.outWidth + "x" + png.outHeight);
    }

    @Test
    public void longPressDragSwapsPickedPhotosSwipeScrollsAndRemoveRenumbers() throws Exception {
        List<String> six = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Red channel 0, 40 up to 200 keeps the six photos distinct.
            six.add(pick(Color.rgb(40 * i, 0, 0)));
        }
        VideoPreviewActivity preview = open();
        // Takes the first render request off the queue, so the later render() reads the one the
        // drag causes.
        shadowOf(preview).getNextStartedService();
        RecyclerView list = (RecyclerView) preview.findViewById(R.id.rvSelected);
        // The grid is wider than the list, so the list can scroll sideways.
        assertTrue(rows(preview, R.id.rvSelected).getWidth() > list.getWidth());
        // A swipe across rows only scrolls.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(touch(preview, down, MotionEvent.ACTION_DOWN, 0));
        list.dispatchTouchEvent(touch(preview, down, MotionEvent.ACTION_MOVE, 2));
        list.dispatchTouchEvent(touch(preview, down, MotionEvent.ACTION_UP, 2));
        assertEquals(six, picked());
        assertFalse(AppConfig.imagesChanged);

        // A long press on the 4th starts a drag that the list does not scroll under; dropped on the 1st, the two swap.
        down = SystemClock.uptimeMillis();
        // The drop point over row 0 is taken before the drag begins, while the rows are at rest.
        MotionEvent first = touch(preview, down, MotionEvent.ACTION_MOVE, 0);
        list.dispatchTouchEvent(touch(preview, down, MotionEvent.ACTION_DOWN, 3));
        // Waiting past the long-press timeout plus 50 ms lets the long press fire before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        list.dispatchTouchEvent(first);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, first.getX(), first.getY(), 0));
        Collections.swap(six, 0, 3);
        assertEquals(six, picked());
        assertTrue(AppConfig.imagesChanged);
        // The preview's next tick renders anew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(AppConfig.imagesChanged);
        render(preview, "Fade");

        AppConfig.currentImagePosition = 2;
        // Removing row 1 while the preview is at photo 2 marks the images changed and resets the
        // position to 0.
        tap(preview, R.id.rvSelected, 1, R.id.ivRemove);
        six.remove(1);
        assertEquals(six, picked());
        assertTrue(AppConfig.imagesChanged);
        assertEquals(0, AppConfig.currentImagePosition);
        // Removes row 0 until two photos remain: from five, that takes three taps, each while the
        // remove button still shows.
        while (six.size() > 2) {
            assertEquals(View.VISIBLE, rows(preview, R.id.rvSelected).getChildAt(0).findViewById(R.id.ivRemove).getVisibility());
            tap(preview, R.id.rvSelected, 0, R.id.ivRemove);
            six.remove(0);
        }
        assertEquals(six, picked());
        ViewGroup rows = rows(preview, R.id.rvSelected);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(String.valueOf(i + 1), ((TextView) rows.getChildAt(i).findViewById(R.id.textNumber)).getText().toString());
            // Two or fewer photos can't be removed.
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.ivRemove).getVisibility());
        }
    }

    @Test
    public void editCropAndAddComeBackRenderedAnew() throws Exception {
        String a = pick(Color.RED);
        String b = pick(Color.GREEN);
        String c = pick(Color.BLUE);
        VideoPreviewActivity preview = open();
        render(preview, "Fade");

        tap(preview, R.id.rvSelected, 1, R.id.ivEdit);
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(ParticularImageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(b, ((ImageData) edit.getSerializableExtra("imagedataobject")).imagePath);
        // The edit screen's result is read from its static cachePath, so the yellow photo replaces
        // b in its slot.
        String edited = ParticularImageEditActivity.cachePath = photo(Color.YELLOW);
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(a, edited, c), picked());
        // Replacing a photo clears the frames before the new render.
        assertTrue(AppConfig.generatedImages.isEmpty());
        render(preview, "Fade");

        // Frames 10 to 19 go from the second photo to the third: a tap on a late one opens the third, which fills most of it.
        TestSupport.waitFor(() -> AppConfig.currentImagePosition == 2);
        preview.findViewById(R.id.ivPreview).performClick();
        Intent crop = shadowOf(preview).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(c, ((ImageData) crop.getSerializableExtra("imagedataobject")).imagePath);
        // The crop result is read from ImageEditNewActivity.cachePath and replaces c.
        String cropped = ImageEditNewActivity.cachePath = photo(Color.CYAN);
        shadowOf(preview).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(a, edited, cropped), picked());
        render(preview, "Fade");

        preview.findViewById(R.id.btnAdd).performClick();
        Intent add = shadowOf(preview).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("isFromPreview", false));
        // Coming back from the picker with RESULT_OK queues a render even with nothing new picked.
        shadowOf(preview).receiveResult(add, Activity.RESULT_OK, null);
        render(preview, "Fade");
    }

    @Test
    public void opensWithTheKeptThemeElseTheFirst() throws Exception {
        pick(Color.RED);
        AppConfig.selectedTheme = MovieTheme.Wipe;
        render(open(), "Fade");
        assertEquals(MovieTheme.Fade, AppConfig.selectedTheme);
        state.setCurrentTheme(RuntimeEnvironment.getApplication(), "Zoom");
        render(open(), "Zoom");
        assertEquals(MovieTheme.Zoom, AppConfig.selectedTheme);
    }

    @Test
    public void serviceStopsWhenTheThemeChangesAndDrawsAnUnreadablePhotoBlack() throws Exception {
        pick(Color.RED);
        pick(Color.GREEN);
        AppConfig.selectedTheme = MovieTheme.Slide;
        // The intent asks for Fade while Slide is selected, so the service stops, lists no frames
        // and leaves at most one file.
        Intent fade = new Intent().putExtra("selected_theme", "Fade");
        Robolectric.buildIntentService(ImageCreatorService.class, fade).create().handleIntent();
        assertTrue(AppConfig.generatedImages.isEmpty());
        assertTrue(FileUtils.getThemeFolder("Fade").list().length <= 1);

        AppConfig.selectedTheme = MovieTheme.Fade;
        // The missing photo decodes to nothing and is drawn black; two photos make one transition
        // of 10 frames.
        state.getSelectedImages().get(0).imagePath = "/missing.png";
        Robolectric.buildIntentService(ImageCreatorService.class, fade).create().handleIntent();
        assertEquals(10, AppConfig.generatedImages.size());
        assertCentre(Color.BLACK, AppConfig.generatedImages.get(0));
    }

    @Test
    public void timeLabelsAndResize() {
        assertEquals("00:00", FileUtils.formatDuration(999));
        assertEquals("01:05", FileUtils.formatDuration(65000));
        assertEquals("61:01", FileUtils.formatDuration(3661000));

        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Left half red, right half blue.
        new Canvas(source).drawRect(20, 0, 40, 20, blue);
        Bitmap resized = BitmapFilter.resize(source, 8, 6);
        assertEquals(8, resized.getWidth());
        assertEquals(6, resized.getHeight());
        // At 8x6 the left edge stays red and the right edge blue, so the whole width is scaled
        // with nothing cropped.
        assertEquals(Color.RED, resized.getPixel(0, 3));
        assertEquals(Color.BLUE, resized.getPixel(7, 3));
        // The source keeps its 40 px width and is not recycled.
        assertEquals(40, source.getWidth());
        assertFalse(source.isRecycled());
    }
}
