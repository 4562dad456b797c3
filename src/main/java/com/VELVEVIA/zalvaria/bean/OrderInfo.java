/*
 * Holds one goods line as a LitePal record, so each field is a table column and rows are saved and
 * queried through the inherited DataSupport methods. The price is text, the counts are ints and
 * g_id is a long. Nothing here enforces one row per id and type, so the code that saves rows has
 * to look up an existing row before inserting a new one.
 */
package com.VELVEVIA.zalvaria.bean;

import org.litepal.crud.DataSupport;

/**
 * A goods line kept in the local database through LitePal (one row per goods id and type).
 * g_price is a decimal number as text.
 */
public class OrderInfo extends DataSupport {

    private long g_id;
    private String g_name;
    /**
     * Text, so parse it before multiplying or summing.
     */
    private String g_price;
    private String g_type;
    private String g_img;
    private String g_detail;
    private int g_num;
    private int together_id;
    private int together_num;
    private boolean is_together_confirm;

    public long getG_id() {
        return g_id;
    }

    public void setG_id(long g_id) {
        this.g_id = g_id;
    }

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public String getG_price() {
        return g_price;
    }

    public void setG_price(String g_price) {
        this.g_price = g_price;
    }

    public String getG_type() {
        return g_type;
    }

    public void setG_type(String g_type) {
        this.g_type = g_type;
    }

    public String getG_img() {
        return g_img;
    }

    public void setG_img(String g_img) {
        this.g_img = g_img;
    }

    public String getG_detail() {
        return g_detail;
    }

    public void setG_detail(String g_detail) {
        this.g_detail = g_detail;
    }

    public int getG_num() {
        return g_num;
    }

    public void setG_num(int g_num) {
        this.g_num = g_num;
    }

    public int getTogether_id() {
        return together_id;
    }

    public void setTogether_id(int together_id) {
        this.together_id = together_id;
    }

    public int getTogether_num() {
        return together_num;
    }

    public void setTogether_num(int together_num) {
        this.together_num = together_num;
    }

    /**
     * The getter name is the usual is prefix added to the field name is_together_confirm, which
     * gives isIs_together_confirm.
     */
    public boolean isIs_together_confirm() {
        return is_together_confirm;
    }

    public void setIs_together_confirm(boolean is_together_confirm) {
        this.is_together_confirm = is_together_confirm;
    }
}
