/*
 * A plain holder for one breakfast product in which every field is text. It has no equals or
 * hashCode, so two beans with the same breakfast_id from separate replies are different HashMap
 * keys and do not match in contains.
 */
package com.VELVEVIA.zalvaria.breakfast;

import java.io.Serializable;

/**
 * One breakfast product of breakfast/index.php, filled by Gson, so each name is the JSON key.
 * price is a decimal number and inventories a whole number, both as text. Only toString is
 * overridden, so the cart counts products by object.
 */
public class BreakFastOrderBean implements Serializable {

    private String breakfast_id;
    private String title;
    /**
     * Decimal text such as "3.50", which Double.parseDouble turns into 3.5, so two of them total
     * 7.0. Empty text makes that call throw NumberFormatException, and null makes it throw
     * NullPointerException.
     */
    private String price;
    /**
     * Whole-number text, so Integer.parseInt("5") gives a stock of 5. A value such as "5.0" would
     * throw NumberFormatException there.
     */
    private String inventories;
    private String uimg;
    private String remark;
    private String sales;
    private String delivery;

    public String getBreakfast_id() {
        return breakfast_id;
    }

    public void setBreakfast_id(String breakfast_id) {
        this.breakfast_id = breakfast_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInventories() {
        return inventories;
    }

    public void setInventories(String inventories) {
        this.inventories = inventories;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    @Override
    public String toString() {
        // Prints every field for logging and plays no part in equality.
        return "BreakFastOrderBean [breakfast_id=" + breakfast_id
                + ", title=" + title
                + ", price=" + price
                + ", inventories=" + inventories
                + ", uimg=" + uimg
                + ", remark=" + remark
                + ", sales=" + sales
                + ", delivery=" + delivery + "]";
    }
}
