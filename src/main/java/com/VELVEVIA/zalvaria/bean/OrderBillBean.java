/*
 * Holds one order as the server returns it, with its goods as a list of OrderItemBean. Because it
 * is Serializable, the whole order can go in an Intent extra, and that also requires OrderItemBean
 * to be Serializable. Codes are ints except mark, which is text, so checks compare state with 0
 * but mark with "1". total is text and has to be parsed before any arithmetic.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order of mycenter/orders.php, filled by Gson and fastjson, so each name is the JSON key.
 * payment_method 1 = QQ, 2 = Alipay; state 0 = not paid; mark "0" not rated, "1" rated; total is
 * a decimal number as text. Passed in Intents.
 */
public class OrderBillBean implements Serializable {

    private int order_id;
    private String order_sn;
    private int order_type;
    private int payment_method;
    private int state;
    /**
     * mark is text, unlike state and payment_method, so compare it with the string "1", not the
     * number 1.
     */
    private String mark;
    /**
     * Decimal text such as "12.50"; parse it before adding or comparing amounts.
     */
    private String total;
    private String linkman;
    private String linktel;
    private String linkaddress;
    /**
     * Gson leaves this null when the reply has no goods_item key, so check it before looping.
     */
    private List<OrderItemBean> goods_item;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(int payment_method) {
        this.payment_method = payment_method;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getLinktel() {
        return linktel;
    }

    public void setLinktel(String linktel) {
        this.linktel = linktel;
    }

    public String getLinkaddress() {
        return linkaddress;
    }

    public void setLinkaddress(String linkaddress) {
        this.linkaddress = linkaddress;
    }

    public List<OrderItemBean> getGoods_item() {
        return goods_item;
    }

    public void setGoods_item(List<OrderItemBean> goods_item) {
        this.goods_item = goods_item;
    }
}
