package smart.tool.app.photovideomakerwithmusic.photo_video.util;

import android.graphics.Bitmap;

public class BitmapFilter {

	/**
	 * Scales the bitmap to exactly width x height, with filtering. The source is left as it is.
	 */
	public static Bitmap resize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
