/*
 * Shows a full-screen VideoView with playback controls, playing the file path or URL from the
 * launching intent's EXTRA_PATH extra as soon as the activity is created.
 */
package utils.main.player.streammediaplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the video file or URL given in the extra EXTRA_PATH. */
public class StreamMediaPlayer extends Activity {
    public static final String EXTRA_PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra(EXTRA_PATH));
        // Playback starts once the video is prepared, even though start is called right away.
        videoView.start();
    }
}
