package smart.tool.app.photovideomakerwithmusic.photo_video.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;
import smart.tool.app.photovideomakerwithmusic.photo_video.theme.MovieTheme;

/**
 * Renders the preview: for each pair of consecutive picked photos, the theme's transition as
 * FRAMES_PER_TRANSITION frames of AppConfig.videoWidth x videoHeight, written in order into the
 * theme's folder and added to AppConfig.generatedImages. It stops as soon as the theme changes, or
 * the frame list is cleared, under it.
 */
public class ImageCreatorService extends IntentService {
	public static final int FRAMES_PER_TRANSITION = 10;

	public ImageCreatorService() {
		super("ImageCreatorService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MovieTheme theme = MovieTheme.valueOf(intent.getStringExtra("selected_theme"));
		ArrayList<ImageData> images = new ArrayList<>(new AppConfig().getSelectedImages());
		File folder = FileUtils.getThemeFolder(theme.toString());
		folder.mkdirs();
		if (images.isEmpty()) {
			return;
		}
		int written = 0;
		Bitmap from = loadFitted(images, 0);
		for (int i = 1; i < images.size(); i++) {
			Bitmap to = loadFitted(images, i);
			for (int k = 0; k < FRAMES_PER_TRANSITION; k++) {
				Bitmap frame = Bitmap.createBitmap(AppConfig.videoWidth, AppConfig.videoHeight, Bitmap.Config.ARGB_8888);
				theme.drawTransition(new Canvas(frame), from, to, k / (float) FRAMES_PER_TRANSITION);
				File file = new File(folder, String.format(Locale.US, "img_%04d.jpg", written));
				try {
					FileOutputStream out = new FileOutputStream(file);
					frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				frame.recycle();
				synchronized (AppConfig.generatedImages) {
					if (AppConfig.selectedTheme != theme || AppConfig.generatedImages.size() != written) {
						return;
					}
					AppConfig.generatedImages.add(file.getAbsolutePath());
				}
				written++;
			}
			from = to;
		}
	}

	/**
	 * The photo at that position, scaled to fit the video size and centred on black. A photo that
	 * can't be read gives a black frame.
	 */
	private Bitmap loadFitted(ArrayList<ImageData> images, int position) {
		Bitmap fitted = Bitmap.createBitmap(AppConfig.videoWidth, AppConfig.videoHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(fitted);
		canvas.drawColor(Color.BLACK);
		Bitmap photo = BitmapFactory.decodeFile(images.get(position).imagePath);
		if (photo != null) {
			float scale = Math.min(fitted.getWidth() / (float) photo.getWidth(), fitted.getHeight() / (float) photo.getHeight());
			int width = Math.round(photo.getWidth() * scale);
			int height = Math.round(photo.getHeight() * scale);
			int left = (fitted.getWidth() - width) / 2;
			int top = (fitted.getHeight() - height) / 2;
			canvas.drawBitmap(photo, null, new Rect(left, top, left + width, top + height), null);
			photo.recycle();
		}
		return fitted;
	}
}
