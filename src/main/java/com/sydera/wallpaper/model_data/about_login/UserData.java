/*
 * Public fields carry the login answer's keys, with user_info nested as its own object.
 */
package com.sydera.wallpaper.model_data.about_login;

/**
 * The third-party login answer: the user's id and token, and how to show them.
 */
public class UserData {
    public String uid;
    public String token;
    public UserInfo user_info;

    public static class UserInfo {
        public String nickname;
        public String avatar;
    }
}
