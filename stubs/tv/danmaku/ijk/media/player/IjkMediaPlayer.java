package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * Replacement for ijkplayer's IjkMediaPlayer (not served by any registry): the members its callers
 * use, played by android.media.MediaPlayer.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    /**
     * Playback goes through the platform MediaPlayer, so only what Android itself decodes will
     * play, unlike ijkplayer's FFmpeg-based decoder.
     */
    private final MediaPlayer player = new MediaPlayer();

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void start() {
        try {
            player.start();
        } catch (IllegalStateException e) {
            // ijkplayer ignores a call made in the wrong state
        }
    }

    public void pause() {
        try {
            player.pause();
        } catch (IllegalStateException e) {
            // ijkplayer ignores a call made in the wrong state
        }
    }

    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // ijkplayer ignores a call made in the wrong state
        }
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }
}
