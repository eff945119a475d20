/*
 * Collects the payer's details for a payment: member id and name, first and last name, a postal
 * address made of country, state, city, address and zip, phone and email, and three fields named
 * account, terminal and securecode. Every field is a string with a setter only, and the class
 * defines no getter.
 */
package com.drarilin.lib.entity;

public class PayDatils {
    private String memberId;
    private String memberName;
    private String firstName;
    private String lastName;
    private String country;
    private String state;
    private String city;
    private String address;
    private String zip;
    private String phone;
    private String email;
    private String account;
    private String terminal;
    /**
     * No value is checked on the way in, so a null or empty zip, phone, email or securecode is
     * stored as given.
     */
    private String securecode;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setSecurecode(String securecode) {
        this.securecode = securecode;
    }
}
