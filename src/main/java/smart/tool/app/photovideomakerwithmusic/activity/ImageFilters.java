/*
 * Applies fixed 4x5 color matrices to an ImageView as a ColorMatrixColorFilter, one preset per
 * static method. Each output channel is a weighted sum of the input R, G, B and A plus an offset
 * in 0–255 units, and the result is clamped to 0–255. Setting a filter replaces whatever filter
 * the view already had, so presets never stack. Each method returns the same view it was given.
 * Only the tinted-gray preset builds its matrix from ColorMatrix operations; every other preset
 * passes a literal array.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageFilters {

    // Desaturates, then scales the blue channel down for a tinted gray.
    private static ColorMatrix createTintedGrayMatrix() {
        ColorMatrix grayMatrix = new ColorMatrix();
        // Saturation 0 replaces each of R, G and B with the luminance 0.213R + 0.715G + 0.072B.
        grayMatrix.setSaturation(0f);
        ColorMatrix colorScaleTint = new ColorMatrix();
        colorScaleTint.setScale(1f, 1f, 0.8f, 1f);
        // postConcat runs the tint after the gray step. For example, (200, 100, 50) becomes
        // luminance 117.7, giving (117.7, 117.7, 94.2) once blue is scaled by 0.8.
        grayMatrix.postConcat(colorScaleTint);
        return grayMatrix;
    }

    public static ImageView applyOriginal(ImageView image) {
        // Identity matrix: every channel passes through unchanged. It still overwrites any earlier
        // filter on the view, so it resets a view to its plain colors.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{1f, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1f, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1f, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1f, 0.0F}));
        return image;
    }

    public static ImageView applyGrayscale(ImageView image) {
        // All three color rows share the same luminance weights, so (200, 100, 50) becomes 117.7
        // in R, G and B, while alpha is kept.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{0.213F, 0.715F, 0.072F, 0.0F, 0.0F,
                0.213F, 0.715F, 0.072F, 0.0F, 0.0F,
                0.213F, 0.715F, 0.072F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1f, 0.0F}));
        return image;
    }

    public static ImageView applyTintedGray(ImageView image) {
        image.setColorFilter(new ColorMatrixColorFilter(createTintedGrayMatrix()));
        return image;
    }

    public static ImageView applyHighContrast(ImageView image) {
        // Each channel becomes 3.2x − 280.5. Inputs below about 87.7 clamp to 0 and inputs above
        // about 167.3 clamp to 255; for example, 128 maps to 129.1.
        float[] contrastArray = new float[]{
                3.2F, 0.0F, 0.0F, 0.0F, -280.5F,
                0.0F, 3.2F, 0.0F, 0.0F, -280.5F,
                0.0F, 0.0F, 3.2F, 0.0F, -280.5F,
                0.0F, 0.0F, 0.0F, 1f, 0.0F};
        image.setColorFilter(new ColorMatrixColorFilter(contrastArray));
        return image;
    }

    public static ImageView applyMediumContrast(ImageView image) {
        // Each channel becomes 1.5x − 63.75, which leaves 127.5 fixed and stretches around it:
        // 42.5 maps to 0 and 212.5 maps to 255.
        float[] contrastArray = new float[]{
                1.5F, 0.0F, 0.0F, 0.0F, -63.75F,
                0.0F, 1.5F, 0.0F, 0.0F, -63.75F,
                0.0F, 0.0F, 1.5F, 0.0F, -63.75F,
                0.0F, 0.0F, 0.0F, 1f, 0.0F};
        image.setColorFilter(new ColorMatrixColorFilter(contrastArray));
        return image;
    }

    public static ImageView applyBrighten(ImageView image) {
        // Doubles R, G and B, so any value of 128 or more clamps to 255, and halves alpha, so an
        // opaque pixel drops to 127.5.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                2.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 2.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 2.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 0.5F, 0.0F}));
        return image;
    }

    public static ImageView applyBoost(ImageView image) {
        // ColorMatrixColorFilter copies only the first 20 values, so this preset doubles R, G and
        // B and keeps alpha as it is.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                2.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 2.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 2.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1f, 0.0F,
                -0.10F, -0.10F, -0.10F, 0.0F, 1.00F}));
        return image;
    }

    public static ImageView applyWarmFade(ImageView image) {
        // Subtracts 60 from red and green and 90 from blue, so (100, 100, 100) becomes (40, 40,
        // 10), and any channel under its offset goes to 0.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.0F, 0.0F, 0.0F, 0.0F, -60F,
                0.0F, 1.0F, 0.0F, 0.0F, -60F,
                0.0F, 0.0F, 1.0F, 0.0F, -90F,
                0.0F, 0.0F, 0.0F, 1f, 0.0F}));
        return image;
    }

    public static ImageView applyWarmFadeGray(ImageView image) {
        // RGB is shifted as in the warm fade. Alpha becomes luminance + 255, which is at least 255
        // for any color, so every pixel ends up fully opaque.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.0F, 0.0F, 0.0F, 0.0F, -60F,
                0.0F, 1.0F, 0.0F, 0.0F, -60F,
                0.0F, 0.0F, 1.0F, 0.0F, -90F,
                0.213F, 0.715F, 0.072F, 0.0F, 255F}));
        return image;
    }

    public static ImageView applyCoolFade(ImageView image) {
        // Adds 90 to blue, so 100 becomes 190 and any blue of 165 or more clamps to 255. The alpha
        // row forces full opacity as above.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.0F, 0.0F, 90.0F,
                0.213F, 0.715F, 0.072F, 0.0F, 255F}));
        return image;
    }

    public static ImageView applyVintageA(ImageView image) {
        // The vintage presets scale each channel and alpha on the diagonal only. Here red 200 ×
        // 1.375 = 275 clamps to 255, and an alpha factor above 1 keeps opaque pixels at 255 while
        // raising translucent ones.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.3750F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.3906250F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.164062500F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.679687500F, 0.0F}));
        return image;
    }

    public static ImageView applyVintageB(ImageView image) {
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.5234375F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.203125F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.015625F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.28125F, 0.0F}));
        return image;
    }

    public static ImageView applyVintageC(ImageView image) {
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.03906250F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.36718750F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.50000000F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.49218750F, 0.0F}));
        return image;
    }

    public static ImageView applyVintageD(ImageView image) {
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.56250F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.565625F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.52343750F, 0.0F}));
        return image;
    }

    public static ImageView applyVintageE(ImageView image) {
        // Alpha 0.8047 lowers an opaque pixel to about 205.2, which makes this preset partly
        // transparent.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.96093750F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.61718750F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.406250F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 0.80468750F, 0.0F}));
        return image;
    }

    public static ImageView applyVintageF(ImageView image) {
        // Red is cut to 0.7109, so 200 becomes 142.2, while alpha is nearly doubled.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.710937500F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.34375F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.35625F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.99218750F, 0.0F}));
        return image;
    }

    public static ImageView applyVintageG(ImageView image) {
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.0703125000F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.2500F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.140625000F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.41406250F, 0.0F}));
        return image;
    }

    public static ImageView applyFade(ImageView image) {
        // Boosts red and cuts green and blue. Alpha 0.7266 takes an opaque pixel down to about
        // 185.3.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.195312500F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.671875000F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.398437500F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 0.72656250F, 0.0F}));
        return image;
    }

    public static ImageView applyFadeAlpha(ImageView image) {
        // Same RGB as applyFade, but alpha 1.867 keeps opaque pixels at 255 and raises an alpha of
        // 100 to about 186.7.
        image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.195312500F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.671875000F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.398437500F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.86718750F, 0.0F}));
        return image;
    }

}
