/*
 * Holds one cart dish together with values that describe the whole cart. allprice, freight and
 * preferential are cart totals even though they sit on a single dish's bean, and menu_num counts
 * the cart's dishes, not this dish. Money is held as double, and toString lists every field for
 * logging.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * One dish in the takeout cart with the cart totals: price of the dish, allprice of the cart,
 * freight (delivery fee), preferential (discount) and menu_num (number of dishes in the cart).
 */
public class OrderBean implements Serializable {

    private String menu_id;
    private String menu_name;
    /**
     * The price of this one dish, unlike allprice, which covers the cart.
     */
    private double price;
    private double allprice;
    private double freight;
    private double preferential;
    private int menu_num;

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

    public int getMenu_num() {
        return menu_num;
    }

    public void setMenu_num(int menu_num) {
        this.menu_num = menu_num;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, and doubles are appended in their default text form,
        // so a price of 12.5 shows as price=12.5 and 25 as 25.0.
        return "OrderBean [menu_id=" + menu_id
                + ", menu_name=" + menu_name
                + ", price=" + price
                + ", allprice=" + allprice
                + ", freight=" + freight
                + ", preferential=" + preferential
                + ", menu_num=" + menu_num + "]";
    }
}
