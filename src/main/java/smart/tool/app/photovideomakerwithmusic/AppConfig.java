package smart.tool.app.photovideomakerwithmusic;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;
import smart.tool.app.photovideomakerwithmusic.photo_video.theme.MovieTheme;

/**
 * The application, and the selection state that every screen shares. The state is static, so each
 * {@code new AppConfig()} reads and writes the same albums, picks and theme; such an instance also
 * works as a Context, on the running application's.
 */
public class AppConfig extends Application {
	private static AppConfig application;

	/** Album id (its name) to the album's images. */
	public static HashMap<String, ArrayList<ImageData>> allAlbums = new HashMap<>();
	public static String selectedAlbumName;
	public static int currentImagePosition;
	/** Set when the picked photos change under the preview, which then renders its frames anew. */
	public static boolean imagesChanged;
	public static int videoWidth = 480;
	public static int videoHeight = 480;
	public static MovieTheme selectedTheme = MovieTheme.values()[0];
	/** The preview's frame files, in order; filled by ImageCreatorService off the main thread. */
	public static List<String> generatedImages = Collections.synchronizedList(new ArrayList<String>());
	private static ArrayList<ImageData> selectedImages = new ArrayList<>();

	public AppConfig() {
		if (application != null) {
			attachBaseContext(application.getBaseContext());
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	@Override
	public void onTerminate() {
		application = null;
		super.onTerminate();
	}

	public void setSelectedAlbum(String albumId) {
		selectedAlbumName = albumId;
	}

	public String getSelectedAlbum() {
		return selectedAlbumName;
	}

	public ArrayList<ImageData> getImagesByAlbum(String albumId) {
		ArrayList<ImageData> images = allAlbums.get(albumId);
		return images == null ? new ArrayList<ImageData>() : images;
	}

	public ArrayList<ImageData> getSelectedImages() {
		return selectedImages;
	}

	public void addSelectedImage(ImageData image) {
		selectedImages.add(image);
		image.selectionCount++;
	}

	public void removeSelectedImage(int position) {
		ImageData image = selectedImages.remove(position);
		image.selectionCount--;
	}

	public void setCurrentTheme(Context context, String themeName) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("current_theme", themeName).apply();
	}

	/** The kept theme's name, or the first theme's before any is chosen. */
	public String getCurrentTheme(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("current_theme", MovieTheme.values()[0].toString());
	}
}
