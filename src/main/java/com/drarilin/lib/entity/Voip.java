/*
 * Holds a member's voip balance and its start and end time as strings. startTime has a setter
 * only, and the balance is not parsed here.
 */
package com.drarilin.lib.entity;

public class Voip {
    private String balance;
    private String startTime;
    private String endTime;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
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
