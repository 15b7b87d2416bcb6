/*
 * Unlike ijkplayer's IMediaPlayer, this declares no player methods, only two listeners.
 */
package tv.danmaku.ijk.media.player;

/**
 * Replacement for the ijkplayer player interface (not served by any registry): the listener
 * types that its callers implement.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
