// Replacement for dueeeke dkplayer's IjkVideoView (com.dueeeke.videoplayer, not served by any registry).
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * A video view played by android.media.MediaPlayer onto a TextureView, with an optional controller
 * laid over it. start() opens the url (a path, an http(s) or file url, or a content /
 * android.resource uri) and plays it once prepared. Failures never throw: they put the view in
 * STATE_ERROR, which the controller is told about like every other state. Playback does not wait
 * for a network check (setPlayOnMobileNetwork is kept but changes nothing).
 */
public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /**
     * No buffering state is ever set, so a stall stays STATE_PLAYING, while dkplayer also reports
     * buffering and buffered states to the controller.
     */
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /** Screen scales: keep the aspect and fit inside (any value not listed), fill, crop. */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    /**
     * Values 1, 2 and 4, which dkplayer uses for 16:9, 4:3 and original size, fall back to fit
     * here.
     */
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    private final FrameLayout playerContainer;
    private final TextureView textureView;
    private MediaPlayer player;
    private Surface surface;
    private BaseVideoController controller;

    private String url;
    private boolean looping;
    private float leftVolume = 1f, rightVolume = 1f;
    private int screenScale = SCREEN_SCALE_DEFAULT;
    private boolean managed;
    private boolean playOnMobileNetwork = true;
    private boolean pauseWhenPrepared;
    private int videoWidth, videoHeight;
    private int playState = STATE_IDLE;
    private int playerState = PLAYER_NORMAL;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        textureView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                applyScale();
            }
        });
        playerContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** With addToVideoViewManager, starting this player releases the managed one playing before. */
    public void addToVideoViewManager() {
        managed = true;
    }

    boolean isManaged() {
        return managed;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) {
            playerContainer.removeView(controller);
        }
        controller = videoController;
        if (videoController != null) {
            if (videoController.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoController.getParent()).removeView(videoController);
            }
            playerContainer.addView(videoController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoController.setMediaPlayer(this);
            videoController.setPlayState(playState);
            videoController.setPlayerState(playerState);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            try {
                player.setLooping(looping);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            try {
                player.setVolume(left, right);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
        applyScale();
    }

    public void start() {
        switch (playState) {
            case STATE_PREPARING:
            case STATE_PREPARED:
            case STATE_PLAYING:
                pauseWhenPrepared = false;
                VideoViewManager.instance().setCurrentVideoPlayer(this, true);
                break;
            case STATE_PAUSED:
                VideoViewManager.instance().setCurrentVideoPlayer(this, true);
                resume();
                break;
            case STATE_PLAYBACK_COMPLETED:
                VideoViewManager.instance().setCurrentVideoPlayer(this, true);
                try {
                    player.seekTo(0);
                    player.start();
                    setPlayState(STATE_PLAYING);
                } catch (IllegalStateException e) {
                    fail();
                }
                break;
            default:
                openVideo();
                break;
        }
    }

    private void openVideo() {
        releasePlayer();
        VideoViewManager.instance().setCurrentVideoPlayer(this, true);
        pauseWhenPrepared = false;
        if (TextUtils.isEmpty(url)) {
            setPlayState(STATE_ERROR);
            return;
        }
        // Android's MediaPlayer plays here in place of ijkplayer, so formats only ijkplayer's
        // decoders handle, such as rtmp streams, end in STATE_ERROR.
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                if (prepared != player) {
                    return;
                }
                setPlayState(STATE_PREPARED);
                if (pauseWhenPrepared) {
                    setPlayState(STATE_PAUSED);
                    return;
                }
                try {
                    prepared.start();
                    setPlayState(STATE_PLAYING);
                } catch (IllegalStateException e) {
                    fail();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                if (failed == player) {
                    fail();
                }
                return true;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer done) {
                if (done == player && !looping && playState != STATE_ERROR) {
                    setPlayState(STATE_PLAYBACK_COMPLETED);
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer sized, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                applyScale();
            }
        });
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                mp.setDataSource(getContext(), uri);
            } else {
                mp.setDataSource(url);
            }
            mp.setLooping(looping);
            mp.setVolume(leftVolume, rightVolume);
            if (surface != null) {
                mp.setSurface(surface);
            }
            setPlayState(STATE_PREPARING);
            mp.prepareAsync();
        } catch (Exception e) {
            fail();
        }
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            try {
                player.pause();
                setPlayState(STATE_PAUSED);
            } catch (IllegalStateException e) {
                fail();
            }
        } else if (playState == STATE_PREPARING) {
            pauseWhenPrepared = true;
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED && player != null) {
            try {
                player.start();
                setPlayState(STATE_PLAYING);
            } catch (IllegalStateException e) {
                fail();
            }
        } else if (playState == STATE_PREPARING) {
            pauseWhenPrepared = false;
        }
    }

    /** Stops and frees the media player; start() plays the url again from its beginning. */
    public void stopPlayback() {
        releasePlayer();
        setPlayState(STATE_IDLE);
    }

    /** Like stopPlayback, and also leaves full screen and the VideoViewManager. */
    public void release() {
        stopFullScreen();
        releasePlayer();
        VideoViewManager.instance().forget(this);
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public boolean isFullScreen() {
        return playerState == PLAYER_FULL_SCREEN;
    }

    /** Moves the picture and its controller over the whole activity content. */
    public void startFullScreen() {
        Activity activity = findActivity(getContext());
        if (isFullScreen() || activity == null) {
            return;
        }
        // Only the views move; dkplayer's full screen also hides the system bars and turns the
        // activity to landscape.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        removeView(playerContainer);
        content.addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        if (!isFullScreen()) {
            return;
        }
        if (playerContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
        }
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }

    /** Leaves full screen; false when not in it. */
    public boolean onBackPressed() {
        if (isFullScreen()) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
    }

    private void setPlayerState(int state) {
        playerState = state;
        if (controller != null) {
            controller.setPlayerState(state);
        }
    }

    private void fail() {
        releasePlayer();
        setPlayState(STATE_ERROR);
    }

    private void releasePlayer() {
        MediaPlayer mp = player;
        player = null;
        videoWidth = 0;
        videoHeight = 0;
        if (mp != null) {
            try {
                mp.release();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void applyScale() {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        if (viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            return;
        }
        float viewRatio = viewWidth / (float) viewHeight;
        float videoRatio = videoWidth / (float) videoHeight;
        float sx = 1f, sy = 1f;
        if (screenScale == SCREEN_SCALE_CENTER_CROP) {
            if (videoRatio > viewRatio) {
                sx = videoRatio / viewRatio;
            } else {
                sy = viewRatio / videoRatio;
            }
        } else if (screenScale != SCREEN_SCALE_MATCH_PARENT) {
            if (videoRatio > viewRatio) {
                sy = viewRatio / videoRatio;
            } else {
                sx = videoRatio / viewRatio;
            }
        }
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, viewWidth / 2f, viewHeight / 2f);
        textureView.setTransform(matrix);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (player != null) {
            try {
                player.setSurface(surface);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) {
            try {
                player.setSurface(null);
            } catch (IllegalStateException ignored) {
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
