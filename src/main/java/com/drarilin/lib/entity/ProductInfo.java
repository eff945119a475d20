/*
 * Holds one priced option as strings only: id, type code, timeperiod, price, moiveTickets and
 * voip. Nothing is converted, so a caller that needs the type as a number or the price as money
 * must parse it and handle bad text.
 */
package com.drarilin.lib.entity;

/**
 * One priced option of a product; type 0 month, 1 season, 2 half-year, 3 year, 4 day.
 */
public class ProductInfo {
    private String id;
    /**
     * The type code is text, e.g. "4" for a day option, so comparing it with the int 4 needs
     * Integer.parseInt first.
     */
    private String type;
    private String timeperiod;
    private String price;
    private String moiveTickets;
    private String voip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimeperiod() {
        return timeperiod;
    }

    public void setTimeperiod(String timeperiod) {
        this.timeperiod = timeperiod;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMoiveTickets() {
        return moiveTickets;
    }

    public void setMoiveTickets(String moiveTickets) {
        this.moiveTickets = moiveTickets;
    }

    public String getVoip() {
        return voip;
    }

    public void setVoip(String voip) {
        this.voip = voip;
    }
}
