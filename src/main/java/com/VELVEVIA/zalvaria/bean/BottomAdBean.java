/*
 * Two-field holder of a banner's image and link, with no logic; both fields stay null until set.
 */
package com.VELVEVIA.zalvaria.bean;

/**
 * One banner of the home page bottom ad (keys img, url); url is opened on a tap.
 */
public class BottomAdBean {

    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
