/*
 * Plays the video file named by the "fileName" extra full screen in a VideoView, looping, until
 * the user taps. onDestroy stops playback.
 */
package com.sydera.wallpaper;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

/**
 * Full-screen preview of the wallpaper video ("fileName"), opened by a double tap on the
 * wallpaper; a tap closes it.
 */
public class WallPaperPrewActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping can only be set on the MediaPlayer, which exists once the video is
                // prepared.
                mp.setLooping(true);
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    finish();
                }
                // Consuming every event, ACTION_DOWN included, is what makes the view receive the
                // later ACTION_UP that closes the screen.
                return true;
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("fileName"));
        // VideoView holds the start until the video is prepared, so calling it right after
        // setVideoPath works.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and frees the media player along with the screen.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
