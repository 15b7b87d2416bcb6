// Stand-in for the JC video player library (com.vc.play.mylibrary; no registry serves it): the one
// MediaPlayer all players share.
package com.vc.play.mylibrary;

import android.media.MediaPlayer;

public class JCMediaManager {

    private static JCMediaManager instance;

    public final MediaPlayer mediaPlayer = new MediaPlayer();

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }
}
