/*
 * A plain holder for one dish. Every value, numbers included, stays as the text received, so
 * arithmetic and type filtering are left to callers, and those callers must handle null or
 * malformed text.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * One dish of a takeout shop menu (keys menu_id, menu_name, price, dis_price, sales, discount,
 * c_img, menu_type_ids). price is a decimal number as text; menu_type_ids lists the ids of the
 * menu types the dish is in, parted by ",".
 */
public class TakeListBean implements Serializable {

    private String menu_id;
    private String menu_name;
    /**
     * Decimal text such as "12.50". Double.parseDouble turns it into 12.5; empty text throws
     * NumberFormatException, and null throws NullPointerException.
     */
    private String price;
    private String dis_price;
    private String sales;
    private String discount;
    private String c_img;
    /**
     * Comma-separated ids, for example "3,7". split(",") gives "3" and "7", so the dish is in type
     * 7 exactly when that piece is present. A plain contains test on the raw text would also match
     * "17".
     */
    private String menu_type_ids;

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDis_price() {
        return dis_price;
    }

    public void setDis_price(String dis_price) {
        this.dis_price = dis_price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getC_img() {
        return c_img;
    }

    public void setC_img(String c_img) {
        this.c_img = c_img;
    }

    public String getMenu_type_ids() {
        return menu_type_ids;
    }

    public void setMenu_type_ids(String menu_type_ids) {
        this.menu_type_ids = menu_type_ids;
    }
}
