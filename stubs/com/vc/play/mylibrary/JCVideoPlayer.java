// Stand-in for the JC video player library (com.vc.play.mylibrary; no registry serves it): the
// members this app calls, played by android.media.MediaPlayer. A tap on the player starts it.
package com.vc.play.mylibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

public abstract class JCVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    public interface IOnClickStarListener {
        void onStartPlayer(int position);

        void onImgclik();
    }

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private final SurfaceView surface;
    private String url;
    private int screen;
    private IOnClickStarListener listener;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStartPlayer(screen);
                } else {
                    startVideo();
                }
            }
        });
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.screen = screen;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIOnClickStarListener(IOnClickStarListener listener) {
        this.listener = listener;
    }

    /** Plays this player's video, looping, in the one shared MediaPlayer. */
    public void startVideo() {
        JCVideoPlayer previous = JCVideoPlayerManager.getCurrentJcvd();
        if (previous != null && previous != this) {
            previous.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        }
        JCVideoPlayerManager.setCurrentJcvd(this);
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        player.reset();
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            return;
        }
        Surface shown = surface.getHolder().getSurface();
        if (shown != null && shown.isValid()) {
            player.setDisplay(surface.getHolder());
        }
        player.setLooping(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.prepareAsync();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    /** Shows the player's controls for the state (CURRENT_STATE_*). */
    public abstract void setUiWitStateAndScreen(int state);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (JCVideoPlayerManager.getCurrentJcvd() == this) {
            JCMediaManager.instance().mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
