/*
 * Reports login state from the user id kept in shared preferences.
 */
package com.sydera.wallpaper.model_comment.utils_account;

import android.content.Context;

import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;

public class AccountUtils {
    /**
     * Any stored id other than zero, including a negative one, counts as logged in.
     */
    public static boolean checkIsLogin(Context context){
        int userId = SharePreferenceManager.getInstance(context).getUserId();
        if (userId!=0){
            return true;
        }else {
            return false;
        }
    }
}
