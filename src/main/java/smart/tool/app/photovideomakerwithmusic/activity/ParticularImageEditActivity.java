/*
 * Lets the user edit one image, passed in through the "imagedataobject" extra, and returns
 * RESULT_OK once a composed copy has been written to disk. Crop and rotate work on a separate
 * CropImageView, whose result replaces the bitmap in mainImage. Effects and the brightness,
 * saturation and contrast sliders only set a color filter on the views and leave the bitmap
 * unchanged. Text comes back from AddTextActivity as ImageSticker views stacked in mainFrame. On
 * done, SaveImageTask draws mainFrame into a bitmap, trims its transparent edges, writes a JPEG
 * into a temp folder and records its path in the static cachePath. The panel flags and onClick
 * keep at most one tool panel open.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import smart.tool.app.photovideomakerwithmusic.CompletionCallback;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.adapter.EffectAdapter;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;
import smart.tool.app.photovideomakerwithmusic.photo_video.util.TypefaceHelper;
import smart.tool.app.photovideomakerwithmusic.sticker.ImageSticker;
import smart.tool.app.photovideomakerwithmusic.sticker.TextOverlayView;
import smart.tool.app.photovideomakerwithmusic.view.HorizontalListView;

public class ParticularImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Thumbnail resources for the effect strip, filled by setupEffects; its list positions map to
     * the filter branches in the item click listener.
     */
    private ArrayList<Integer> effectThumbs = new ArrayList<>();
    private ImageView mainImage;
    private CropImageView cropImageView;
    private LinearLayout toolsLayout, textToolLayout, brightnessToolLayout, saturationToolLayout, contrastToolLayout;
    private LinearLayout cropToolLayout, effectToolLayout;
    /**
     * The bitmap shown in mainImage: decoded from the file at start, then replaced by the crop
     * result when the crop is confirmed. Color filters never change its pixels.
     */
    private Bitmap currentBitmap;
    private HorizontalListView effectListView;
    private LinearLayout cropHeaderLayout, cropLayout;
    private EffectAdapter effectAdapter;
    private ImageView cropBackIcon, cropDoneIcon, rotateLeftIcon, rotateRightIcon;
    private ImageView fitImageButton, squareRatioButton, ratio34Button, ratio43Button, ratio916Button, ratio169Button, freeRatioButton;
    private ImageData imageData;
    private Toolbar toolbar;
    private TextView doneText;

    /**
     * The image sticker currently in edit mode, or null before the first one is added;
     * setActiveOverlay and the sticker's onSelect callback keep only this one in edit mode.
     */
    private ImageSticker activeOverlay;
    /**
     * Stickers in the order they were added, and moved by onBringToFront; created in initViews
     * before any sticker can be added.
     */
    private ArrayList<View> overlayViews;

    private LinearLayout brightnessSeekLayout, saturationSeekLayout, contrastSeekLayout;
    private SeekBar brightnessSeekBar, saturationSeekBar, contrastSeekBar;
    private FrameLayout mainFrame;
    /**
     * A 4x5 ColorMatrix in row-major order that starts as the identity. Only applyBrightnessFilter
     * writes it, and only its red, green and blue offset cells (indexes 4, 9 and 14), so every
     * other entry stays identity.
     */
    public float[] colorMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    /**
     * Each flag is true while its panel is hidden; a tool tap flips its own flag and sets the
     * others back to true, so the next tap on another tool opens that tool's panel.
     */
    private boolean effectPanelHidden = true;
    private boolean cropPanelHidden = true;
    private boolean brightnessPanelHidden = true;
    private boolean saturationPanelHidden = true;
    private boolean contrastPanelHidden = true;
    private TextOverlayView activeTextOverlay;
    /**
     * Takes every overlay out of edit mode; run on a touch of the frame, before opening any tool
     * and before saving, and a null check skips an overlay that has not been set.
     */
    CompletionCallback deselectListener = new CompletionCallback() {
        @Override
        public void onComplete() {
            if (activeTextOverlay != null) {
                activeTextOverlay.setInEdit(false);
            }
            if (activeOverlay != null) {
                activeOverlay.setInEdit(false);
            }
        }
    };

    /**
     * Renders the view's current on-screen state, stickers included, into a new ARGB_8888 bitmap
     * of the view's size; Bitmap.createBitmap throws if the view has not been laid out and its
     * width or height is zero.
     */
    private Bitmap captureView(View v) {

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);


        // Drawing the view itself, not its bitmap, is what puts the color filters and overlay
        // children into the capture.
        v.draw(canvas);
        return bitmap;
    }


    /**
     * Builds a saturation matrix that blends each pixel between its weighted gray value and its
     * own color: sat 0 gives plain gray, sat 1 gives the identity, and values above 1 push colors
     * apart.
     */
    private void applySaturationFilter(ImageView v, float sat) {
        float rwgt = 0.3086f;
        float gwgt = 0.6094f;
        float bwgt = 0.0820f;
        // Each output channel is (1 - sat) * (0.3086 R + 0.6094 G + 0.0820 B) + sat * its own
        // channel. With sat 0.5, red out = 0.6543 R + 0.3047 G + 0.0410 B.
        float a = (1.0f - sat) * rwgt + sat, b = (1.0f - sat) * rwgt, c = (1.0f - sat) * rwgt;
        float d = (1.0f - sat) * gwgt, e = (1.0f - sat) * gwgt + sat, f = (1.0f - sat) * gwgt;
        float g = (1.0f - sat) * bwgt, h = (1.0f - sat) * bwgt, i = (1.0f - sat) * bwgt + sat;

        // The array is row-major, so the first row (a, d, g) produces red from R, G and B; the
        // variables are named per input channel, not per output.
        float[] mat = new float[]{
                a, d, g, 0, 0,
                b, e, h, 0, 0,
                c, f, i, 0, 0,
                0, 0, 0, 1, 0};
        // Replaces any filter the view had, so a saturation change drops an earlier brightness,
        // contrast or effect filter instead of adding to it.
        v.setColorFilter(new ColorMatrixColorFilter(mat));

    }

    /**
     * Shifts red, green and blue by value - 255 through the shared colorMatrix. value 255 leaves
     * colors unchanged, and lower values darken them by that amount.
     */
    private void applyBrightnessFilter(ImageView v, int value) {
        colorMatrix[4] = value - 255;
        colorMatrix[9] = value - 255;
        colorMatrix[14] = value - 255;
        // A new filter is built from the array at each call, so the later edits to colorMatrix do
        // not reach a filter that is already set.
        v.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Turns edit mode off on the previous sticker before making the given one active, so only one
     * sticker is in edit mode; the argument must not be null.
     */
    private void setActiveOverlay(ImageSticker imageSticker) {
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);

        }
        activeOverlay = imageSticker;
        imageSticker.setInEdit(true);
    }

    /**
     * Static, so the path of the last saved file is shared by every instance; saveImageInCache
     * assigns it before the write, so it holds the path even when the write then fails.
     */
    public static String cachePath;
    /** Set once saveImageInCache has written the file; only then does SaveImageTask report RESULT_OK. */
    private boolean saved;

    /**
     * Writes the bitmap as a timestamped JPEG into the ".temp_image" folder under
     * FileUtils.APP_FOLDER and records the full path in cachePath.
     */
    private void saveImageInCache(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File folder;
        File file;
        String timestamp;
        // mkdir only creates the last folder level; the mkdirs below then creates the temp folder
        // together with any parents still missing.
        if (!FileUtils.APP_FOLDER.exists()) {
            FileUtils.APP_FOLDER.mkdir();

        }

        String mFileTemp = FileUtils.APP_FOLDER.getPath() + "/" + ".temp_image";

        folder = new File(mFileTemp);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The name has one-second resolution, so two saves in the same second get the same name
        // and the second overwrites the first.
        timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        file = new File(folder, timestamp);

        String uri = "file://" + folder.getAbsolutePath() + "/" + timestamp;

        cachePath = folder.getAbsolutePath() + "/" + timestamp;

        Log.d("cache uri=", uri + " uri2" + cachePath);

        // Try-with-resources closes the stream on every path. A null bitmap, as trimTransparent
        // returns for a fully transparent capture, throws inside this block, so saved stays false.
        try (OutputStream fout = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);

            fout.flush();

            // Set only after compress and flush return without throwing; it is never reset, so
            // after one success later task runs also see it as true.
            saved = true;

            Intent local;
            local = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            local.setData(Uri.fromFile(file));
            // The broadcast is sent only after the stream is flushed, so the file is complete when
            // it is announced.
            sendBroadcast(local);

        } catch (Exception e) {
            // Errors are only logged; the caller learns of a failure only through saved staying
            // false.
            e.printStackTrace();
        }

    }

    // Crops the bitmap to the bounds of its non-transparent pixels; returns null if there are none.
    Bitmap trimTransparent(Bitmap bitmap) {
        // The bounds start inverted (top at the height, bottom at -1, and the same for left and
        // right) so the first non-transparent pixel sets all four.
        int top = bitmap.getHeight();
        int bottom = -1;
        int left = bitmap.getWidth();
        int right = -1;
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                // Reads the alpha byte of each ARGB pixel; any alpha above zero counts. Reading
                // one pixel at a time with getPixel costs one call per pixel, which grows with the
                // image size.
                if (((bitmap.getPixel(j, i) >> 24) & 0xFF) > 0) {
                    if (j < left)
                        left = j;
                    if (j > right)
                        right = j;
                    if (i < top)
                        top = i;
                    if (i > bottom)
                        bottom = i;
                }
            }
        }

        // On a 4x3 bitmap with visible pixels only at (1,1) and (2,1): left 1, right 2, top 1,
        // bottom 1, so the result is a 2x1 bitmap at (1,1).
        if (right >= left && bottom >= top) {
            int width = right - left + 1;
            int height = bottom - top + 1;

            return Bitmap.createBitmap(bitmap, left, top, width, height);
        } else {
            // Without any visible pixel the bounds stay inverted, right -1 below left and bottom
            // -1 below top, and this branch returns null.
            return null;
        }
    }

    /**
     * Scales each color channel about mid gray: out = scale * in + translate, with scale =
     * progress + 1.
     */
    private void applyContrastFilter(ImageView imageView, int progress) {
        double contrast = progress + 1;

        // Calculate the contrast level
        float scale = (float) contrast;
        // translate = 127.5 * (1 - scale), so mid gray 127.5 maps to itself. Progress 5 gives
        // scale 6 and translate -637.5, so 127.5 stays 127.5 while 150 becomes 262.5 and is
        // clamped. Progress 0 is the identity.
        float translate = .5f * (1.0f - scale) * 255f;

        // Prepare the color matrix
        float[] contrastMatrix = {
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0
        };

        // Apply the color matrix to the ColorMatrix
        ColorMatrix colorMatrix = new ColorMatrix(contrastMatrix);

        // Create the ColorMatrixColorFilter with the adjusted ColorMatrix
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

        // Apply the filter to the ImageView
        imageView.setColorFilter(filter);
    }

    /**
     * Runs once from onCreate after setContentView, because every findViewById here depends on
     * that layout.
     */
    private void initViews() {
        // Must run before loadImage, which decodes the file named in imageData.
        loadImageData();
        overlayViews = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Set before getSupportActionBar below, which would return null if the toolbar were not
        // installed as the action bar.
        setSupportActionBar(toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        doneText = (TextView) toolbar.findViewById(R.id.tv_done);
        doneText.setOnClickListener(this);
        textView.setText(getString(R.string.image_edit));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TypefaceHelper.applyTypeface(this, textView);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mainFrame = (FrameLayout) findViewById(R.id.mainFrame);
        imageContainer = (RelativeLayout) findViewById(R.id.hello);
        mainImage = (ImageView) findViewById(R.id.ivMainImage);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        toolsLayout = (LinearLayout) findViewById(R.id.llTools);

        cropToolLayout = (LinearLayout) findViewById(R.id.llCrop);
        cropToolLayout.setOnClickListener(this);

        effectToolLayout = (LinearLayout) findViewById(R.id.llEffect);
        effectToolLayout.setOnClickListener(this);

        textToolLayout = (LinearLayout) findViewById(R.id.llText);
        textToolLayout.setOnClickListener(this);

        brightnessToolLayout = (LinearLayout) findViewById(R.id.llBrightness);
        brightnessToolLayout.setOnClickListener(this);

        saturationToolLayout = (LinearLayout) findViewById(R.id.llSaturation);
        saturationToolLayout.setOnClickListener(this);

        contrastToolLayout = (LinearLayout) findViewById(R.id.llContrast);
        contrastToolLayout.setOnClickListener(this);

        effectListView = (HorizontalListView) findViewById(R.id.hlv_effect);

        cropHeaderLayout = (LinearLayout) findViewById(R.id.llCropHeader);
        cropBackIcon = (ImageView) findViewById(R.id.icBack1);
        cropBackIcon.setOnClickListener(this);
        cropDoneIcon = (ImageView) findViewById(R.id.icDone1);
        cropDoneIcon.setOnClickListener(this);
        rotateLeftIcon = (ImageView) findViewById(R.id.icRotateLeft);
        rotateLeftIcon.setOnClickListener(this);
        rotateRightIcon = (ImageView) findViewById(R.id.icRotateRight);
        rotateRightIcon.setOnClickListener(this);
        cropLayout = (LinearLayout) findViewById(R.id.crop_layout);
        fitImageButton = (ImageView) findViewById(R.id.buttonFitImage);
        fitImageButton.setOnClickListener(this);
        squareRatioButton = (ImageView) findViewById(R.id.button1_1);
        squareRatioButton.setOnClickListener(this);
        ratio34Button = (ImageView) findViewById(R.id.button3_4);
        ratio34Button.setOnClickListener(this);
        ratio43Button = (ImageView) findViewById(R.id.button4_3);
        ratio43Button.setOnClickListener(this);
        ratio916Button = (ImageView) findViewById(R.id.button9_16);
        ratio916Button.setOnClickListener(this);
        ratio169Button = (ImageView) findViewById(R.id.button16_9);
        ratio169Button.setOnClickListener(this);
        freeRatioButton = (ImageView) findViewById(R.id.buttonFree);
        freeRatioButton.setOnClickListener(this);

        brightnessSeekLayout = (LinearLayout) findViewById(R.id.ll_seek_b);
        brightnessSeekBar = (SeekBar) findViewById(R.id.sbBrightness);

        saturationSeekLayout = (LinearLayout) findViewById(R.id.ll_seek_sat);
        saturationSeekBar = (SeekBar) findViewById(R.id.sbSaturation);

        contrastSeekLayout = (LinearLayout) findViewById(R.id.ll_seek_con);
        contrastSeekBar = (SeekBar) findViewById(R.id.sbContrast);

        // Any touch on the frame takes all overlays out of edit mode.
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectListener.onComplete();
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });

        // These run last because they use the views found above; setupEffects also reads mainImage
        // and cropImageView inside its click listener.
        loadImage();
        setupEffects();
        setupCropMode();
        setupBrightnessSeek();
        setupSaturationSeek();
        setupContrastSeek();
    }

    /**
     * Reads the ImageData that the calling screen put in the intent; it stays null if the extra is
     * missing, and the later null checks then skip loading.
     */
    private void loadImageData() {
        Intent intent = getIntent();
        imageData = (ImageData) intent.getSerializableExtra("imagedataobject");
    }

    private void loadImage() {
        if (imageData != null) {
            // Decodes at full size; BitmapFactory.decodeFile returns null for a file it cannot
            // read, and mainImage then shows nothing.
            currentBitmap = BitmapFactory.decodeFile(imageData.getImagePath());
            mainImage.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Fills the strip with 18 copies of one thumbnail drawable, so the tiles look the same and
     * only their position chooses the filter.
     */
    private void setupEffects() {
        final int effectCount = 18;
        for (int i = 0; i < effectCount; i++) {
            effectThumbs.add(R.drawable.effect_thumb);
        }
        effectAdapter = new EffectAdapter(this, effectThumbs);
        effectListView.setAdapter(effectAdapter);
        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped tile as selected and redraws the list.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                // Each branch calls the ImageFilters method paired with that position on both
                // mainImage and cropImageView, so the crop screen shows the same look. Each call
                // replaces the view's previous color filter, so an effect overrides any slider
                // value set earlier.
                if (position == 0) {
                    ImageFilters.applyOriginal(mainImage);
                    ImageFilters.applyOriginal(cropImageView);
                } else if (position == 1) {
                    ImageFilters.applyGrayscale(mainImage);
                    ImageFilters.applyGrayscale(cropImageView);
                } else if (position == 2) {
                    ImageFilters.applyTintedGray(mainImage);
                    ImageFilters.applyTintedGray(cropImageView);
                } else if (position == 3) {
                    ImageFilters.applyFadeAlpha(mainImage);
                    ImageFilters.applyFadeAlpha(cropImageView);
                } else if (position == 4) {
                    ImageFilters.applyHighContrast(mainImage);
                    ImageFilters.applyHighContrast(cropImageView);
                } else if (position == 5) {
                    ImageFilters.applyMediumContrast(mainImage);
                    ImageFilters.applyMediumContrast(cropImageView);
                } else if (position == 6) {
                    ImageFilters.applyBrighten(mainImage);
                    ImageFilters.applyBrighten(cropImageView);
                } else if (position == 7) {
                    ImageFilters.applyBoost(mainImage);
                    ImageFilters.applyBoost(cropImageView);
                } else if (position == 8) {
                    ImageFilters.applyFade(mainImage);
                    ImageFilters.applyFade(cropImageView);
                } else if (position == 9) {
                    ImageFilters.applyWarmFade(mainImage);
                    ImageFilters.applyWarmFade(cropImageView);
                } else if (position == 10) {
                    ImageFilters.applyWarmFadeGray(mainImage);
                    ImageFilters.applyWarmFadeGray(cropImageView);
                } else if (position == 11) {
                    ImageFilters.applyVintageG(mainImage);
                    ImageFilters.applyVintageG(cropImageView);
                } else if (position == 12) {
                    ImageFilters.applyCoolFade(mainImage);
                    ImageFilters.applyCoolFade(cropImageView);
                } else if (position == 13) {
                    ImageFilters.applyVintageF(mainImage);
                    ImageFilters.applyVintageF(cropImageView);
                } else if (position == 14) {
                    ImageFilters.applyVintageA(mainImage);
                    ImageFilters.applyVintageA(cropImageView);
                } else if (position == 15) {
                    ImageFilters.applyVintageB(mainImage);
                    ImageFilters.applyVintageB(cropImageView);
                } else if (position == 16) {
                    ImageFilters.applyVintageC(mainImage);
                    ImageFilters.applyVintageC(cropImageView);
                } else if (position == 17) {
                    ImageFilters.applyVintageD(mainImage);
                    ImageFilters.applyVintageD(cropImageView);
                } else if (position == 18) {
                    ImageFilters.applyVintageE(mainImage);
                    ImageFilters.applyVintageE(cropImageView);
                }
            }
        });
    }

    /**
     * The crop frame starts in FIT_IMAGE mode; the ratio buttons in onClick change it later.
     */
    private void setupCropMode() {
        cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);

    }

    private void setupBrightnessSeek() {
        // Set before the listener is attached, so it positions the thumb without applying a
        // filter; the image keeps its original brightness until the bar is moved.
        brightnessSeekBar.setProgress(150);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The filter receives i + 60, so the offset is i - 195. Progress 150 gives 210 and
                // a shift of -45, and progress 195 gives no shift.
                applyBrightnessFilter(mainImage, i + 60);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupSaturationSeek() {
        // As with brightness, set before the listener exists, so no saturation filter is applied
        // at start.
        saturationSeekBar.setProgress(150);
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is divided by 300: progress 150 gives sat 0.5, and a progress of 300
                // would give 1.0, the unchanged image.
                applySaturationFilter(mainImage, i / 300.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupContrastSeek() {
        // Placed before the listener is attached, so the image starts without a contrast filter
        // even though the thumb sits at 5.
        contrastSeekBar.setProgress(5);
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Passes progress unchanged; applyContrastFilter adds one to get the scale, so
                // progress 0 leaves the image as is.
                applyContrastFilter(mainImage, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Called from SaveImageTask.onPreExecute. If write permission is still needed, it only asks
     * for it with request code 112 and saves nothing now; otherwise it saves at once.
     */
    private void requestSave() {
        // Below Android M the permission is granted at install, so the check is skipped and the
        // save runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
            }
        } else {
            // Runs on the main thread, so saving blocks it until the JPEG is written.
            saveCroppedImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 112: {
                // On a grant the save runs as from done; on a denial or an empty result the editor
                // stays open and done asks again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SaveImageTask().execute();

                }
                return;
            }
        }
    }

    /**
     * Holds the last trimmed capture handed to saveImageInCache; null when the capture was fully
     * transparent.
     */
    private Bitmap savedBitmap;

    /**
     * The saved image comes from what mainFrame shows, with filters and stickers drawn in, not
     * from currentBitmap.
     */
    private void saveCroppedImage() {
        savedBitmap = trimTransparent(captureView(mainFrame));

        saveImageInCache(savedBitmap);
    }

    /**
     * Tints all seven crop-ratio buttons white; each ratio case then tints only the chosen button
     * with buttonbackground.
     */
    private void resetRatioButtons() {
        fitImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        squareRatioButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio34Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio43Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio916Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio169Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        freeRatioButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from request code 114, the AddTextActivity request, adds anything.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 114:
                    final ImageSticker sticker = new ImageSticker(this);
                    // Uses the static text bitmap that AddTextActivity leaves behind.
                    sticker.setBitmap(AddTextActivity.textBitmap);
                    mainFrame.addView(sticker);
                    overlayViews.add(sticker);
                    sticker.setInEdit(true);
                    // Adding the sticker to mainFrame puts it in the capture that the save takes,
                    // and setActiveOverlay turns edit mode off on the previous sticker.
                    setActiveOverlay(sticker);
                    sticker.setOperationListener(new ImageSticker.OverlayOperationListener() {
                        @Override
                        public void onDelete() {
                            // Removes the sticker from both the list and the frame, so it no
                            // longer appears in the save.
                            overlayViews.remove(sticker);
                            mainFrame.removeView(sticker);
                        }

                        @Override
                        public void onSelect(ImageSticker imageSticker) {
                            // activeOverlay is not null here, because this sticker was made active
                            // when it was added.
                            activeOverlay.setInEdit(false);
                            activeOverlay = imageSticker;
                            activeOverlay.setInEdit(true);

                        }

                        @Override
                        public void onBringToFront(ImageSticker imageSticker) {
                            // Moves the sticker to the end of overlayViews: [A, B, C] with A
                            // brought forward becomes [B, C, A]. It changes only the list order;
                            // the child order in mainFrame is not changed here.
                            int position = overlayViews.indexOf(imageSticker);
                            if (position == overlayViews.size() - 1) {
                                return;
                            }
                            ImageSticker frame = (ImageSticker) overlayViews.remove(position);
                            overlayViews.add(overlayViews.size(), frame);
                        }
                    });
                    break;

            }
        }
    }

    RelativeLayout imageContainer;

    @Override
    public void onClick(View view) {
        // Runs for every click before the switch: the container gets mainImage's current width and
        // height, centered in its parent.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight());
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainer.setLayoutParams(rlp);
        switch (view.getId()) {
            case R.id.button16_9:
                resetRatioButtons();
                ratio169Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.button1_1:
                resetRatioButtons();
                squareRatioButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                resetRatioButtons();
                ratio34Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                resetRatioButtons();
                ratio43Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                resetRatioButtons();
                ratio916Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.buttonFitImage:
                resetRatioButtons();
                fitImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.buttonFree:
                resetRatioButtons();
                freeRatioButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.tv_done:
                // Overlays leave edit mode before SaveImageTask captures mainFrame, so the capture
                // shows them in that state.
                deselectListener.onComplete();
                new SaveImageTask().execute();
                break;
            // Leaves crop mode without reading the crop result, so mainImage keeps the bitmap it
            // had.
            case R.id.icBack1:
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropPanelHidden = true;
                break;

            case R.id.icDone1:
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropPanelHidden = true;
                // The crop result becomes the new currentBitmap. Effect filters set on
                // cropImageView are not part of the bitmap, because only mainImage's own filter is
                // applied when the view is drawn.
                currentBitmap = cropImageView.getCroppedBitmap();
                // Clears the old drawable before setting the new bitmap.
                mainImage.setImageResource(0);
                mainImage.setImageBitmap(currentBitmap);

                Log.i("jj", "onClick: " + mainImage.getWidth() + " " + mainImage.getHeight());
                break;

            case R.id.icRotateLeft:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;

            case R.id.icRotateRight:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;

            // Toggles crop mode; entering it hides the toolbar, the tool bar and mainImage, and
            // shows the crop views.
            case R.id.llCrop:
                deselectListener.onComplete();
                if (cropPanelHidden) {
                    if (imageData != null) {
                        // Decodes the original file again each time crop mode opens, so a crop
                        // always starts from the source image, not from an earlier crop result.
                        Bitmap bitmap = BitmapFactory.decodeFile(imageData.imagePath);
                        cropImageView.setImageBitmap(bitmap);
                    }
                    toolbar.setVisibility(View.GONE);
                    cropHeaderLayout.setVisibility(View.VISIBLE);
                    cropLayout.setVisibility(View.VISIBLE);
                    cropImageView.setVisibility(View.VISIBLE);
                    mainImage.setVisibility(View.GONE);
                    toolsLayout.setVisibility(View.GONE);
                    cropPanelHidden = false;
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                    cropHeaderLayout.setVisibility(View.GONE);
                    cropLayout.setVisibility(View.GONE);
                    cropImageView.setVisibility(View.GONE);
                    mainImage.setVisibility(View.VISIBLE);
                    toolsLayout.setVisibility(View.VISIBLE);
                    cropPanelHidden = true;
                }
                // Closes the other panels whichever way the toggle went.
                effectListView.setVisibility(View.GONE);
                effectPanelHidden = true;
                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessPanelHidden = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationPanelHidden = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastPanelHidden = true;
                break;
            // Toggles the effect strip, leaves crop mode and closes the slider panels.
            case R.id.llEffect:
                deselectListener.onComplete();
                if (effectPanelHidden) {
                    effectListView.setVisibility(View.VISIBLE);
                    effectPanelHidden = false;
                } else {
                    effectListView.setVisibility(View.GONE);
                    effectPanelHidden = true;
                }
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropPanelHidden = true;
                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessPanelHidden = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationPanelHidden = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastPanelHidden = true;
                break;

            // Opens or closes the saturation slider; opening it closes the effect strip, crop mode
            // and the brightness and contrast sliders.
            case R.id.llSaturation:
                effectListView.setVisibility(View.GONE);
                effectPanelHidden = true;
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropPanelHidden = true;
                deselectListener.onComplete();
                if (saturationPanelHidden) {
                    saturationSeekLayout.setVisibility(View.VISIBLE);
                    saturationPanelHidden = false;
                } else {
                    saturationSeekLayout.setVisibility(View.GONE);
                    saturationPanelHidden = true;
                }
                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessPanelHidden = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastPanelHidden = true;

                break;

            case R.id.llContrast:
                effectListView.setVisibility(View.GONE);
                effectPanelHidden = true;
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropPanelHidden = true;
                deselectListener.onComplete();
                if (contrastPanelHidden) {
                    contrastSeekLayout.setVisibility(View.VISIBLE);
                    contrastPanelHidden = false;
                } else {
                    contrastSeekLayout.setVisibility(View.GONE);
                    contrastPanelHidden = true;
                }
                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessPanelHidden = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationPanelHidden = true;

                break;

            // Closes every panel and starts AddTextActivity with request code 114;
            // onActivityResult then turns the returned text into a sticker.
            case R.id.llText:
                Log.i("jj", "setImageView: " + mainImage.getWidth() + " " + mainImage.getHeight());
                effectListView.setVisibility(View.GONE);
                effectPanelHidden = true;
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropPanelHidden = true;
                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessPanelHidden = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationPanelHidden = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastPanelHidden = true;
                deselectListener.onComplete();
                Intent i = new Intent(ParticularImageEditActivity.this, AddTextActivity.class);
                startActivityForResult(i, 114);
                Log.i("jj", "onClick: " + mainImage.getHeight() + " " + mainImage.getWidth());

                break;

            // Same toggle pattern as the saturation case, for the brightness slider.
            case R.id.llBrightness:
                effectListView.setVisibility(View.GONE);
                effectPanelHidden = true;
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropPanelHidden = true;
                deselectListener.onComplete();
                if (brightnessPanelHidden) {
                    brightnessSeekLayout.setVisibility(View.VISIBLE);
                    brightnessPanelHidden = false;
                } else {
                    brightnessSeekLayout.setVisibility(View.GONE);
                    brightnessPanelHidden = true;
                }
                saturationSeekLayout.setVisibility(View.GONE);
                saturationPanelHidden = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastPanelHidden = true;

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particular_image_edit);
        // Builds the screen, loads the image and sets up every tool.
        initViews();

    }

    /**
     * Shows a non-cancelable progress dialog while requestSave runs, then, once the image is saved,
     * returns RESULT_OK and closes the screen.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ParticularImageEditActivity.this);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot close it while requestSave runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // On the thread that draws the views, which saveCroppedImage captures.
            requestSave();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // doInBackground does no work, so this runs right after onPreExecute and requestSave.
            progressDialog.dismiss();
            // If requestSave only asked for permission, saved is still false, so the dialog closes
            // and the screen stays open; the grant in onRequestPermissionsResult starts a new
            // task.
            if (saved) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
