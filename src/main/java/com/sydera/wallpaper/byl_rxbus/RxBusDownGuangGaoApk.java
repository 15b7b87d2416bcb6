/*
 * Event value that carries an integer type together with, depending on the constructor used, a URL
 * string, an integer id or a Constants.SoundModel. It has no setters, so a value is fixed once
 * built, and it implements Serializable.
 */
package com.sydera.wallpaper.byl_rxbus;

import com.sydera.wallpaper.byl_custom.Constants;

import java.io.Serializable;

public class RxBusDownGuangGaoApk implements Serializable {

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }
    private Constants.SoundModel soundModel;

    public Constants.SoundModel getSoundModel() {
        return soundModel;
    }
    /**
     * A constructor leaves the fields it does not take at their Java defaults: url and soundModel
     * stay null and id stays 0. A reader therefore cannot tell an unset id from an explicit 0.
     */
    public RxBusDownGuangGaoApk(int type, String url,Constants.SoundModel soundModel) {
        this.type = type;
        this.url = url;
        this.soundModel=soundModel;
    }
    public RxBusDownGuangGaoApk(int type, Constants.SoundModel soundModel) {
        this.type = type;
        this.soundModel=soundModel;
    }

    public RxBusDownGuangGaoApk(int type, String url) {
        this.type = type;
        this.url = url;
    }
    public RxBusDownGuangGaoApk(int type, String url, int id) {
        this.type = type;
        this.url = url;
        this.id = id;
    }

    public RxBusDownGuangGaoApk(int type) {
        this.type = type;
    }

    private int type;
    private String url;
    private int id;
}
