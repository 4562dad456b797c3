/*
 * Plain data holder for one dish, filled and read only through setters and getters; it has no
 * logic, and its price can be turned into two-decimal text by NumberUtils.format.
 */
package com.zenvalix.order.entity;

/**
 * One dish as listed under one menu type. freight is the delivery fee as text; preferential
 * holds the discount tiers of the shop as text. Only Object equality, so the same dish under
 * two types is two products.
 */
public class Product {

    /**
     * A text id, unlike the Long keys of the DAO entities.
     */
    private String id;
    private String name;
    /**
     * A binary double, so sums of prices can carry small rounding errors until they are formatted.
     */
    private double price;
    private String freight;
    private String preferential;
    /**
     * A single int despite the plural name; 0 when never set.
     */
    private int menu_type_ids;
    private String imgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getPreferential() {
        return preferential;
    }

    public void setPreferential(String preferential) {
        this.preferential = preferential;
    }

    public int getMenu_type_ids() {
        return menu_type_ids;
    }

    public void setMenu_type_ids(int menu_type_ids) {
        this.menu_type_ids = menu_type_ids;
    }

    /**
     * Image location as text; nothing here loads it.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
