/*
 * Holds the profile fields returned by WeChat sign-in as plain strings. Setters allow each one to
 * be filled or changed one at a time.
 */
package com.sydera.livewallpaper.model_data.about_wx;

/**
 * The WeChat profile the sign-in hands back.
 */
public class WeChatUserData {

    private String city;
    private String iconurl;
    private String name;
    /**
     * openid is the identifier field here. The others are display data.
     */
    private String openid;
    /**
     * Kept as text, not a number, unlike the int gender in UserData.
     */
    private String gender;
    private String country;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
