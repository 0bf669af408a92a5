/*
 * Shows a picture for cropping, lets the user choose an aspect mode or rotate it, and hands the
 * crop on to ImageEditNewActivity. onCreate reads an ImageData from the Intent, decodes its
 * imagePath into the CropImageView and starts in FIT_IMAGE mode. onClick dispatches every button
 * by view id. Done stores the crop in the static croppedResult and launches the editor with
 * request code 1. A RESULT_OK from the editor makes this activity return RESULT_OK and close too,
 * so a finished edit closes both screens.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.CropImageView;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView doneButton;
    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;
    private CropImageView cropView;
    private ImageView fitImageButton;
    private ImageView ratio11Button;
    private ImageView ratio34Button;
    private ImageView ratio43Button;
    private ImageView ratio916Button;
    private ImageView ratio169Button;
    private ImageView freeButton;
    private ImageData imageData;
    /**
     * Written when done is pressed, just before the editor starts. It is static, so it stays set
     * after this activity ends.
     */
    public static Bitmap croppedResult;

    /**
     * Reads the ImageData passed under the "imagedataobject" key. If the extra is absent,
     * imageData stays null and onCreate loads no picture.
     */
    private void loadImageData() {
        Intent iData = getIntent();
        imageData = (ImageData) iData.getSerializableExtra("imagedataobject");
    }

    /**
     * Resets every aspect button to the white tint, so that only the button tapped next shows the
     * highlight colour.
     */
    private void clearButtonTints() {
        fitImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio11Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio34Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio43Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio916Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio169Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        freeButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK closes this screen. Any other result leaves the crop
        // view open for another try.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icBack1:
                // Back reports RESULT_CANCELED, so the caller can tell it from a finished edit.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.icDone1:
                // The crop uses the frame and rotation in place at the moment done is pressed.
                // Pressing done again replaces croppedResult and starts the editor again.
                croppedResult = cropView.getCroppedBitmap();
                Intent intent = new Intent(CropActivity.this, ImageEditNewActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.icRotateLeft:
                // Rotations go in 90 degree steps: minus for left, plus for right.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.icRotateRight:
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.buttonFitImage:
                // Each aspect case clears all tints, highlights its own button and switches the
                // crop frame's mode, so only one mode is shown as active.
                clearButtonTints();
                fitImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.button1_1:
                clearButtonTints();
                ratio11Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                clearButtonTints();
                ratio34Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                clearButtonTints();
                ratio43Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                clearButtonTints();
                ratio916Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                clearButtonTints();
                ratio169Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonFree:
                clearButtonTints();
                freeButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
                cropView.setCropMode(CropImageView.CropMode.FREE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // Must run before the image load at the end of onCreate, which reads imageData.
        loadImageData();
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        backButton = (ImageView) findViewById(R.id.icBack1);
        backButton.setOnClickListener(this);
        doneButton = (ImageView) findViewById(R.id.icDone1);
        doneButton.setOnClickListener(this);
        rotateLeftButton = (ImageView) findViewById(R.id.icRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = (ImageView) findViewById(R.id.icRotateRight);
        rotateRightButton.setOnClickListener(this);
        fitImageButton = (ImageView) findViewById(R.id.buttonFitImage);
        fitImageButton.setOnClickListener(this);
        ratio11Button = (ImageView) findViewById(R.id.button1_1);
        ratio11Button.setOnClickListener(this);
        ratio34Button = (ImageView) findViewById(R.id.button3_4);
        ratio34Button.setOnClickListener(this);
        ratio43Button = (ImageView) findViewById(R.id.button4_3);
        ratio43Button.setOnClickListener(this);
        ratio916Button = (ImageView) findViewById(R.id.button9_16);
        ratio916Button.setOnClickListener(this);
        ratio169Button = (ImageView) findViewById(R.id.button16_9);
        ratio169Button.setOnClickListener(this);

        freeButton = (ImageView) findViewById(R.id.buttonFree);
        freeButton.setOnClickListener(this);

        // With no ImageData the crop view is left without a bitmap. With ImageData the file is
        // decoded at full size in one step.
        if (imageData != null) {
            Bitmap bmp = BitmapFactory.decodeFile(imageData.imagePath);
            cropView.setImageBitmap(bmp);
        }
        // Starts in the same mode as the fit button, applied after any bitmap has been set.
        cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
    }
}
