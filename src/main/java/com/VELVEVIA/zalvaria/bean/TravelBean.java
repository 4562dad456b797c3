/*
 * A plain holder for one charter trip in which every field is text. Equality rests on charter_id
 * alone and compares by value, and that includes a null id.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * One charter-bus trip; each field is filled from the JSON key of the same name. Passed in
 * Intents. Trips with the same charter_id are the same trip.
 */
public class TravelBean implements Serializable {

    /**
     * This is the only field that equals and hashCode read. Two beans whose charter_id is null
     * count as equal. A bean whose id changes while it is inside a HashSet or HashMap is lost
     * there.
     */
    private String charter_id;
    private String charter_name;
    private String origin;
    private String via;
    private String end;
    private String conductor;
    private String tel;
    /**
     * Price, click count and time are all text as received. Callers parse them and must handle
     * null or malformed values.
     */
    private String price;
    private String addtime;
    private String click;
    private String img;

    public String getCharter_id() {
        return charter_id;
    }

    public void setCharter_id(String charter_id) {
        this.charter_id = charter_id;
    }

    public String getCharter_name() {
        return charter_name;
    }

    public void setCharter_name(String charter_name) {
        this.charter_name = charter_name;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getVia() {
        return via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getConductor() {
        return conductor;
    }

    public void setConductor(String conductor) {
        this.conductor = conductor;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Two beans are the same item when their charter_id is the same, whatever their other fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TravelBean)) {
            return false;
        }
        TravelBean other = (TravelBean) o;
        // String.equals compares content, so the id "12" read from two separate replies still
        // matches. The null branch avoids a NullPointerException and pairs null only with null.
        return charter_id == null ? other.charter_id == null : charter_id.equals(other.charter_id);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which agrees with equals treating every null id as the same
        // trip.
        return charter_id == null ? 0 : charter_id.hashCode();
    }
}
