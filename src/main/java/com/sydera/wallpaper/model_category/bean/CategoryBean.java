/*
 * Serializable data holders for categories: a wrapper whose list starts empty, and inner Category
 * rows with id, name, icon and like flag.
 */
package com.sydera.wallpaper.model_category.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe:分类页bean
 */

public class CategoryBean implements Serializable{
    public List<Category> category = new ArrayList<>();

    public class Category implements Serializable {
        public int id;      //分类id
        public String name; //分类名
        public String icon; //图片
        public int is_like; //是否喜欢
    }
}
