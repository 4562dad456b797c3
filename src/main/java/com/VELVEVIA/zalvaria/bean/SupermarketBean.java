/*
 * Gson maps each goods row onto this bean, and the device-only fields goodsCount and choose are
 * then changed on the same object. Because equals and hashCode both read goods_id alone, a copy
 * that came through an Intent matches the cart's entry even when its count or checked state
 * differs.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * One goods item of the canteen endpoints, filled by Gson, so each field name is the JSON key
 * (goods_id, goods_name, price, c_img, c_type, sales, oldprice, inventory, state).
 * goodsCount (the quantity in the cart) and choose (0 = checked in the cart, 1 = not) are kept
 * on the device only. The cart Bag and the screens that get a copy through an Intent find an
 * item by goods_id, so equals and hashCode look at goods_id alone.
 */
public class SupermarketBean implements Serializable {

    /**
     * This is the only field equality reads. If it changes while the bean sits in a HashSet or
     * HashMap, later lookups miss the bean.
     */
    private long goods_id;
    private String goods_name;
    /**
     * Prices, sales, inventory and state arrive as text. Callers parse them and must handle null
     * or non-numeric values themselves.
     */
    private String price;
    private String c_img;
    private String c_type;
    private String sales;
    private String oldprice;
    private String inventory;
    private String state;
    /**
     * This is not part of the JSON, so it is 0 after Gson fills a fresh bean. The same holds for
     * choose, which means a newly parsed item counts as checked.
     */
    private int goodsCount;
    private int choose;

    public long getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getChoose() {
        return choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }

    /**
     * Two beans are the same item when their goods_id is the same, whatever their other fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also rejects null, and it lets a subclass equal a base bean that has
        // the same goods_id.
        if (!(o instanceof SupermarketBean)) {
            return false;
        }
        SupermarketBean other = (SupermarketBean) o;
        return goods_id == other.goods_id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does. For example, goods_id
        // 5 gives 5. Ids that differ only above bit 31 can collide, and equals still tells them
        // apart.
        return (int) (goods_id ^ (goods_id >>> 32));
    }

    @Override
    public String toString() {
        return "SupermarketBean [goods_id=" + goods_id
                + ", goods_name=" + goods_name
                + ", price=" + price
                + ", c_img=" + c_img
                + ", c_type=" + c_type
                + ", sales=" + sales
                + ", oldprice=" + oldprice
                + ", inventory=" + inventory
                + ", state=" + state
                + ", goodsCount=" + goodsCount
                + ", choose=" + choose + "]";
    }
}
