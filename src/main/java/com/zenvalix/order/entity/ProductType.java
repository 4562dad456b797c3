/*
 * Groups the dishes of one menu type and holds a per-type counter; every field is set from
 * outside, and nothing here keeps num in step with the product list.
 */
package com.zenvalix.order.entity;

import java.util.List;

/**
 * One menu type: its name, its type id (dishes), the number of its dishes in the cart (num) and
 * its dishes.
 */
public class ProductType {

    private String id;
    private String typeName;
    private int dishes;
    /**
     * Starts at 0 and changes only through setNum.
     */
    private int num;
    /**
     * Null until setProductList is called; the list is stored as given, so changes made through
     * the caller's reference show here.
     */
    private List<Product> productList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getDishes() {
        return dishes;
    }

    public void setDishes(int dishes) {
        this.dishes = dishes;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }
}
