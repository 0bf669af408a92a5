/*
 * Single-method callback interface with no arguments and no return value.
 */
package smart.tool.app.photovideomakerwithmusic;

public interface CompletionCallback {
    void onComplete();
}
