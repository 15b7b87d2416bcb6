/*
 * Reports whether a user is logged in by reading the stored user id from SharePreferenceManager,
 * where an id of 0 means nobody is logged in.
 */
package com.sydera.livewallpaper.model_comment.utils_account;

import android.content.Context;

import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;

public class AccountUtils {

    public static boolean checkIsLogin(Context context){

        int id = SharePreferenceManager.getInstance(context).getUserId();

        if(id == 0){
            return false;
        }
        return true;
    }
}
