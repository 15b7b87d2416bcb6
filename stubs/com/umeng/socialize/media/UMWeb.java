/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): it shares nothing and signs nobody in
 * anywhere. No network, no other app; listeners get the answers the SDK gives on success.
 */
package com.umeng.socialize.media;

/** A link to share, with title, description and thumbnail. Only kept, never sent. */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) { this.url = url; }

    public void setTitle(String title) { this.title = title; }

    public void setDescription(String description) { this.description = description; }

    public void setThumb(UMImage thumb) { this.thumb = thumb; }
}
