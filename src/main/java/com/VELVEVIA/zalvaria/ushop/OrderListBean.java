/*
 * Plain holder for a list of OrderBean, read and written only through its getter and setter.
 */
package com.VELVEVIA.zalvaria.ushop;

import java.util.List;

/**
 * A list of Ushop goods.
 */
public class OrderListBean {

    private List<OrderBean> list;

    public List<OrderBean> getList() {
        return list;
    }

    public void setList(List<OrderBean> list) {
        this.list = list;
    }
}
