/*
 * Draws one bitmap at a movable position inside a view and turns touches into drags, taps and
 * delete taps. Each gesture keeps one mode from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. Edit
 * mode is set from outside; it decides whether a press drags or taps, and it shows the border and
 * handle that onDraw paints. The position is centred once the view has a size, and after that only
 * drags move it.
 */
package smart.tool.app.photovideomakerwithmusic.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap laid over the photo that the user drags with a finger. In edit mode it shows a border
 * and a delete handle on its top-left corner. Touches that miss the bitmap are left to the views
 * below.
 */
public class ImageSticker extends View {

    /**
     * Told when the sticker's delete handle is tapped, when it is tapped outside edit mode, and
     * when a drag starts in edit mode.
     */
    public interface OverlayOperationListener {
        /**
         * Fires in edit mode when a press that began on the handle is lifted still on it.
         */
        void onDelete();

        /**
         * Fires outside edit mode when a press that began on the bitmap is lifted still inside it.
         */
        void onSelect(ImageSticker sticker);

        /**
         * Fires on the ACTION_DOWN of each drag, before the bitmap moves.
         */
        void onBringToFront(ImageSticker sticker);
    }

    /**
     * NONE means the current gesture does not belong to this view.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int TAP = 2;
    private static final int DELETE = 3;

    private Bitmap bitmap;
    /** Top-left corner of the bitmap in view coordinates. */
    private float left;
    private float top;
    /** False until the bitmap has been centred in a laid-out view. */
    private boolean placed;
    private boolean inEdit;
    private OverlayOperationListener listener;

    private int mode = NONE;
    /**
     * Last touch point of a drag; each move shifts the bitmap by the change since this point.
     */
    private float lastX;
    private float lastY;

    /**
     * 12 dp in pixels, for example 24 px at density 2, used both to draw the handle and to hit it.
     */
    private final float handleRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageSticker(Context context) {
        this(context, null);
    }

    public ImageSticker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSticker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFFFFFFFF);
        handlePaint.setColor(0xFFE53935);
        crossPaint.setColor(0xFFFFFFFF);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Cleared so that a new bitmap is centred again; if the view has no size yet, centring
        // waits for onSizeChanged.
        placed = false;
        centre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OverlayOperationListener listener) {
        this.listener = listener;
    }

    /** Centres the bitmap once the view has a size. */
    private void centre() {
        if (bitmap == null || placed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For a 400 x 300 view and a 100 x 50 bitmap, left is 150 and top is 125; a bitmap larger
        // than the view gets negative values.
        left = (getWidth() - bitmap.getWidth()) / 2f;
        top = (getHeight() - bitmap.getHeight()) / 2f;
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    private RectF bitmapRect() {
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    /**
     * A hit is any point within handleRadius of the bitmap's top-left corner, so part of the
     * handle lies outside the bitmap; at radius 24, a touch 10 px right of and 10 px below the
     * corner gives 200 <= 576.
     */
    private boolean onHandle(float x, float y) {
        float dx = x - left;
        float dy = y - top;
        return dx * dx + dy * dy <= handleRadius * handleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, left, top, null);
        if (inEdit) {
            canvas.drawRect(bitmapRect(), borderPaint);
            // The handle is centred on the corner, with a cross of two diagonals reaching half a
            // radius to each side.
            canvas.drawCircle(left, top, handleRadius, handlePaint);
            float arm = handleRadius / 2;
            canvas.drawLine(left - arm, top - arm, left + arm, top + arm, crossPaint);
            canvas.drawLine(left - arm, top + arm, left + arm, top - arm, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap every touch is refused, so it reaches the views below.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is checked first, so in edit mode a press on it deletes rather than
                // drags, even where it overlaps the bitmap.
                if (inEdit && onHandle(x, y)) {
                    mode = DELETE;
                } else if (bitmapRect().contains(x, y)) {
                    if (inEdit) {
                        mode = DRAG;
                        lastX = x;
                        lastY = y;
                        if (listener != null) {
                            listener.onBringToFront(this);
                        }
                    } else {
                        mode = TAP;
                    }
                } else {
                    // Not ours: the frame below gets it.
                    mode = NONE;
                    // When a view refuses ACTION_DOWN, the rest of that gesture is not sent to it.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves by the change since the last event; the position is not held inside
                    // the view.
                    left += x - lastX;
                    top += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                // If the finger is lifted away from the handle or the bitmap, the gesture ends
                // with no callback.
                if (mode == DELETE && onHandle(x, y) && listener != null) {
                    listener.onDelete();
                } else if (mode == TAP && bitmapRect().contains(x, y) && listener != null) {
                    listener.onSelect(this);
                }
                boolean ours = mode != NONE;
                mode = NONE;
                return ours;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                // Other actions, such as a second finger, are consumed only while this view owns
                // the gesture.
                return mode != NONE;
        }
    }
}
