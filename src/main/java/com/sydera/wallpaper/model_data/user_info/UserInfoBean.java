package com.sydera.wallpaper.model_data.user_info;

import com.sydera.wallpaper.model_category.bean.CategoryBean;

import java.io.Serializable;
import java.util.List;

/**
 * Login state payload: `is_login` as an int, the user's id, nickname, avatar and token in
 * `user_info`, and a category list that reuses `CategoryBean.Category`.
 */
public class UserInfoBean implements Serializable {

    /**
     * is_login : 1
     * category : [{"cid":"1","name":"测试"}]
     */

    public UserInfo user_info;
    public int is_login;
    public List<CategoryBean.Category> category;

    /**
     * A non-static inner class, so serializing a `UserInfo` also serializes the `UserInfoBean`
     * that holds it.
     */
    public class UserInfo implements Serializable  {
        public String uid;
        public String nickname;
        public String avatar;
        public String token;
    }


}
