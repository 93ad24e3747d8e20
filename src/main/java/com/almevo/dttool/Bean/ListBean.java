/*
 * Holds a caption text, a detail URL and an image URL, all set once by the constructor and only
 * read afterwards.
 */
package com.almevo.dttool.Bean;

public class ListBean {

    private String text;
    private String detailUrl;
    private String imageUrl;

    public ListBean(String text, String detailUrl, String imageUrl) {
        this.text = text;
        this.detailUrl = detailUrl;
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
