/*
 * Adds nothing to ImageSticker: each constructor passes its arguments to the matching one there,
 * so a text sticker gets its bitmap, dragging, handle and listener from it.
 */
package smart.tool.app.photovideomakerwithmusic.sticker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A sticker holding rendered text; it behaves as ImageSticker.
 */
public class TextOverlayView extends ImageSticker {

    public TextOverlayView(Context context) {
        super(context);
    }

    public TextOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
