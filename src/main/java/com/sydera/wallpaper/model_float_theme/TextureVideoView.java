/*
 * Plays one file onto a TextureView by connecting a MediaPlayer to a Surface built from the view's
 * texture. The player and the surface can appear in either order: whichever comes second makes the
 * connection, in openVideo or in onSurfaceTextureAvailable. The flags prepared and playRequested
 * decide whether start plays at once or onPrepared plays later.
 */
package com.sydera.wallpaper.model_float_theme;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;

/**
 * A TextureView that plays one video file with MediaPlayer. setVideoPath prepares it at once (the
 * picture appears when the texture is ready); start plays it as soon as it is prepared. Leaving the
 * window frees the player, coming back prepares the same path again.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = TextureVideoView.class.getSimpleName();

    /**
     * Null when no file is open or after a release; each openVideo creates a new one.
     */
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private String path;
    /**
     * prepared goes back to false on every release. playRequested is never cleared, so once start
     * has been called, every later prepare plays by itself, including after the view is
     * reattached.
     */
    private boolean prepared, playRequested;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    public void start() {
        playRequested = true;
        if (prepared) {
            // Before preparing is done, this only records the request, and the prepared callback
            // then starts the player.
            mediaPlayer.start();
        }
    }

    /**
     * Heard before the view starts the prepared player itself.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    private void openVideo() {
        // Releasing first lets setVideoPath be called again with a new path while freeing the
        // previous player.
        releasePlayer();
        if (path == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (playRequested) {
                    mp.start();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Prepares without blocking; the listener set above runs when the player is ready.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A missing or unreadable file leaves the view empty.
            LogUtils.e(TAG, "open " + path + " failed: " + e);
            releasePlayer();
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reopens the path after a detach has freed the player; a player that setVideoPath opened
        // before the attach is kept.
        if (mediaPlayer == null) {
            openVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is cut from the surface before the surface is released, so it never draws
            // onto a freed surface.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
