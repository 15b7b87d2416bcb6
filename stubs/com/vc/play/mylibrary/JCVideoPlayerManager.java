// Stand-in for the JC video player library (com.vc.play.mylibrary; no registry serves it): which
// player plays now.
package com.vc.play.mylibrary;

public class JCVideoPlayerManager {

    private static JCVideoPlayer current;

    public static JCVideoPlayer getCurrentJcvd() {
        return current;
    }

    static void setCurrentJcvd(JCVideoPlayer player) {
        current = player;
    }
}
