/*
 * Holds one entry with a title, cover, intro and a list of body paragraphs, filled from a JSON
 * object and passed between Android components as a Parcelable. fillFromJson copies the JSON
 * fields in and uses the caller's index as the id. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR is what Android uses to rebuild instances from
 * a Parcel.
 */
package com.sydera.livewallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydera.livewallpaper.utils.ListUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 动漫实体
 */

public class CartomModel implements Parcelable {

    private int id;
    private String title;// 标题
    private String cover;// 封面
    private String intro;// 简介
    /**
     * fillFromJson never sets this, so it stays false unless setEnabled is called.
     */
    private boolean enabled;
    private ArrayList<String> paragraphs;// 正文

    public CartomModel() {

    }

    /**
     * 填充数据
     *
     * @param jsonObject
     * @param index
     */
    public void fillFromJson(JSONObject jsonObject, int index) {
        // The id comes from the caller's index, not from the JSON, so it is only unique if the
        // caller passes distinct indexes.
        setId(index);
        // optString gives an empty string for a missing key, so title, cover and intro are not
        // null after this.
        setTitle(jsonObject.optString("title"));
        setCover(jsonObject.optString("fengmian"));
        setIntro(jsonObject.optString("jianjie"));
        ArrayList<String> paragraphsTemp = new ArrayList<>();
        // A missing or non-array "zhengwen" leaves an empty list rather than null; each element is
        // converted with optString, so a number 3 becomes "3".
        JSONArray jsonArray = jsonObject.optJSONArray("zhengwen");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                paragraphsTemp.add(jsonArray.optString(i));
            }
        }
        setParagraphs(paragraphsTemp);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getParagraphs() {
        return paragraphs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor exactly, or every field
        // after a mismatch is read wrongly.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.intro);
        // Stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.paragraphs);
    }

    protected CartomModel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.cover = in.readString();
        this.intro = in.readString();
        this.enabled = in.readByte() != 0;
        this.paragraphs = in.createStringArrayList();
    }

    public static final Creator<CartomModel> CREATOR = new Creator<CartomModel>() {
        @Override
        public CartomModel createFromParcel(Parcel source) {
            return new CartomModel(source);
        }

        @Override
        public CartomModel[] newArray(int size) {
            return new CartomModel[size];
        }
    };

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setParagraphs(ArrayList<String> paragraphs) {
        this.paragraphs = paragraphs;
    }
}
