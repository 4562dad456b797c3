/*
 * Entity for one row of the ADDRESS table, which AddressDao reads and writes through these getters
 * and setters. The id is a nullable Long: it stays null for an unsaved address until the DAO sets
 * it after insert.
 */
package com.zalvaria.dao;

/**
 * A saved delivery address (table ADDRESS): receiver name, phone and address text.
 */
public class Address {

    private Long id;
    private String name;
    private String phone;
    private String address;

    /**
     * Leaves every field null.
     */
    public Address() {
    }

    public Address(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order AddressDao reads: _id, NAME, PHONE, ADDRESS.
     */
    public Address(Long id, String name, String phone, String address) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.address = address;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
