/*
 * Wraps VideoView so that each call to start or pause, once VideoView has handled it, is also
 * reported to one registered listener.
 */
package smart.tool.app.photovideomakerwithmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback is started or paused.
 */
public class MyVideoView extends VideoView {

    /**
     * Told after start() and pause().
     */
    public interface OnPlayPauseListener {
        void onPlaying();

        void onPaused();
    }

    private OnPlayPauseListener playPauseListener;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the reports.
     */
    public void setOnPlayPauseListner(OnPlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        // Called after super.start(), so the player has already been asked to play when the
        // listener runs; pause() reports the same way.
        if (playPauseListener != null) {
            playPauseListener.onPlaying();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPaused();
        }
    }
}
