package com.sydera.wallpaper.model_data.share;

import java.io.Serializable;

/**
 * Data for one share action: a title, a link url, an image and comment text.
 */
public class ShareInfo implements Serializable {

    public String title;
    public String url;
    public String img;
    public String comment;
}
