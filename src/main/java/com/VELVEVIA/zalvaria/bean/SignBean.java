/*
 * A plain holder of one sign-in row. Both values are kept as the text received, and the field
 * named count carries the "point" value.
 */
package com.VELVEVIA.zalvaria.bean;

/**
 * One sign-in record: the points won (key "point") and the day it was made, as shown.
 */
public class SignBean {

    private String count;
    private String addtime;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
