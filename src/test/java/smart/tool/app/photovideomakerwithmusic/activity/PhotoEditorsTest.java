/*
 * Robolectric tests for the crop screen, the whole-image editor, the per-photo editor and the text
 * screen. The screens pass bitmaps and paths through static fields: croppedResult into
 * ImageEditNewActivity, textBitmap back to the editor, and cachePath out of each editor.
 * resetStatics clears those fields before each test. Helpers build the inputs: photoIntent()
 * writes a 400x200 red photo, editor() seeds a 200x200 red crop, and addSticker() runs the text
 * round trip with a solid square. answerStoragePermission() replays a permission answer, save()
 * waits out a save, and tap() sends a down and an up, then idles the main looper.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.TestSupport;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;
import smart.tool.app.photovideomakerwithmusic.sticker.ImageSticker;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorsTest {

    @Before
    public void resetStatics() {
        // These statics outlive the activities, so they are cleared and each test sees only values
        // its own steps set.
        CropActivity.croppedResult = null;
        ImageEditNewActivity.cachePath = null;
        ParticularImageEditActivity.cachePath = null;
        AddTextActivity.textBitmap = null;
    }

    @Test
    public void cropSquareOpensEditorWithIt() throws Exception {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, photoIntent()).setup().get();
        // Chooses a 1:1 frame; the largest square inside the 400x200 photo is 200x200.
        click(crop, R.id.button1_1);
        click(crop, R.id.icDone1);

        assertEquals(200, CropActivity.croppedResult.getWidth());
        assertEquals(200, CropActivity.croppedResult.getHeight());
        IntentForResult next = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(ImageEditNewActivity.class.getName(), next.intent.getComponent().getClassName());
        // The editor is started for a result with request code 1.
        assertEquals(1, next.requestCode);
        ImageEditNewActivity editor = Robolectric.buildActivity(ImageEditNewActivity.class, next.intent).setup().get();
        // The editor shows the very bitmap the crop produced, not a copy.
        assertSame(CropActivity.croppedResult, shownBitmap(editor));
    }

    @Test
    public void effectTapFiltersImage() {
        ImageEditNewActivity editor = editor();
        click(editor, R.id.llEffect);
        // Idling lets the effect strip fill and lay out before its cells are measured.
        idle();
        ViewGroup effects = editor.findViewById(R.id.hlv_effect);
        View grey = effects.getChildAt(1);
        // Tapping the second cell's centre, in the strip's coordinates, goes through the strip's
        // own touch handling.
        tap(effects, (grey.getLeft() + grey.getRight()) / 2f, grey.getHeight() / 2f);

        ImageView image = editor.findViewById(R.id.ivMainImage);
        // The test draws the image view and samples its centre pixel to see the filter's effect.
        int pixel = TestSupport.draw(image).getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // Grayscale: the red photo turns a dark grey.
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel) && Color.red(pixel) < 100);
    }

    @Test
    public void typedTextComesBackAsSticker() {
        ImageEditNewActivity editor = editor();
        click(editor, R.id.llText);
        IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        // The text tool starts AddTextActivity for request code 114.
        assertEquals(114, next.requestCode);
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, next.intent).setup().get();
        // The text dialog opens after the activity is set up, so the looper must run before the
        // dialog exists.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hi");
        dialog.findViewById(R.id.iv_done).performClick();

        // A non-empty text finishes the screen with RESULT_OK and leaves the rendered bitmap in
        // textBitmap.
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // Trimmed to the glyphs: far narrower than the text box.
        int width = AddTextActivity.textBitmap.getWidth();
        assertTrue(width > 0 && width < dialog.findViewById(R.id.txtEnteredText).getWidth() / 2);
        // The editor ignores the result intent, passed as null, and takes the bitmap from
        // textBitmap.
        shadowOf(editor).receiveResult(next.intent, Activity.RESULT_OK, null);
        // The sticker is added as the second child, after the photo at index 0.
        assertTrue(((ViewGroup) editor.findViewById(R.id.mainFrame)).getChildAt(1) instanceof ImageSticker);
    }

    @Test
    public void doneSavesJpegWithSticker() {
        // With permission already granted, done saves without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageEditNewActivity editor = editor();
        // Adds a 40-pixel blue square in the middle of the red 200x200 photo.
        addSticker(editor, 40, Color.BLUE);
        click(editor, R.id.tv_done);
        // The save runs in the background, so the test waits for the editor to finish.
        TestSupport.waitFor(editor::isFinishing);

        File saved = new File(ImageEditNewActivity.cachePath);
        assertEquals(new File(FileUtils.APP_FOLDER, ".temp_image"), saved.getParentFile());
        // The saved name is eight digits, an underscore, six digits, then ".jpg".
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        int centre = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        int corner = jpeg.getPixel(2, 2);
        // JPEG is lossy, so the test checks colour ranges: blue at the centre from the sticker and
        // red at the corner from the photo.
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 60);
        assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 60);
    }

    @Test
    public void particularCropDoneShowsCroppedPhoto() throws Exception {
        ParticularImageEditActivity editor = Robolectric.buildActivity(ParticularImageEditActivity.class, photoIntent()).setup().get();
        // The crop tool shows the crop view, and done hides it again.
        click(editor, R.id.llCrop);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.cropImageView).getVisibility());
        click(editor, R.id.icRotateRight);
        click(editor, R.id.button3_4);
        click(editor, R.id.icDone1);

        assertEquals(View.GONE, editor.findViewById(R.id.cropImageView).getVisibility());
        // 400x200 turned upright is 200x400; its largest 3:4 frame is 200x266.
        assertEquals(200, shownBitmap(editor).getWidth());
        // The 3:4 frame's height is 200 × 4 / 3 = 266.67, cut down to 266.
        assertEquals(266, shownBitmap(editor).getHeight());
    }

    @Test
    public void trimsToOpaqueBoundsOrNull() {
        Bitmap empty = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        Bitmap bitmap = empty.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.setPixel(3, 2, Color.RED);
        // A pixel with alpha 1 still counts as content. With red at (3,2) and this pixel at (7,4),
        // the bounds are x 3–7 and y 2–4, which gives 5x3 with red at the new (0,0).
        bitmap.setPixel(7, 4, 0x01000000);
        // The activities are built but never created; the trimming methods work without a
        // lifecycle.
        ImageEditNewActivity edit = Robolectric.buildActivity(ImageEditNewActivity.class).get();
        ParticularImageEditActivity particular = Robolectric.buildActivity(ParticularImageEditActivity.class).get();
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class).get();
        for (Bitmap trimmed : new Bitmap[]{edit.cropToContent(bitmap), particular.trimTransparent(bitmap), text.cropToContent(bitmap)}) {
            assertEquals(5, trimmed.getWidth());
            assertEquals(3, trimmed.getHeight());
            assertEquals(Color.RED, trimmed.getPixel(0, 0));
        }
        // A fully transparent bitmap has no content, and each trim returns null.
        assertNull(edit.cropToContent(empty));
        assertNull(particular.trimTransparent(empty));
        assertNull(text.cropToContent(empty));
    }

    @Test
    public void textDialogFontsColoursAlignmentAndEmptyText() {
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edittext);

        // Each row loads its font from the assets (a missing one throws).
        GridView fonts = dialog.findViewById(R.id.gvfontlist);
        // The font grid has 13 entries.
        assertEquals(13, fonts.getAdapter().getCount());
        for (int i = 0; i < 13; i++) {
            // Each entry's typeface differs from the default, which shows its font loaded.
            assertNotSame(Typeface.DEFAULT, ((TextView) fonts.getAdapter().getView(i, null, fonts)).getTypeface());
        }

        // 19 hues, 3 tints and 2 shades of each, then 10 greys from black.
        List<?> colours = AddTextActivity.buildColorList();
        GridView swatches = dialog.findViewById(R.id.gvcolorlist);
        // 19 hues × (1 + 3 tints + 2 shades) = 114 colours, plus 10 greys, makes 124. The greys
        // take indexes 114 to 123.
        assertEquals(124, swatches.getAdapter().getCount());
        assertEquals(Color.RED, swatches.getAdapter().getItem(0));
        // Index 19 is hue 0 at 25% saturation and full value, so all 19 pure hues come first and
        // the tints follow.
        assertEquals(Color.HSVToColor(new float[]{0, 0.25f, 1}), colours.get(19));
        assertEquals(Color.BLACK, colours.get(114));
        // Picking swatch 30 colours the typed text with entry 30 of the list.
        swatches.performItemClick(null, 30, 0);
        assertEquals(colours.get(30), edit.getCurrentTextColor());

        // Each tap steps the horizontal gravity to right, then left, then centre.
        for (int expected : new int[]{Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL}) {
            dialog.findViewById(R.id.iv_gravity).performClick();
            assertEquals(expected, edit.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        // The whole header shows on the screen, its "Done" too.
        View done = dialog.findViewById(R.id.iv_done);
        int[] at = new int[2];
        done.getLocationOnScreen(at);
        // The button's right edge must lie within the dialog window's width.
        assertTrue(done.getWidth() > 0 && at[0] + done.getWidth() <= dialog.getWindow().getDecorView().getWidth());
        done.performClick();
        // Empty text only shows a toast: the screen and the dialog stay open.
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        assertTrue(dialog.isShowing());

        // Text taller than the box comes out whole, not cut to the box's height.
        int boxHeight = dialog.findViewById(R.id.txtEnteredText).getHeight();
        edit.setText("one two three four five six seven eight nine ten eleven twelve thirteen fourteen fifteen sixteen");
        done.performClick();
        // The rendered bitmap is taller than the box, so long text is not clipped to the box's
        // height.
        assertTrue(AddTextActivity.textBitmap.getHeight() > boxHeight);
    }

    @Test
    public void secondTapHidesSaturationAndContrast() {
        ImageEditNewActivity editor = editor();
        // Each pair is a tool button and its slider panel: the first click shows the panel, the
        // second hides it.
        for (int[] tool : new int[][]{{R.id.llSaturation, R.id.ll_seek_sat}, {R.id.llContrast, R.id.ll_seek_con}}) {
            click(editor, tool[0]);
            assertEquals(View.VISIBLE, editor.findViewById(tool[1]).getVisibility());
            click(editor, tool[0]);
            assertEquals(View.GONE, editor.findViewById(tool[1]).getVisibility());
        }
    }

    @Test
    public void doneSavesOnGrantStaysOpenOnDenialOrFailedWrite() throws Exception {
        ParticularImageEditActivity particular = Robolectric.buildActivity(ParticularImageEditActivity.class, photoIntent()).setup().get();
        File temp = new File(FileUtils.APP_FOLDER, ".temp_image");
        // Both editors go through the same three steps: a denial, then a grant with a blocked
        // write, then a grant with a working write.
        for (Activity editor : new Activity[]{editor(), particular}) {
            // Permission starts denied, so done must ask for it first.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Done first asks for storage: the editor waits, and a denial is not asked again.
            save(editor);
            assertFalse(editor.isFinishing());
            answerStoragePermission(editor, PackageManager.PERMISSION_DENIED);
            // After the denial, no new request is started.
            assertNull(shadowOf(editor).getNextStartedActivityForResult());
            assertFalse(editor.isFinishing());

            // Granted, but the folder can't be written: no success.
            save(editor);
            // The grant is set before answering, so the save that follows can check it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            FileUtils.APP_FOLDER.mkdirs();
            // The .temp_image folder is replaced by a plain file of that name, so the save cannot
            // write its image into it.
            for (File old : temp.exists() ? temp.listFiles() : new File[0]) {
                old.delete();
            }
            temp.delete();
            assertTrue(temp.createNewFile());
            // The granted answer sets off the save, which then fails against the blocking file.
            answerStoragePermission(editor, PackageManager.PERMISSION_GRANTED);
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(editor.isFinishing());

            // Deleting the blocking file lets the folder be created; permission is already held,
            // so done saves directly.
            assertTrue(temp.delete());
            save(editor);
            TestSupport.waitFor(editor::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            String saved = editor instanceof ImageEditNewActivity ? ImageEditNewActivity.cachePath : ParticularImageEditActivity.cachePath;
            // A successful save finishes with RESULT_OK and leaves a non-empty file at the
            // editor's cachePath.
            assertTrue(new File(saved).length() > 0);
        }
    }

    @Test
    public void stickerSelectAndDelete() {
        ImageEditNewActivity editor = editor();
        ImageSticker big = addSticker(editor, 100, Color.BLUE);
        ImageSticker small = addSticker(editor, 20, Color.GREEN);
        ViewGroup frame = editor.findViewById(R.id.mainFrame);
        // A sticker view is larger than its bitmap, and the bitmap sits centred in it. So (view
        // width − 100) / 2 is the x of the bitmap's top-left corner, and likewise for y.
        float bigX = (big.getWidth() - 100) / 2f, bigY = (big.getHeight() - 100) / 2f;
        float smallX = (small.getWidth() - 20) / 2f, smallY = (small.getHeight() - 20) / 2f;

        // The newest sticker is in edit; a tap on the other's corner selects it, a second deletes it.
        tap(frame, bigX, bigY);
        tap(frame, bigX, bigY);
        // The second tap on big's corner removes it from the frame.
        assertEquals(-1, frame.indexOfChild(big));
        // Selecting big took small out of edit, so its corner selects before it deletes.
        tap(frame, smallX, smallY);
        // The tap only selected small, which is still in the frame after the photo.
        assertEquals(1, frame.indexOfChild(small));
        tap(frame, smallX, smallY);
        // Only the photo is left.
        assertEquals(1, frame.getChildCount());
    }

    private static Intent photoIntent() throws Exception {
        ImageData data = new ImageData();
        // Writes a 400x200 red PNG in the cache directory and passes its path as an ImageData
        // extra.
        data.imagePath = TestSupport.writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png"), 400, 200, Color.RED).getPath();
        return new Intent().putExtra("imagedataobject", data);
    }

    /** The editor that follows the crop screen, on a red 200x200 crop, laid out. */
    private static ImageEditNewActivity editor() {
        // The editor reads croppedResult when it is set up, so the crop must exist before
        // buildActivity.
        CropActivity.croppedResult = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        CropActivity.croppedResult.eraseColor(Color.RED);
        ImageEditNewActivity editor = Robolectric.buildActivity(ImageEditNewActivity.class).setup().get();
        idle();
        return editor;
    }

    /** Text tool, then a square of that colour handed back as the rendered text. */
    private static ImageSticker addSticker(ImageEditNewActivity editor, int size, int colour) {
        click(editor, R.id.llText);
        IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        // textBitmap is set before the result is delivered because the editor reads it on
        // receiving the result.
        AddTextActivity.textBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        AddTextActivity.textBitmap.eraseColor(colour);
        shadowOf(editor).receiveResult(next.intent, Activity.RESULT_OK, null);
        idle();
        ViewGroup frame = editor.findViewById(R.id.mainFrame);
        // The newest sticker is the frame's last child.
        return (ImageSticker) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** Answers the pending storage request the way the system hands the answer back. */
    private static void answerStoragePermission(Activity activity, int result) {
        // Editors ask for storage with request code 112.
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric sends the permission request as an activity started for a result. Replying
        // with the names and results extras mirrors the system's answer.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    /** Taps done and waits for its save task to end. */
    private static void save(Activity editor) {
        click(editor, R.id.tv_done);
        // The save shows a progress dialog while it runs, and its closing marks the end of the
        // save.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static Bitmap shownBitmap(Activity activity) {
        // Assumes the main image holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivMainImage)).getDrawable()).getBitmap();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs work posted by the touch handlers before the caller asserts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
