/*
 * Sets one font on the given TextViews, read from the assets on first use and then kept in a
 * static field.
 */
package smart.tool.app.photovideomakerwithmusic.photo_video.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives screen titles the app's own font, loaded once from the assets.
 */
public class TypefaceHelper {
	private static final String FONT_FILE = "font1.ttf";
	/**
	 * Shared by every call; the context of the first call loads it.
	 */
	private static Typeface typeface;

	public static void setTypeface(Context context, TextView textView) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), FONT_FILE);
		}
		textView.setTypeface(typeface);
	}

	public static void applyTypeface(Context context, TextView textView) {
		setTypeface(context, textView);
	}
}
