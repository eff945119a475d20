/*
 * Holds the answer to a reservation request: success and result strings, a type and the pid. pid
 * can be set but has no getter here.
 */
package com.drarilin.lib.entity;

public class Reservation {
    private String success;
    private String result;
    private String type;
    private String pid;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
