package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the SimpleCropView library's CropImageView: an ImageView that shows a bitmap with a
 * crop frame over it. The frame is kept in image pixels; getCroppedBitmap cuts the (rotated)
 * bitmap to it.
 */
public class CropImageView extends ImageView {

    public enum CropMode { FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FIT_IMAGE;
    /** The crop frame in image pixels. */
    private final RectF frame = new RectF();

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Which frame edges a FREE drag moves. */
    private boolean moveLeft, moveTop, moveRight, moveBottom;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The frame mapping below assumes the image is fitted and centred.
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    /** Turns the held bitmap by 90 degrees (ROTATE_90D clockwise) and resets the frame. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    /** The shown image cut to the frame, in image pixels; null when there is no image. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int x = Math.round(frame.left);
        int y = Math.round(frame.top);
        int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(frame.right) - x));
        int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(frame.bottom) - y));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /**
     * Puts the frame back to the largest centred rectangle of the mode's ratio; FIT_IMAGE and FREE
     * take the whole image.
     */
    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
            invalidate();
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int rw = bw;
        int rh = bh;
        switch (cropMode) {
            case SQUARE: rw = 1; rh = 1; break;
            case RATIO_3_4: rw = 3; rh = 4; break;
            case RATIO_4_3: rw = 4; rh = 3; break;
            case RATIO_9_16: rw = 9; rh = 16; break;
            case RATIO_16_9: rw = 16; rh = 9; break;
            default: break;
        }
        int w;
        int h;
        if ((long) bw * rh > (long) bh * rw) {
            // Wider than the ratio: full height.
            h = bh;
            w = (int) Math.max(1, (long) bh * rw / rh);
        } else {
            w = bw;
            h = (int) Math.max(1, (long) bw * rh / rw);
        }
        int x = (bw - w) / 2;
        int y = (bh - h) / 2;
        frame.set(x, y, x + w, y + h);
        invalidate();
    }

    /** Matrix from image pixels to view coordinates, as ImageView draws the drawable. */
    private Matrix imageToView() {
        Matrix m = new Matrix(getImageMatrix());
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            m.preScale((float) d.getIntrinsicWidth() / bitmap.getWidth(),
                    (float) d.getIntrinsicHeight() / bitmap.getHeight());
        }
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        Matrix m = imageToView();
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(image);
        RectF f = new RectF(frame);
        m.mapRect(f);
        // Dim the image outside the frame, then outline the frame.
        canvas.drawRect(image.left, image.top, image.right, f.top, dimPaint);
        canvas.drawRect(image.left, f.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, image.right, f.bottom, dimPaint);
        canvas.drawRect(f, framePaint);
    }

    /**
     * In FREE mode a drag moves the frame edge or corner nearest the finger: an edge when the
     * finger is within reach of just one, otherwise the nearest corner.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropMode != CropMode.FREE) {
            return super.onTouchEvent(event);
        }
        Matrix inverse = new Matrix();
        imageToView().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float x = p[0];
        float y = p[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 24dp of reach, in image pixels.
                float reach = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
                float dl = Math.abs(x - frame.left);
                float dr = Math.abs(x - frame.right);
                float dt = Math.abs(y - frame.top);
                float db = Math.abs(y - frame.bottom);
                boolean nearX = Math.min(dl, dr) <= reach;
                boolean nearY = Math.min(dt, db) <= reach;
                boolean corner = nearX == nearY;
                moveLeft = (nearX || corner) && dl <= dr;
                moveRight = (nearX || corner) && dl > dr;
                moveTop = (nearY || corner) && dt <= db;
                moveBottom = (nearY || corner) && dt > db;
                return true;
            case MotionEvent.ACTION_MOVE:
                float min = 1;
                if (moveLeft) frame.left = Math.max(0, Math.min(x, frame.right - min));
                if (moveRight) frame.right = Math.min(bitmap.getWidth(), Math.max(x, frame.left + min));
                if (moveTop) frame.top = Math.max(0, Math.min(y, frame.bottom - min));
                if (moveBottom) frame.bottom = Math.min(bitmap.getHeight(), Math.max(y, frame.top + min));
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
