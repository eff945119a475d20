/*
 * Counts a member's movie tickets as an int quantity, with a start and an end time kept as
 * strings. startTime can be set here but has no getter.
 */
package com.drarilin.lib.entity;

public class MovieTicket {
    private int quantity;
    private String startTime;
    private String endTime;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
