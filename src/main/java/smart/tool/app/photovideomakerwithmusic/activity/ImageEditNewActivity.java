/*
 * Lets the user adjust a cropped image and save the result, taking the bitmap left in
 * CropActivity.croppedResult and showing it in an ImageView inside a frame. Seek bars and an
 * effect list tint that view through color-matrix filters, and text images returned from
 * AddTextActivity are laid over it as movable stickers. Tapping done runs SaveImageTask, whose
 * onPreExecute calls checkPermissionAndSave, which either asks for storage access or calls
 * saveResult. saveResult captures the frame, trims its transparent border, writes a JPEG and sets
 * saved, which onPostExecute reads to decide whether to close. The toggle flags, the current
 * sticker and the shared colorMatrix are kept across clicks.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import smart.tool.app.photovideomakerwithmusic.CompletionCallback;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.adapter.EffectAdapter;
import smart.tool.app.photovideomakerwithmusic.photo_video.util.TypefaceHelper;
import smart.tool.app.photovideomakerwithmusic.sticker.ImageSticker;
import smart.tool.app.photovideomakerwithmusic.sticker.TextOverlayView;
import smart.tool.app.photovideomakerwithmusic.view.HorizontalListView;

public class ImageEditNewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bitmap handed over by the crop screen; it is only displayed, and edits act on the view's
     * color filter, not on these pixels.
     */
    private Bitmap sourceBitmap;
    /**
     * Captured frame after trimming, or null when the capture had no opaque pixel.
     */
    private Bitmap resultBitmap;
    RelativeLayout helloLayout;
    private Toolbar toolbar;
    private TextView doneText;
    private FrameLayout mainFrame;
    private ImageView mainImage;
    private LinearLayout toolsLayout;
    private LinearLayout effectButton, textButton, brightnessButton, saturationButton, contrastButton;
    private HorizontalListView effectList;
    private LinearLayout brightnessSeekLayout;
    private SeekBar brightnessBar;
    private LinearLayout saturationSeekLayout;
    private SeekBar saturationBar, contrastBar;
    private LinearLayout contrastSeekLayout;
    /**
     * One entry per effect row; setupEffects fills it with 18 copies of the same thumbnail
     * resource.
     */
    private ArrayList<Integer> effectThumbs = new ArrayList<>();
    private EffectAdapter effectAdapter;
    /**
     * Identity 4x5 color matrix that applyBrightness changes in place at its offset slots 4, 9 and
     * 14, so the last brightness offset stays in it between calls.
     */
    public float[] colorMatrix = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
    /**
     * Each of the four toggle flags is true while its panel is hidden, meaning the next click on
     * its button shows it; every path that hides a panel sets its flag back to true.
     */
    private boolean effectVisible = true;
    private boolean brightnessVisible = true;
    private boolean saturationVisible = true;
    private boolean contrastVisible = true;
    private TextOverlayView currentTextSticker;
    private ImageSticker currentSticker;
    /**
     * Stickers in the order they were added; onBringToFront moves an entry to the end of this
     * list.
     */
    private ArrayList<View> stickers;
    /**
     * Absolute path of the newest cached JPEG, set by saveImageInCache.
     */
    public static String cachePath;
    /** Set once saveImageInCache has written the file; only then does SaveImageTask report RESULT_OK. */
    private boolean saved;

    /**
     * Capture a view and return it's Bitmap.
     *
     * @param view View to be captured.
     * @return Captured View Bitmap.
     */
    private Bitmap captureView(View view) {
        Bitmap screenshot;
        // The bitmap is the view's current size, so the frame must already be laid out; a zero
        // width or height makes createBitmap throw.
        screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        // Drawing the frame renders the image with its color filter and every sticker child, so
        // the capture holds everything the user sees.
        view.draw(c);
        return screenshot;
    }

    /**
     * Takes the current stickers out of edit mode.
     */
    CompletionCallback editResetListener = new CompletionCallback() {
        @Override
        public void onComplete() {
            // Both the text overlay and the image sticker are cleared so that no edit handles are
            // drawn into a capture or stay shown when another tool opens.
            if (currentTextSticker != null)
                currentTextSticker.setInEdit(false);
            if (currentSticker != null)
                currentSticker.setInEdit(false);
        }
    };

    /**
     * Apply saturation level on Imageview.
     *
     * @param imageView UImageView on which saturation is applied.
     * @param level     Level of saturation to be applied.
     */
    private void applySaturation(ImageView imageView, float level) {
        // Mixes the pixel with its luminance gray, using the weights 0.3086, 0.6094 and 0.082,
        // which add up to 1 so gray pixels stay gray. Level 1 gives the identity and level 0 gives
        // full grayscale; for level 0.5 the red row is 0.6543, 0.3047, 0.041.
        float inverse = 1.0f - level;
        float red = 0.3086f * inverse;
        float green = 0.6094f * inverse;
        float blue = inverse * 0.082f;
        float[] array = new float[]{
                red + level, green, blue, 0, 0,
                red, level + green, blue, 0, 0,
                red, green, level + blue, 0, 0,
                0, 0, 0, 1, 0};
        // Setting a filter replaces whatever filter the view had, so this drops any earlier
        // brightness or contrast matrix.
        imageView.setColorFilter(new ColorMatrixColorFilter(array));
    }

    /**
     * Apply brightness level on the Imageview.
     *
     * @param imageView UImageView on which brightness is applied.
     * @param level     Level of brightness to be applied.
     */
    private void applyBrightness(ImageView imageView, int level) {
        // Level 255 gives offset 0, which leaves the image unchanged; the bar's start progress 150
        // plus 60 gives level 210 and subtracts 45 from red, green and blue.
        float offset = level - 255;
        colorMatrix[4] = offset;
        colorMatrix[9] = offset;
        colorMatrix[14] = offset;
        // A new ColorMatrixColorFilter is built from the shared array on each call, so later
        // changes to colorMatrix do not alter the filter already set.
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Select the given sticker from the container views
     * and set it inEdit mode.
     *
     * @param textSticker TextSticker to bring in edit mode.
     */
    private void selectSticker(ImageSticker textSticker) {
        // Only one image sticker is kept in edit mode: the previous one is switched off before the
        // new one becomes current.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = textSticker;
        textSticker.setInEdit(true);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a hidden temporary folder under
     * FileUtils.APP_FOLDER, then asks the media scanner to index the file.
     */
    private void saveImageInCache(Bitmap image) {
        Log.v("TAG", "saveImageInCache is called");
        // mkdir creates only the last folder, so the app folder's parent must already exist;
        // mkdirs below also creates the temp folder.
        if (!FileUtils.APP_FOLDER.exists()) {
            FileUtils.APP_FOLDER.mkdir();
        }
        File out = new File(FileUtils.APP_FOLDER + "/.temp_image");
        if (!out.exists()) {
            out.mkdirs();
        }
        // Names follow yyyyMMdd_HHmmss, so two saves within the same second get the same name and
        // the later write replaces the earlier file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File outputFile = new File(out, fileName);
        // Set before the write, so it holds the path even when the compress or write fails; saved
        // tells whether the file was written.
        cachePath = out.getAbsolutePath() + "/" + fileName;
        String file_uri = "file://" + out.getAbsolutePath() + "/" + fileName;
        Log.d("cache uri=", file_uri + " uri2" + cachePath);
        // A null bitmap, as from a fully transparent capture, makes compress throw inside the try;
        // the exception is caught and printed and saved stays false.
        try (FileOutputStream outputFileStream = new FileOutputStream(outputFile)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, outputFileStream);
            outputFileStream.flush();
            // Set only after compress and flush return without throwing, ahead of the scanner
            // broadcast.
            saved = true;
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Apply contrast level on the Imageview.
     *
     * @param imageView UImageView on which contrast is applied.
     * @param level     Level of contrast to be applied.
     */
    private void applyContrast(ImageView imageView, int level) {
        // Scales each color around the middle value 127.5, which stays fixed: with level 5, scale
        // is 6 and translate is -637.5, so 127.5 maps to 765 minus 637.5, still 127.5. Level 0
        // gives the identity.
        float scale = level + 1f;
        float translate = (-.5f * scale + .5f) * 255f;
        float[] array = new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0};
        ColorMatrix matrix = new ColorMatrix(array);
        // Replaces any filter already on the view, including one set by brightness or saturation.
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Initialization method for {@link ImageEditNewActivity}.
     */
    private void initViews() {

        // Created before the views, so the stickers list exists before any result from
        // AddTextActivity can add to it.
        stickers = new ArrayList<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        doneText = (TextView) toolbar.findViewById(R.id.tv_done);
        // The done text and the four tool buttons all route to this activity's onClick, which
        // tells them apart by view id.
        doneText.setOnClickListener(this);
        toolbarTitle.setText(getString(R.string.image_edit));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TypefaceHelper.applyTypeface(this, toolbarTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mainFrame = (FrameLayout) findViewById(R.id.mainFrame);
        helloLayout=(RelativeLayout)findViewById(R.id.hello);
        mainImage = (ImageView) findViewById(R.id.ivMainImage);
        toolsLayout = (LinearLayout) findViewById(R.id.llTools);
        effectButton = (LinearLayout) findViewById(R.id.llEffect);
        effectButton.setOnClickListener(this);

        textButton = (LinearLayout) findViewById(R.id.llText);
        textButton.setOnClickListener(this);
        brightnessButton = (LinearLayout) findViewById(R.id.llBrightness);
        brightnessButton.setOnClickListener(this);
        saturationButton=(LinearLayout)findViewById(R.id.llSaturation);
        saturationButton.setOnClickListener(this);
        contrastButton=(LinearLayout)findViewById(R.id.llContrast);
        contrastButton.setOnClickListener(this);

        effectList = (HorizontalListView) findViewById(R.id.hlv_effect);
        brightnessSeekLayout = (LinearLayout) findViewById(R.id.ll_seek_b);
        brightnessBar = (SeekBar) findViewById(R.id.sbBrightness);
        saturationSeekLayout=(LinearLayout)findViewById(R.id.ll_seek_sat);
        saturationBar=(SeekBar)findViewById(R.id.sbSaturation);
        contrastSeekLayout=(LinearLayout)findViewById(R.id.ll_seek_con);
        contrastBar=(SeekBar)findViewById(R.id.sbContrast);

        // A touch on the frame takes every sticker out of edit mode; returning false leaves the
        // event unconsumed.
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editResetListener.onComplete();
                return false;
            }
        });
        // The image is loaded first, then each control is set up; each bar gets its start progress
        // before its listener is attached, so the image starts with no filter.
        loadSourceImage();
        setupEffects();
        setupBrightnessBar();
        setupSaturationBar();
        setupContrastBar();
    }

    private void loadSourceImage() {
        // Reads a static field filled by the crop screen, so this activity relies on that screen
        // having run first in the same process.
        sourceBitmap = CropActivity.croppedResult;
        mainImage.setImageBitmap(sourceBitmap);
    }

    private void setupEffects() {
        // The list gets 18 rows, positions 0 to 17, all showing the same drawable.
        for (int i = 0; i < 18; i++) {
            effectThumbs.add(R.drawable.effect_thumb);
        }
        effectAdapter = new EffectAdapter(this, effectThumbs);
        effectList.setAdapter(effectAdapter);

        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the selected row and refreshed so that row is redrawn as
                // selected.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                // Each position maps to one ImageFilters call on the main image; position 0 calls
                // applyOriginal.
                if (position == 0) {
                    ImageFilters.applyOriginal(mainImage);
                } else if (position == 1) {
                    ImageFilters.applyGrayscale(mainImage);
                } else if (position == 2) {
                    ImageFilters.applyTintedGray(mainImage);
                } else if (position == 3) {
                    ImageFilters.applyFadeAlpha(mainImage);
                } else if (position == 4) {
                    ImageFilters.applyHighContrast(mainImage);
                } else if (position == 5) {
                    ImageFilters.applyMediumContrast(mainImage);
                } else if (position == 6) {
                    ImageFilters.applyBrighten(mainImage);
                } else if (position == 7) {
                    ImageFilters.applyBoost(mainImage);
                } else if (position == 8) {
                    ImageFilters.applyFade(mainImage);
                } else if (position == 9) {
                    ImageFilters.applyWarmFade(mainImage);
                } else if (position == 10) {
                    ImageFilters.applyWarmFadeGray(mainImage);
                }else if(position == 11){
                    ImageFilters.applyVintageG(mainImage);
                }else if(position == 12){
                    ImageFilters.applyCoolFade(mainImage);
                }

                else if(position == 13){
                    ImageFilters.applyVintageF(mainImage);
                }

                else if(position == 14){
                    ImageFilters.applyVintageA(mainImage);
                }
                else if(position == 15){
                    ImageFilters.applyVintageB(mainImage);
                }
                else if(position == 16){
                    ImageFilters.applyVintageC(mainImage);
                }
                else if(position == 17){
                    ImageFilters.applyVintageD(mainImage);
                }
                else if(position == 18){
                    ImageFilters.applyVintageE(mainImage);
                }
            }
        });
    }

    private void setupBrightnessBar() {
        // The bar starts at 150; applyBrightness only runs once the user moves it.
        brightnessBar.setProgress(150);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds 60 to the progress before use, so progress 195 gives level 255, the
                // unchanged image.
                applyBrightness(mainImage, progress + 60);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    private void setupSaturationBar() {
        // Start value 150 corresponds to saturation level 0.5 once the bar is moved back there.
        saturationBar.setProgress(150);
        saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 300, so 300 gives level 1, the unchanged image, and 0
                // gives full grayscale.
                applySaturation(mainImage,progress/300.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    private void setupContrastBar(){
        // Start value 5, as the other bars, is only applied after the user moves the bar.
        contrastBar.setProgress(5);
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the contrast level; 0 leaves the image unchanged
                // and higher values add contrast.
                applyContrast(mainImage, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    private void checkPermissionAndSave() {
        // Below Android M, storage permission is granted at install time, so the save runs at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            saveResult();
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                saveResult();
            } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 112 is the one onRequestPermissionsResult checks to start a new
                // save after the user answers.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
            } else {
                saveResult();
            }
        }
    }

    private void saveResult() {
        // Captures the frame with its stickers, then trims the transparent margin before writing
        // the file.
        resultBitmap = captureView(mainFrame);
        resultBitmap = cropToContent(resultBitmap);
        saveImageInCache(resultBitmap);
    }

    /**
     * Crops the bitmap to the bounds of its non-transparent pixels,
     * or returns null when every pixel is transparent.
     */
    Bitmap cropToContent(Bitmap bitmap){
        // Scans every pixel and keeps the smallest and largest x and y of pixels whose alpha is
        // above zero.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bounds start inverted, with top and left at the size and bottom and right at -1, so any
        // opaque pixel replaces them.
        int top = height, bottom = -1, left = width, right = -1;
        for(int y=0; y<bitmap.getHeight(); ++y){
            for(int x=0; x<bitmap.getWidth(); ++x){
                // Shifting the ARGB int right by 24 and masking with 0xff gives the alpha byte.
                if(((bitmap.getPixel(x, y) >> 24)&0xff) > 0){

                    if(x < left){
                        left = x;
                    }
                    if(x > right){
                        right = x;
                    }

                    if(y < top){
                        top = y;
                    }
                    if(y > bottom){
                        bottom = y;
                    }
                }
            }
        }
        // Bounds still inverted mean no opaque pixel was found. With a single opaque pixel at x 3,
        // y 5, the result is a 1 by 1 bitmap taken at that point.
        if(right < left || bottom < top){
            return null;
        }
        // Width and height add 1 because right and bottom are inclusive pixel indices.
        bitmap = Bitmap.createBitmap(bitmap, left, top, right-left+1, bottom-top+1);
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored, so no sticker is added when the user backs out of
        // AddTextActivity.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Request code 114 is the one the text button starts AddTextActivity with; the
                // text arrives as a static bitmap on that activity.
                case 114:
                    final ImageSticker imageSticker = new ImageSticker(this);
                    imageSticker.setBitmap(AddTextActivity.textBitmap);
                    mainFrame.addView(imageSticker);
                    stickers.add(imageSticker);
                    imageSticker.setInEdit(true);
                    // Adds the new sticker as the current one and turns off edit mode on the
                    // sticker that was current before.
                    selectSticker(imageSticker);
                    imageSticker.setOperationListener(new ImageSticker.OverlayOperationListener() {
                        @Override
                        public void onDelete() {
                            // Removes the sticker from both the list and the frame, so it is
                            // dropped from later captures.
                            stickers.remove(imageSticker);
                            mainFrame.removeView(imageSticker);
                        }

                        @Override
                        public void onSelect(ImageSticker imageSticker) {
                            // Moves edit mode from the previous current sticker to the one that
                            // was tapped.
                            currentSticker.setInEdit(false);
                            currentSticker = imageSticker;
                            currentSticker.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(ImageSticker imageSticker) {
                            // Moves the sticker to the end of the list; when it is already last,
                            // nothing changes. For example, bringing a forward in a, b, c gives b,
                            // c, a.
                            int currentIndex = stickers.indexOf(imageSticker);
                            if (currentIndex == stickers.size() - 1) return;
                            ImageSticker new_layer = (ImageSticker) stickers.remove(currentIndex);
                            stickers.add(stickers.size(), new_layer);
                        }
                    });

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each click first sizes both the image and the frame as a square as wide as the display,
        // centered, before handling the button.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        display.getHeight();  // deprecated
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width,width,Gravity.CENTER);
        mainImage.setLayoutParams(param);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width,width);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainFrame.setLayoutParams(params);
        switch (v.getId()) {
            case R.id.llText:
                Log.i("jj", "setImageView: "+mainImage.getWidth()+" "+mainImage.getHeight());
                // Before opening the text screen, every panel is hidden and its flag reset, and
                // stickers leave edit mode.
                effectList.setVisibility(View.GONE);
                effectVisible = true;
                toolbar.setVisibility(View.VISIBLE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);

                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessVisible = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationVisible = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastVisible = true;

                editResetListener.onComplete();

                Intent in = new Intent(this, AddTextActivity.class);
                startActivityForResult(in, 114);

                Log.i("jj", "onClick: "+ mainImage.getHeight()+" "+mainImage.getWidth());
                break;

            case R.id.tv_done:
                editResetListener.onComplete();
                // The save runs through SaveImageTask, which shows a progress dialog before
                // checkPermissionAndSave is called.
                new SaveImageTask().execute();
                break;

            case R.id.llEffect:
                editResetListener.onComplete();
                // The effect list toggles between shown and hidden, and the three seek panels are
                // always hidden.
                if (effectVisible) {
                    effectList.setVisibility(View.VISIBLE);
                    effectVisible = false;
                } else {
                    effectList.setVisibility(View.GONE);
                    effectVisible = true;
                }
                toolbar.setVisibility(View.VISIBLE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);

                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessVisible = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationVisible = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastVisible = true;
                break;
            case R.id.llBrightness:
                effectList.setVisibility(View.GONE);
                effectVisible = true;
                toolbar.setVisibility(View.VISIBLE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);

                editResetListener.onComplete();

                // Toggles the brightness panel and hides the saturation and contrast panels, so at
                // most one seek panel is shown.
                if (brightnessVisible) {
                    brightnessSeekLayout.setVisibility(View.VISIBLE);
                    brightnessVisible = false;
                    saturationSeekLayout.setVisibility(View.GONE);
                    saturationVisible = true;
                } else {
                    brightnessSeekLayout.setVisibility(View.GONE);
                    brightnessVisible = true;
                    saturationSeekLayout.setVisibility(View.GONE);
                    saturationVisible = true;
                }
                contrastSeekLayout.setVisibility(View.GONE);
                contrastVisible = true;
                break;

            case R.id.llSaturation:
                effectList.setVisibility(View.GONE);
                effectVisible = true;
                toolbar.setVisibility(View.VISIBLE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);

                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessVisible = true;

                editResetListener.onComplete();

                // Toggles the saturation panel after the effect list and brightness panel are
                // hidden.
                if (saturationVisible) {
                    saturationSeekLayout.setVisibility(View.VISIBLE);
                    saturationVisible = false;
                } else {
                    saturationSeekLayout.setVisibility(View.GONE);
                    saturationVisible = true;
                }
                contrastSeekLayout.setVisibility(View.GONE);
                contrastVisible = true;
                break;
            case R.id.llContrast:
                effectList.setVisibility(View.GONE);
                effectVisible = true;
                toolbar.setVisibility(View.VISIBLE);
                mainImage.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);

                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessVisible = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationVisible = true;

                editResetListener.onComplete();

                // Toggles the contrast panel after the other panels are hidden.
                if (contrastVisible) {
                    contrastSeekLayout.setVisibility(View.VISIBLE);
                    contrastVisible = false;
                } else {
                    contrastSeekLayout.setVisibility(View.GONE);
                    contrastVisible = true;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_image_edit_new);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 112:
                // An empty result array, as from a cancelled request, is treated as a denial.
                // On a grant the save runs as from done; on a denial the editor stays open and done
                // asks again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant starts a fresh SaveImageTask, whose checkPermissionAndSave now finds
                    // the permission and calls saveResult.
                    new SaveImageTask().execute();
                }
                return;
        }
    }
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user cannot interact with the editor until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ImageEditNewActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // Runs saveResult here, on the thread that draws the views, or only starts a permission
            // request when storage access is not yet granted.
            checkPermissionAndSave();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // No work is done off the main thread; by the time onPostExecute runs, the save from
            // onPreExecute has already finished or a permission request is pending.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed even when nothing was saved, as after a permission request,
            // leaving the editor open.
            progressDialog.dismiss();
            // Reports RESULT_OK and closes the editor only once the image is saved.
            if (saved) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
