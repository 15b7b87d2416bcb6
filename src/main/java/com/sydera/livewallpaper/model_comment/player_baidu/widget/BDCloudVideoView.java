/*
 * BDCloudVideoView: the project's own player view, over android.media.MediaPlayer.
 * A FrameLayout holding one render view (a TextureView, or a SurfaceView when asked for) that
 * plays one path at a time and reports each state change to its OnPlayerStateListener.
 * The streaming tuning values (probe, cache, buffer, decode mode ...) have no MediaPlayer
 * counterpart; they are kept and logged when logging is on.
 */
package com.sydera.livewallpaper.model_comment.player_baidu.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Player view over one MediaPlayer and one render view, driven by a small state machine:
 * setVideoPath opens a fresh player and prepares it asynchronously, PlayerEvents moves the state
 * on, and every change goes to the listener. The render surface can arrive before or after the
 * player; whichever comes second links them.
 */
public class BDCloudVideoView extends FrameLayout {

    public enum PlayerState {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED
    }

    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState state);
    }

    private static final String TAG = "BDCloudVideoView";

    /**
     * Fixed at construction; every render view this instance makes, including after reSetRender,
     * is of this kind.
     */
    private final boolean useSurfaceView;
    private View renderView;
    private Surface surface;
    /**
     * True for the Surface made here from a TextureView's texture, which this class must release;
     * a SurfaceView's surface belongs to its holder and is only detached.
     */
    private boolean ownsSurface;
    private MediaPlayer player;
    private final PlayerEvents events = new PlayerEvents();
    /**
     * Kept after stop and release so start can open the same path again.
     */
    private String path;
    /**
     * Moved only through setState, so the listener and keep-screen-on always follow it.
     */
    private PlayerState state = PlayerState.STATE_IDLE;
    /**
     * Set by start before preparation ends; onPrepared reads it to begin playback, and pause,
     * stop, release, completion and errors clear it.
     */
    private boolean startWhenPrepared;
    private OnPlayerStateListener listener;
    /**
     * Zero means no size is known yet, and onMeasure then leaves the render view at its default
     * size.
     */
    private int videoWidth, videoHeight;

    // 1 = fit inside the view (MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT), 2 = fill and crop.
    private int scalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    /**
     * These tuning values are never given to MediaPlayer; only looping is, and the others are only
     * logged when a path opens.
     */
    private boolean looping, logEnabled, cacheInfoShown, frameChasing;
    private int decodeMode, maxProbeTime, timeoutInUs, maxProbeSize, maxCacheSizeInBytes, bufferTimeInMs;

    /** @param useSurfaceView true renders on a SurfaceView, false on a TextureView. */
    public BDCloudVideoView(Context context, boolean useSurfaceView) {
        // The render view exists from construction, so its surface can become available before any
        // player does.
        super(context);
        this.useSurfaceView = useSurfaceView;
        newRenderView();
    }

    public void setOnPlayerStateListener(OnPlayerStateListener listener) {
        this.listener = listener;
    }

    /** Creates the (idle) MediaPlayer ahead of the first path. */
    public void createPlayer() {
        // Does nothing if a player already exists; all four MediaPlayer callbacks go to the one
        // PlayerEvents.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(events);
            player.setOnCompletionListener(events);
            player.setOnErrorListener(events);
            player.setOnVideoSizeChangedListener(events);
        }
    }

    /** Loads path and prepares it asynchronously; a start() before that ends plays once prepared. */
    public void setVideoPath(String path) {
        this.path = path;
        // Clearing the size makes onMeasure skip resizing until the new video reports its own.
        videoWidth = videoHeight = 0;
        requestLayout();
        try {
            // A fresh MediaPlayer per path, so no late event of an earlier path reaches this one.
            releasePlayer();
            createPlayer();
            player.setDataSource(path);
            player.setLooping(looping);
            // If the surface is not ready yet, attachSurface hands it to the player when it
            // arrives.
            if (surface != null) player.setSurface(surface);
            if (logEnabled) Log.d(TAG, "open " + path + " decode=" + decodeMode + " probe=" + maxProbeTime
                    + "ms/" + maxProbeSize + "B timeout=" + timeoutInUs + "us cache=" + maxCacheSizeInBytes
                    + "B buffer=" + bufferTimeInMs + "ms cacheInfo=" + cacheInfoShown + " chase=" + frameChasing);
            // Set before prepareAsync, because onPrepared acts only while the state is still
            // PREPARING.
            setState(PlayerState.STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            // Catches setDataSource and other failures, which leave the view in STATE_ERROR with
            // no pending start.
            fail(e);
        }
    }

    /** Plays now if prepared; otherwise plays as soon as preparation ends. */
    public void start() {
        if (inPlaybackState()) {
            startWhenPrepared = false;
            player.start();
            setState(PlayerState.STATE_PLAYING);
            return;
        }
        // While preparing, only the flag is set, and onPrepared then calls start again.
        startWhenPrepared = true;
        // Stopped or released: the last path is opened again and plays once prepared.
        if (state == PlayerState.STATE_IDLE && path != null) setVideoPath(path);
    }

    public void pause() {
        // Cleared even when not playing yet, so a start still waiting on preparation is cancelled.
        startWhenPrepared = false;
        if (player == null || state != PlayerState.STATE_PLAYING) return;
        player.pause();
        setState(PlayerState.STATE_PAUSED);
    }

    public boolean isPlaying() {
        return player != null && state == PlayerState.STATE_PLAYING;
    }

    /** Stops playback; the MediaPlayer is reset (idle) and kept until release(). */
    public void stopPlayback() {
        startWhenPrepared = false;
        if (player != null) {
            // stop is called only in the states where MediaPlayer allows it; reset is allowed in
            // any state.
            if (inPlaybackState()) player.stop();
            player.reset();
        }
        setState(PlayerState.STATE_IDLE);
    }

    /** Frees the MediaPlayer; a later setVideoPath (or start with a known path) makes a new one. */
    public void release() {
        startWhenPrepared = false;
        releasePlayer();
        setState(PlayerState.STATE_IDLE);
    }

    /** Replaces the render view by a fresh one, dropping the last frame shown. */
    public void reSetRender() {
        // Clearing the size lets the new render view take its default size until the video size
        // comes again.
        videoWidth = videoHeight = 0;
        newRenderView();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // Stored as well, so players made later for new paths get the same setting.
        if (player != null) player.setLooping(looping);
    }

    /**
     * Only affects how onMeasure sizes the render view; MediaPlayer's own scaling is not set.
     */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
        requestLayout();
    }

    public void setLogEnabled(boolean enabled) { logEnabled = enabled; }
    public void setDecodeMode(int mode) { decodeMode = mode; }
    public void setMaxProbeTime(int ms) { maxProbeTime = ms; }
    public void setTimeoutInUs(int us) { timeoutInUs = us; }
    public void showCacheInfo(boolean show) { cacheInfoShown = show; }
    public void setMaxProbeSize(int size) { maxProbeSize = size; }
    public void setMaxCacheSizeInBytes(int size) { maxCacheSizeInBytes = size; }
    public void setBufferTimeInMs(int ms) { bufferTimeInMs = ms; }
    public void toggleFrameChasing(boolean on) { frameChasing = on; }

    // ---- internals ----

    private boolean inPlaybackState() {
        // The states in which MediaPlayer accepts start, pause and stop.
        return player != null && (state == PlayerState.STATE_PREPARED || state == PlayerState.STATE_PLAYING
                || state == PlayerState.STATE_PAUSED || state == PlayerState.STATE_PLAYBACK_COMPLETED);
    }

    private void setState(PlayerState next) {
        // Repeated states are dropped, so the listener hears each change once.
        if (state == next) return;
        state = next;
        if (logEnabled) Log.d(TAG, "state " + next);
        // The screen stays on only while playing.
        setKeepScreenOn(next == PlayerState.STATE_PLAYING);
        // The listener runs synchronously and may call back into this view, which is why
        // onPrepared checks the state again afterwards.
        if (listener != null) listener.onPlayerStateChanged(next);
    }

    private void fail(Exception e) {
        Log.w(TAG, "playback error on " + path + ": " + e);
        startWhenPrepared = false;
        setState(PlayerState.STATE_ERROR);
    }

    private void releasePlayer() {
        if (player == null) return;
        MediaPlayer old = player;
        // The field is cleared before release, so any callback from the old player fails the mp !=
        // player checks.
        player = null;
        old.release();
    }

    private void attachSurface(Surface s, boolean owned) {
        // Detaching first releases a previous Surface this class made, so at most one is held.
        detachSurface();
        surface = s;
        ownsSurface = owned;
        if (player != null) player.setSurface(s);
    }

    private void detachSurface() {
        if (surface == null) return;
        // The player is told first, so it stops drawing before the surface goes away.
        if (player != null) player.setSurface(null);
        if (ownsSurface) surface.release();
        surface = null;
    }

    private void newRenderView() {
        if (renderView != null) {
            // The old surface is detached before the view is removed, so the player never draws
            // into a destroyed surface.
            detachSurface();
            removeView(renderView);
        }
        final View view;
        if (useSurfaceView) {
            SurfaceView sv = new SurfaceView(getContext());
            sv.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override public void surfaceCreated(SurfaceHolder holder) {
                    // The renderView check ignores callbacks from a view that reSetRender has
                    // already replaced.
                    if (renderView == sv) attachSurface(holder.getSurface(), false);
                }
                @Override public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) { }
                @Override public void surfaceDestroyed(SurfaceHolder holder) {
                    if (renderView == sv) detachSurface();
                }
            });
            view = sv;
        } else {
            final TextureView tv = new TextureView(getContext());
            tv.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                    if (renderView == tv) attachSurface(new Surface(st), true);
                }
                @Override public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) { }
                @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                    if (renderView == tv) detachSurface();
                    // Returning true lets the TextureView release the SurfaceTexture itself; the
                    // Surface made from it is released in detachSurface.
                    return true;
                }
                @Override public void onSurfaceTextureUpdated(SurfaceTexture st) { }
            });
            view = tv;
        }
        renderView = view;
        // Index 0 puts the render view under any other children; Gravity.CENTER centres it when it
        // is smaller or larger than this view.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        requestLayout();
    }

    /** Sizes the render view to the video's aspect ratio: fitted inside, or filling and cropped. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        if (renderView == null || videoWidth <= 0 || videoHeight <= 0 || w <= 0 || h <= 0) return;
        float sx = (float) w / videoWidth, sy = (float) h / videoHeight;
        // For a 1080x1920 view and a 1920x1080 video: sx = 0.5625 and sy is about 1.78, so fitting
        // gives 1080x608 and cropping gives 3413x1920.
        float s = scalingMode == MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                ? Math.max(sx, sy) : Math.min(sx, sy);
        renderView.measure(MeasureSpec.makeMeasureSpec(Math.round(videoWidth * s), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(videoHeight * s), MeasureSpec.EXACTLY));
    }

    private final class PlayerEvents implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnVideoSizeChangedListener {

        @Override public void onPrepared(MediaPlayer mp) {
            // Ignores a stale player or one that is no longer preparing, such as after
            // stopPlayback.
            if (mp != player || state != PlayerState.STATE_PREPARING) return;
            videoWidth = mp.getVideoWidth(); videoHeight = mp.getVideoHeight();
            requestLayout();
            setState(PlayerState.STATE_PREPARED);
            // The listener may have stopped or replaced the player meanwhile.
            if (startWhenPrepared && mp == player && state == PlayerState.STATE_PREPARED) start();
        }

        @Override public void onCompletion(MediaPlayer mp) {
            // An error state is kept rather than being replaced by completion.
            if (mp != player || state == PlayerState.STATE_ERROR) return;
            // Clearing the flag means a later start replays only through the playback-state path.
            startWhenPrepared = false;
            setState(PlayerState.STATE_PLAYBACK_COMPLETED);
        }

        @Override public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp != player) return true;
            fail(new RuntimeException("MediaPlayer error " + what + "/" + extra));
            // Returning true tells MediaPlayer the error is handled, so it does not also call
            // onCompletion.
            return true;
        }

        @Override public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mp != player) return;
            // May arrive before or after onPrepared; each report resizes the render view.
            videoWidth = width; videoHeight = height;
            requestLayout();
        }
    }
}
