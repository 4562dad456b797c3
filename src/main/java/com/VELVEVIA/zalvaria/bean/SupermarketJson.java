/*
 * Gson fills both fields from the reply. data holds only one page, so it can be shorter than
 * count, which totals the goods over all pages.
 */
package com.VELVEVIA.zalvaria.bean;

import java.util.List;

/**
 * Reply of canteen/index.php as read by Gson: the goods of one page (data) and the number of
 * goods there are in all (count).
 */
public class SupermarketJson {

    private List<SupermarketBean> data;
    private int count;

    public List<SupermarketBean> getData() {
        return data;
    }

    public void setData(List<SupermarketBean> data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
