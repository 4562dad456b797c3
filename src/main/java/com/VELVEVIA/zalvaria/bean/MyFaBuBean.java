/*
 * Passive holder of one publish entry in which every value is text, codes and time included. Code
 * that branches on type or audit compares strings such as "2", and addtime has to be parsed and
 * multiplied by 1000 before use as milliseconds. TravelPublishActivity reads only its title when
 * editing.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * One of my publishes, filled by fastjson, so the names are the JSON keys: type ("1" discover,
 * "2" travel, "3" job), audit ("0" waiting, "1" passed, "2" refused), title, content, addtime
 * (unix seconds as text), t_img. Passed in Intents.
 */
public class MyFaBuBean implements Serializable {

    private String type;
    private String audit;
    private String title;
    private String content;
    private String addtime;
    private String t_img;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getT_img() {
        return t_img;
    }

    public void setT_img(String t_img) {
        this.t_img = t_img;
    }
}
