// Replacement for dueeeke dkplayer's VideoViewManager (com.dueeeke.videoplayer, not served by any registry).
package com.dueeeke.videoplayer.player;

/**
 * Knows the player that started last (the current one). Players added with
 * IjkVideoView.addToVideoViewManager() play one at a time: when one starts, the managed player
 * that was current before it is released.
 */
public class VideoViewManager {

    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private IjkVideoView current;

    private VideoViewManager() {
    }

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    /** The player that started last, or null when none is held. */
    public IjkVideoView getCurrentVideoPlayer() {
        return current;
    }

    void setCurrentVideoPlayer(IjkVideoView player, boolean starting) {
        IjkVideoView previous = current;
        current = player;
        if (starting && previous != null && previous != player && previous.isManaged() && player.isManaged()) {
            previous.release();
        }
    }

    void forget(IjkVideoView player) {
        if (current == player) {
            current = null;
        }
    }

    public void releaseVideoPlayer() {
        IjkVideoView player = current;
        current = null;
        if (player != null) {
            player.release();
        }
    }

    public void stopPlayback() {
        if (current != null) {
            current.stopPlayback();
        }
    }

    /** Leaves full screen if the current player is in it; false when there was nothing to undo. */
    public boolean onBackPressed() {
        return current != null && current.onBackPressed();
    }
}
