/*
 * Data holder for a column of videos as listed under "cate": a numeric id and a display name.
 */
package com.sydera.livewallpaper.entity;

/**
 * A column (tab) of videos, as the server lists it under "cate".
 */
public class ColumnBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
