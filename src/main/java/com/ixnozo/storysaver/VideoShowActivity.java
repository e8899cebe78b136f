/*
 * Takes a file path from the "videoString" extra, attaches a MediaController anchored to the
 * VideoView, and starts playback as soon as the screen is created.
 */
package com.ixnozo.storysaver;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays one video file with the standard playback controls.
 */
public class VideoShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_show);
        VideoView videoView = findViewById(R.id.showVideoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring positions the controls over the video view; setMediaController then lets the
        // view show them on touch.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("videoString"));
        // start() may come before the file is prepared; VideoView begins playing once preparation
        // finishes.
        videoView.start();
    }
}
