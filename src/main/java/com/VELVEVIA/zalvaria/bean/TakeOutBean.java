/*
 * A plain holder of one takeout shop, and it is not Serializable. Equality and hashing rest on id
 * alone, so a list's contains or indexOf finds a shop whatever its other fields hold.
 */
package com.VELVEVIA.zalvaria.bean;

/**
 * One takeout shop: id from key "hotel_id", c_img from "hotel_pic", name from "hotel_name",
 * sales, and the numbers bd, mt, tdd, elm. Shops with the same id are the same shop.
 */
public class TakeOutBean {

    /**
     * This is the only field that equals and hashCode read. If it changes while the bean is in a
     * HashSet or HashMap, the bean can no longer be reached there.
     */
    private int id;
    private String c_img;
    private String name;
    private int sales;
    private int bd;
    private int mt;
    private int tdd;
    private int elm;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getC_img() {
        return c_img;
    }

    public void setC_img(String c_img) {
        this.c_img = c_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getBd() {
        return bd;
    }

    public void setBd(int bd) {
        this.bd = bd;
    }

    public int getMt() {
        return mt;
    }

    public void setMt(int mt) {
        this.mt = mt;
    }

    public int getTdd() {
        return tdd;
    }

    public void setTdd(int tdd) {
        this.tdd = tdd;
    }

    public int getElm() {
        return elm;
    }

    public void setElm(int elm) {
        this.elm = elm;
    }

    /**
     * Two beans are the same item when their id is the same, whatever their other fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TakeOutBean)) {
            return false;
        }
        TakeOutBean other = (TakeOutBean) o;
        return id == other.id;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which keeps hashCode in line with equals. For example,
        // two shops with id 7 hash alike whatever their names are.
        return id;
    }
}
