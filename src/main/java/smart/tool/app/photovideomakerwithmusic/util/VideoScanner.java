/*
 * Scans a folder and appends the paths of video files to the shared static list videoPaths,
 * logging each entry. The list is never cleared here, so calling scanVideos twice on the same
 * folder adds the same paths twice. The other static fields are not read by this method.
 */
package smart.tool.app.photovideomakerwithmusic.util;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class VideoScanner {

    public static int slideDuration = 1, transitionDuration = 1;
    public static String timeUnit = "second";
    public static boolean enabled = true;
    public static String appName = "Photo Video Maker With Music";
    public static String folderName = "Images";
    public static ArrayList<String> videoPaths = new ArrayList<>();

    // Collects .mp4 files larger than 1 KB from the folder, newest listing entry first.
    public static void scanVideos(File folder) {
        // listFiles returns null when the path is not a directory or cannot be read, which is
        // handled by the else branch.
        File[] files = folder.listFiles();

        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String filePath = files[i].toString();
                File file = files[i];
                Log.d("" + file.length(), "" + file.length());
                // The comparison is strict, so a file of exactly 1024 bytes is skipped.
                if (file.length() > 1024) {
                    // The check is case-sensitive and matches anywhere in the path, so "a.MP4" is
                    // skipped while "a.mp4.tmp" is added.
                    if (filePath.contains(".mp4")) {
                        videoPaths.add(filePath);
                    }
                } else {
                    Log.i("Invalid Video", "Delete Video");
                }
                System.out.println(filePath);
            }
        } else {
            System.out.println("Empty Folder");
        }

    }
}
