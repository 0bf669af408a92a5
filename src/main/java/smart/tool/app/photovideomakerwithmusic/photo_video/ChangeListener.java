/*
 * Callback for float volume and speed changes and a chosen path string.
 */
package smart.tool.app.photovideomakerwithmusic.photo_video;

public interface ChangeListener {
    void onVolumeChanged(float volume);
    void onSpeedChanged(float speed);
    void onPathSelected(String path);
}
