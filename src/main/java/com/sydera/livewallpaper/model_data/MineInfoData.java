/*
 * Carries a user profile (UserBeanX) and that user's video list between Android components through
 * a Parcel. Each Parcelable here writes its fields in writeToParcel and reads them back in a
 * Parcel constructor, in exactly the same order and with the same types. Each also has a static
 * CREATOR that Android calls to rebuild instances. The outer object nests the user with
 * writeParcelable and the list with writeList. VideoBeanX pairs a UserBean with a VideoBean and
 * uses Java Serializable instead of Parcel.
 */
package com.sydera.livewallpaper.model_data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class MineInfoData implements Parcelable {

    /**
     * Written and read as a nested Parcelable, so its own CREATOR rebuilds it; a null user is
     * written as null and read back as null.
     */
    private UserBeanX user;
    /**
     * Sent with writeList, which writes each element by its runtime type, so every element must be
     * something a Parcel can write (Parcelable, Serializable or a basic type).
     */
    private ArrayList<RecommendRecyclerData> video;

    public UserBeanX getUser() {
        return user;
    }

    public void setUser(UserBeanX user) {
        this.user = user;
    }

    public ArrayList<RecommendRecyclerData> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<RecommendRecyclerData> video) {
        this.video = video;
    }

    /**
     * Not Parcelable: if one is placed in a parcelled list, it goes through Java serialization.
     */
    public static class VideoBeanX implements Serializable{

        private UserBean user;
        private VideoBean video;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

    }

    /**
     * 用户信息
     */
    public static class UserBeanX implements Parcelable{

        private int id;
        private String nickname;
        private String address;
        private int gender;
        private String thumb;
        private String signature;
        private String fans_count;
        private String dig_count;
        private String age;
        private String xinzuo;
        private int is_attention;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getFans_count() {
            return fans_count;
        }

        public void setFans_count(String fans_count) {
            this.fans_count = fans_count;
        }

        public String getDig_count() {
            return dig_count;
        }

        public void setDig_count(String dig_count) {
            this.dig_count = dig_count;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getXinzuo() {
            return xinzuo;
        }

        public void setXinzuo(String xinzuo) {
            this.xinzuo = xinzuo;
        }

        public int getIs_attention() {
            return is_attention;
        }

        public void setIs_attention(int is_attention) {
            this.is_attention = is_attention;
        }

        /**
         * Reads in the sequence writeToParcel writes: int, two Strings, int, six Strings, int.
         * Adding, removing or reordering a field on one side without the other shifts every later
         * read onto the wrong value.
         */
        public UserBeanX(Parcel in) {
            this.id = in.readInt();
            this.nickname = in.readString();
            this.address = in.readString();
            this.gender = in.readInt();
            this.thumb = in.readString();
            this.signature = in.readString();
            this.fans_count = in.readString();
            this.dig_count = in.readString();
            this.age = in.readString();
            this.xinzuo = in.readString();
            this.is_attention = in.readInt();
        }

        /**
         * 0 means the flattened data holds no file descriptors.
         */
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(id);
            out.writeString(nickname);
            out.writeString(address);
            out.writeInt(gender);
            out.writeString(thumb);
            out.writeString(signature);
            out.writeString(fans_count);
            out.writeString(dig_count);
            out.writeString(age);
            out.writeString(xinzuo);
            out.writeInt(is_attention);
        }

        /**
         * Android looks up this public static field by name to rebuild UserBeanX objects from a
         * Parcel, including when MineInfoData reads its user.
         */
        public static final Creator<UserBeanX> CREATOR = new Creator<UserBeanX>() {
            public UserBeanX createFromParcel(Parcel in) {
                return new UserBeanX(in);
            }

            public UserBeanX[] newArray(int size) {
                return new UserBeanX[size];
            }
        };
    }

    public static final Creator<MineInfoData> CREATOR = new Creator<MineInfoData>() {
        @Override
        public MineInfoData[] newArray(int size) {
            return new MineInfoData[size];
        }

        @Override
        public MineInfoData createFromParcel(Parcel parcel) {
            return new MineInfoData(parcel);
        }
    };

    /**
     * Reads user and then video, in the order writeToParcel writes them; the class loader given to
     * readArrayList is the one used to resolve the classes of the list elements.
     */
    public MineInfoData(Parcel parcel){
        this.user = parcel.readParcelable(UserBeanX.class.getClassLoader());
        this.video = parcel.readArrayList(VideoBeanX.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(user, flags);
        out.writeList(video);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
