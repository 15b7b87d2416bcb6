/*
 * Data holder for a list's second title; Serializable, so it can be put into an Intent or a
 * Bundle.
 */
package com.sydera.livewallpaper.entity;

import java.io.Serializable;

/**
 * Where a video list sits on the page.
 */
public class PositionInfo implements Serializable {
    /**
     * There is only a getter; the value is set by whatever fills the fields directly.
     */
    private String second_title;

    public String getSecond_title() {
        return second_title;
    }
}
