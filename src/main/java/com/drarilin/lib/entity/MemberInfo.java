/*
 * Holds the logged-in member's account data. It links two nested records, a MovieTicket and a
 * Voip, each with its own amount and time range. Balance is a float and validTime an int, while
 * times such as currentTime stay strings. memberId, password, typeId and typeName have setters
 * only.
 */
package com.drarilin.lib.entity;

public class MemberInfo {
    private String memberId;
    private String memberName;
    private String mac;
    private String password;
    /**
     * In AccountJobsTest a new member who has bought a product sees this balance on the account
     * page as "0.0 $".
     */
    private float balance;
    private String typeId;
    private String typeName;
    private String currentTime;
    /**
     * ticket and voip start as null and getTicket and getVoip return whatever was last stored, so
     * a reader must allow for null until both setters have run.
     */
    private MovieTicket ticket;
    private Voip voip;
    private int validTime;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public MovieTicket getTicket() {
        return ticket;
    }

    public void setTicket(MovieTicket ticket) {
        this.ticket = ticket;
    }

    public Voip getVoip() {
        return voip;
    }

    public void setVoip(Voip voip) {
        this.voip = voip;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }
}
