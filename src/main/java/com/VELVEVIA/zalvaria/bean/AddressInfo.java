/*
 * Holds one address (name, phone, address) as a LitePal record. Its fields become the table's
 * columns, and it is saved and read through the DataSupport methods it inherits.
 */
package com.VELVEVIA.zalvaria.bean;

import org.litepal.crud.DataSupport;

/**
 * A delivery address kept in the local database through LitePal.
 */
public class AddressInfo extends DataSupport {

    private String name;
    private String phone;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
