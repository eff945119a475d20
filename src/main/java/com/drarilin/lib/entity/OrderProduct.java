/*
 * One line of an Order: a product name and its price, both kept as received strings, each with a
 * getter and a setter.
 */
package com.drarilin.lib.entity;

public class OrderProduct {
    private String productName;
    private String price;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
