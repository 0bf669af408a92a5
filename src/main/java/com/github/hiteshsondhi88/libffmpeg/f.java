package com.github.hiteshsondhi88.libffmpeg;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's file helper: its folder on external storage, the frame overlay file, and the folders of
 * the frames each theme renders.
 */
public class f {
    /** The app folder; videos, edited photos (.temp_image) and rendered frames live under it. */
    public static final File b = new File(Environment.getExternalStorageDirectory(), "Photo Video Maker With Music");
    /** The chosen frame overlay, scaled to the video size, as a PNG. */
    public static final File f_20 = new File(b, ".frame.png");

    /** Milliseconds as "mm:ss"; 65000 gives "01:05". */
    public static String a(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void a(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                a(child);
            }
        }
        file.delete();
    }

    /** Deletes the frames rendered for the named theme. */
    public static void b(String theme) {
        a(c(theme));
    }

    /** The folder of the frames rendered for the named theme. */
    public static File c(String theme) {
        return new File(b, ".frames/" + theme);
    }
}
