/*
 * Builds its screen in code: a frame layout in the intent's background colour holds a centred
 * video view. The action bar is shown with the intent's title or hidden, depending on a flag.
 * Playback of the intent's video URI then starts with the standard media controls.
 */
package com.zenmeren.cointeractiveviewer.activities.video;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;

/**
 * Plays a local video catalog (EXTRA_VIDEO_URI) with its title and background colour.
 */
public class VideoActivity extends ActionBarBaseActivity {

    public static final String EXTRA_VIDEO_URI = "EXTRA_VIDEO_URI";
    public static final String EXTRA_VIDEO_TITLE = "EXTRA_VIDEO_TITLE";
    public static final String EXTRA_SHOW_TITLE = "EXTRA_SHOW_TITLE";
    public static final String EXTRA_BACKGROUND_COLOR = "EXTRA_BACKGROUND_COLOR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // Black is used when the caller passes no colour extra.
        root.setBackgroundColor(getIntent().getIntExtra(EXTRA_BACKGROUND_COLOR, Color.BLACK));
        VideoView videoView = new VideoView(this);
        // Full width with wrapped height, centred, so the background colour fills the space above
        // and below the video.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        // The flag defaults to false, so the action bar is hidden unless the caller asks for the
        // title.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, false)) {
            configureActionBarAppearance();
            setActionBarTitle(getIntent().getStringExtra(EXTRA_VIDEO_TITLE));
        } else {
            hideActionBar();
        }

        videoView.setMediaController(new MediaController(this));
        // The extra must have been put as a Uri parcelable, or this cast fails.
        videoView.setVideoURI((Uri) getIntent().getParcelableExtra(EXTRA_VIDEO_URI));
        // Start is called before the video is prepared; VideoView begins playback once preparation
        // completes.
        videoView.start();
    }
}
