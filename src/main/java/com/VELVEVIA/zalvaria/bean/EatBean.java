/*
 * Holds one dish with a numeric id and text values; price and sales are Strings, so totals need
 * parsing. equals and hashCode both use only id, so contains, indexOf or a set finds a dish again
 * after its other fields have changed.
 */
package com.VELVEVIA.zalvaria.bean;

/**
 * One canteen dish: id from key "goods_id", detail from key "detai", goods_name, price, sales,
 * c_img; c_type is the category that was asked for. Dishes with the same id are the same dish.
 */
public class EatBean {

    /**
     * id is 0 until set, so all beans that never got an id count as the same dish.
     */
    private int id;
    private String goods_name;
    private String detail;
    private String price;
    private String sales;
    private String c_img;
    private String c_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getC_img() {
        return c_img;
    }

    public void setC_img(String c_img) {
        this.c_img = c_img;
    }

    public String getC_type() {
        return c_type;
    }

    public void setC_type(String c_type) {
        this.c_type = c_type;
    }

    /**
     * Two beans are the same item when their id is the same, whatever their other fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // null and objects of other types fail this test, so equals never throws on them.
        if (!(o instanceof EatBean)) {
            return false;
        }
        EatBean other = (EatBean) o;
        return id == other.id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which keeps it consistent with equals: dish 3 hashes to 3.
        return id;
    }
}
