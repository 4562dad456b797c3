/*
 * Two-field holder of a banner's image address and the link opened from it, with no logic; both
 * are null until set.
 */
package com.VELVEVIA.zalvaria.bean;

/**
 * One banner of the home page: imgUrl from key "img", intentUrl (opened on a tap) from key "url".
 */
public class HomeImgBean {

    private String imgUrl;
    private String intentUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntentUrl() {
        return intentUrl;
    }

    public void setIntentUrl(String intentUrl) {
        this.intentUrl = intentUrl;
    }
}
