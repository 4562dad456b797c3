/*
 * Holds one dish line of a takeout order: its id, name, price and count, the shop id, and totals
 * for the whole order repeated on the line. Amounts are doubles and the count is an int. Nothing
 * here computes a total, so whoever builds the bean sets allprice, and toString prints every field
 * for logging.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * One dish of a takeout order with its count (menu_one_num), the shop (hotel_id) and the totals
 * of the order: allprice, freight (delivery fee), preferential (discount).
 */
public class OrderNewBean implements Serializable {

    private String menu_id;
    private String menu_name;
    private String hotel_id;
    /**
     * This counts this dish only, unlike OrderBean's menu_num, which counts the whole cart.
     */
    private int menu_one_num;
    private double price;
    private double allprice;
    private double freight;
    private double preferential;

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

    public String getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(String hotel_id) {
        this.hotel_id = hotel_id;
    }

    public int getMenu_one_num() {
        return menu_one_num;
    }

    public void setMenu_one_num(int menu_one_num) {
        this.menu_one_num = menu_one_num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAllprice() {
        return allprice;
    }

    public void setAllprice(double allprice) {
        this.allprice = allprice;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getPreferential() {
        return preferential;
    }

    public void setPreferential(double preferential) {
        this.preferential = preferential;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, and doubles use Java's default text form, so an
        // allprice of 25 shows as 25.0.
        return "OrderNewBean [menu_id=" + menu_id
                + ", menu_name=" + menu_name
                + ", hotel_id=" + hotel_id
                + ", menu_one_num=" + menu_one_num
                + ", price=" + price
                + ", allprice=" + allprice
                + ", freight=" + freight
                + ", preferential=" + preferential + "]";
    }
}
