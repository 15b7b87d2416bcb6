// Replacement for dueeeke dkplayer's BaseVideoController (com.dueeeke.videoplayer, not served by any registry).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.IjkVideoView;

/**
 * A view laid over the video by IjkVideoView.setVideoController. The player tells it each play
 * state (IjkVideoView.STATE_*) and player state (IjkVideoView.PLAYER_NORMAL / PLAYER_FULL_SCREEN);
 * subclasses override setPlayState / setPlayerState to show them.
 */
public abstract class BaseVideoController extends FrameLayout {

    protected IjkVideoView mediaPlayer;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayer(IjkVideoView player) {
        mediaPlayer = player;
    }

    public void setPlayState(int playState) {
    }

    public void setPlayerState(int playerState) {
    }
}
