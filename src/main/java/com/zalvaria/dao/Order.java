/*
 * Entity for one row of ORDERS that holds only the nullable key; OrderDao fills it after insert,
 * and null means not yet saved.
 */
package com.zalvaria.dao;

/**
 * A locally stored order (table ORDERS). Only its key is kept; nothing in the app reads more.
 */
public class Order {

    private Long id;

    public Order() {
    }

    public Order(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
