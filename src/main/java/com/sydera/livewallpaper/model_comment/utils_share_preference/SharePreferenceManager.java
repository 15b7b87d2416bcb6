/*
 * Keeps the logged-in user's profile fields in the private "userInfo" SharedPreferences file and
 * reads them back. saveUser writes six keys from a UserData. The getters read those keys with
 * defaults of 0 for numbers and an empty string for text. A user never saved therefore reads as id
 * 0 with a blank name, icon and address.
 */
package com.sydera.livewallpaper.model_comment.utils_share_preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydera.livewallpaper.model_data.about_login.UserData;

public class SharePreferenceManager {

    /**
     * Volatile so that a thread seeing it non-null also sees the fully built instance.
     */
    private static volatile SharePreferenceManager manager;

    public SharePreferenceManager(Context context){
        this.preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * The instance is built lazily under a class lock. The Context from the first call is the one
     * used, and later contexts are ignored.
     */
    public static SharePreferenceManager getInstance(Context context){
        if (manager == null){
            synchronized (SharePreferenceManager.class){
                if (manager == null){
                    if (manager == null){
                        manager = new SharePreferenceManager(context);
                    }
                }
            }
        }
        return manager;
    }

    private SharedPreferences preferences;

    // 获取用户Id
    public int getUserId(){
        return getInt("userId");
    }

    private int getInt(String key) {
        // A key never written reads as 0.
        return preferences.getInt(key, 0);
    }

    // 获取用户名
    public String getUserName(){
        return getString("userName");
    }

    private String getString(String key) {
        // A key never written reads as an empty string.
        return preferences.getString(key, "");
    }

    // 获取用户头像
    public String getUserIcon(){
        return getString("userIcon");
    }


    // 获取用户的地址
    public String getUserAddress(){
        return getString("userAddress");
    }

    // 获取用户性别
    public int getUserGender(){
        return getInt("userGender");
    }

    // 获取用户登录的次数
    public int getUserLoginNum(){
        return getInt("userLoginNum");
    }

    /**
     * Each field is a separate edit and apply, so the six keys are not written as one unit. A null
     * userInfo throws at the first getter.
     */
    public void saveUser(UserData userInfo){
        saveUserId(userInfo.getId());
        saveUserName(userInfo.getNickname());
        saveUserIcon(userInfo.getThumb());
        saveUserGender(userInfo.getGender());
        saveUserAddress(userInfo.getAddress());
        saveUserloginNum(userInfo.getLogin_num());
    }

    // 保存用户的Id
    private void saveUserId(int userId){
        saveInt("userId", userId);
    }

    private void saveInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter right after sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    // 保存用户名
    private void saveUserName(String fullName){
        saveString("userName", fullName);
    }

    private void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    // 保存用户的头像
    private void saveUserIcon(String userIcon){
        saveString("userIcon", userIcon);
    }

    // 保存用户的性别
    private void saveUserGender(int userGender){
        saveInt("userGender", userGender);
    }

    // 保存用户的地址
    private void saveUserAddress(String userAddress){
        saveString("userAddress", userAddress);
    }

    // 保存用户登录的次数
    private void saveUserloginNum(int number){
        saveInt("userLoginNum", number);
    }
}
