/*
 * Holds the logged-in user's profile fields. It has getters only, so values come from whatever
 * fills it.
 */
package com.sydera.livewallpaper.model_data.about_login;

/**
 * The logged-in user, as the login answers give it.
 */
public class UserData {

    private int id;
    private String nickname;
    private String thumb;
    private int gender;
    private String address;
    private int login_num;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * A raw int code that this class gives no meaning to.
     */
    public int getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public int getLogin_num() {
        return login_num;
    }
}
