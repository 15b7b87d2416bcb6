/*
 * Data holder for a share: the icon, the link, the title and the text that a share sends.
 */
package com.sydera.livewallpaper.entity;

/**
 * What a share sends, as the server gives it.
 */
public class ShareInfo {
    /**
     * The icon has a setter but no getter.
     */
    private String icon;
    private String url;
    private String title;
    private String content;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
