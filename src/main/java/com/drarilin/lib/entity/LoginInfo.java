/*
 * Carries the answer to a login as strings: a success flag, the user name, a server message, a
 * token, a play key, free days and a state. Each field has a plain getter and setter, and nothing
 * is parsed or checked, so a numeric-looking value such as freedays stays text.
 */
package com.drarilin.lib.entity;

public class LoginInfo {
    private String success;
    private String userName;
    private String messsage;
    private String token;
    private String playkey;
    private String freedays;
    private String state;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * AccountJobsTest reads this through ForceApplication.loginInfo to see who is logged in: the
     * new name after login or register, and guest after log out.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMesssage() {
        return messsage;
    }

    public void setMesssage(String messsage) {
        this.messsage = messsage;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlaykey() {
        return playkey;
    }

    public void setPlaykey(String playkey) {
        this.playkey = playkey;
    }

    public String getFreedays() {
        return freedays;
    }

    public void setFreedays(String freedays) {
        this.freedays = freedays;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
