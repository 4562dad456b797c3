/*
 * Data holder for a discover post that keeps every value as text, including counts such as hits
 * and zan, so code that shows or compares them converts them first. Identity rests on found_id
 * alone: equals and hashCode both use it, so a list or set treats a reloaded copy with changed
 * counts as the same post.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * One discover post. The list fills found_id, title, t_img, content, hits and zan; the detail
 * reply adds d_img, addtime, true_name and comments (key "comment_count"). Passed in Intents.
 * Posts with the same found_id are the same post.
 */
public class DiscoverBean implements Serializable {

    private String found_id;
    private String title;
    private String t_img;
    private String content;
    /**
     * The counts are Strings, not numbers, so they have to be parsed before anything is added to
     * them.
     */
    private String hits;
    private String zan;
    private String d_img;
    private String addtime;
    private String true_name;
    private String comments;

    public String getFound_id() {
        return found_id;
    }

    public void setFound_id(String found_id) {
        this.found_id = found_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getT_img() {
        return t_img;
    }

    public void setT_img(String t_img) {
        this.t_img = t_img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getD_img() {
        return d_img;
    }

    public void setD_img(String d_img) {
        this.d_img = d_img;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Two beans are the same item when their found_id is the same, whatever their other fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, and it is false for null, so equals(null) returns
        // false.
        if (!(o instanceof DiscoverBean)) {
            return false;
        }
        DiscoverBean other = (DiscoverBean) o;
        // Two beans whose found_id is null are equal, so all posts without an id count as one item
        // in a set.
        return found_id == null ? other.found_id == null : found_id.equals(other.found_id);
    }

    @Override
    public int hashCode() {
        // The hash comes from found_id alone to match equals, and a null id hashes to 0.
        return found_id == null ? 0 : found_id.hashCode();
    }
}
