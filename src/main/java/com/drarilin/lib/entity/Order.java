/*
 * Describes one placed order: its number, total price, time and status as strings, plus the list
 * of OrderProduct lines in it. The total is stored as given and is not worked out from the lines
 * here.
 */
package com.drarilin.lib.entity;

import java.util.List;

public class Order {
    private String orderNumber;
    private String totalPrice;
    private String orderTime;
    private String status;
    /**
     * productList is kept by reference and stays null until setProductList runs, so readers must
     * handle a null list.
     */
    private List<OrderProduct> productList;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<OrderProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<OrderProduct> productList) {
        this.productList = productList;
    }
}
