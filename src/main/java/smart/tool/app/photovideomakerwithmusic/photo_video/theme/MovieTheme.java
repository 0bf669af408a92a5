package smart.tool.app.photovideomakerwithmusic.photo_video.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import smart.tool.app.photovideomakerwithmusic.R;

/**
 * The preview themes. Each draws its own transition from one photo to the next; both photos are
 * already the size of the canvas, and progress runs from 0 (all "from") to 1 (all "to").
 */
public enum MovieTheme {
	Fade(R.drawable.theme_fade) {
		@Override
		public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(from, 0, 0, paint);
			paint.setAlpha(Math.round(255 * progress));
			canvas.drawBitmap(to, 0, 0, paint);
		}
	},
	Slide(R.drawable.theme_slide) {
		@Override
		public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
			// The next photo pushes the current one out to the left.
			float offset = canvas.getWidth() * progress;
			canvas.drawBitmap(from, -offset, 0, null);
			canvas.drawBitmap(to, canvas.getWidth() - offset, 0, null);
		}
	},
	Zoom(R.drawable.theme_zoom) {
		@Override
		public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
			// The next photo grows from the centre over the current one.
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			int halfWidth = Math.round(width * progress / 2);
			int halfHeight = Math.round(height * progress / 2);
			canvas.drawBitmap(from, 0, 0, null);
			Rect target = new Rect(width / 2 - halfWidth, height / 2 - halfHeight, width / 2 + halfWidth, height / 2 + halfHeight);
			canvas.drawBitmap(to, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
	},
	Wipe(R.drawable.theme_wipe) {
		@Override
		public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
			// The next photo is uncovered from the top down.
			int edge = Math.round(canvas.getHeight() * progress);
			canvas.drawBitmap(from, 0, 0, null);
			Rect shown = new Rect(0, 0, canvas.getWidth(), edge);
			canvas.drawBitmap(to, shown, shown, null);
		}
	};

	private final int themeDrawable;

	MovieTheme(int themeDrawable) {
		this.themeDrawable = themeDrawable;
	}

	public int getThemeDrawable() {
		return themeDrawable;
	}

	public abstract void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress);
}
