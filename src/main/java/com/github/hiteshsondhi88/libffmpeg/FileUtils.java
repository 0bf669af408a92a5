package com.github.hiteshsondhi88.libffmpeg;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's file helper: its folder on external storage, the frame overlay file, and the folders of
 * the frames each theme renders.
 */
public class FileUtils {
    /** The app folder; videos, edited photos (.temp_image) and rendered frames live under it. */
    public static final File APP_FOLDER = new File(Environment.getExternalStorageDirectory(), "Photo Video Maker With Music");
    /** The chosen frame overlay, scaled to the video size, as a PNG. */
    public static final File FRAME_FILE = new File(APP_FOLDER, ".frame.png");

    /** Milliseconds as "mm:ss"; 65000 gives "01:05". */
    public static String formatDuration(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Deletes the frames rendered for the named theme. */
    public static void deleteThemeFrames(String theme) {
        delete(getThemeFolder(theme));
    }

    /** The folder of the frames rendered for the named theme. */
    public static File getThemeFolder(String theme) {
        return new File(APP_FOLDER, ".frames/" + theme);
    }
}
