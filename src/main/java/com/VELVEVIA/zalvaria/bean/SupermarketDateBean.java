/*
 * Both totals are plain doubles, and nothing rounds them here. Display code must format money
 * itself, because a sum such as 0.1 + 0.2 comes out as 0.30000000000000004.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * Totals of the supermarket cart: number of items and their price. Kept in ACache under
 * "supermarket_date" and in Contants.mSupermarketDateBean.
 */
public class SupermarketDateBean implements Serializable {

    private double count;
    private double money;

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
