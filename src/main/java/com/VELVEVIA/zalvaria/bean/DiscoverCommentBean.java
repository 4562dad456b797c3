/*
 * Plain text holder for one comment. All four values are Strings, including the id and the
 * millisecond time, so sorting or formatting by time needs a parse. With no equals defined, two
 * beans are equal only when they are the same object.
 */
package com.VELVEVIA.zalvaria.bean;

/**
 * One comment of a discover post: id from key "found_comment_id", content, true_name, and
 * addtime in milliseconds as text.
 */
public class DiscoverCommentBean {

    private String id;
    private String content;
    private String true_name;
    private String addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
