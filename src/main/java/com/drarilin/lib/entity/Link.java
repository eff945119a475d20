/*
 * Serializable holder for one link record: link and film ids, server type, film name and format,
 * an HTTP URL, a link type and a bills URL. Each field is a String that stays null until its
 * setter runs. The class only stores values and adds no checks.
 */
package com.drarilin.lib.entity;

import java.io.Serializable;

public class Link implements Serializable {
    /**
     * Explicit version id keeps serialized instances compatible as long as it is left unchanged.
     */
    private static final long serialVersionUID = 2505575746284614000L;
    private String linkId;
    private String filmId;
    private String serverType;
    private String filmName;
    private String filmFormat;

    private String httpurl;

    public String getHttpurl() {
        return httpurl;
    }

    public void setHttpurl(String httpurl) {
        this.httpurl = httpurl;
    }

    /**
     * Field placement has no effect on serialization, which matches fields by name.
     */
    private String linkType;
    private String billsUrl;

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getFilmFormat() {
        return filmFormat;
    }

    public void setFilmFormat(String filmFormat) {
        this.filmFormat = filmFormat;
    }


    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getBillsUrl() {
        return billsUrl;
    }

    public void setBillsUrl(String billsUrl) {
        this.billsUrl = billsUrl;
    }

    @Override
    public String toString() {
        // String concatenation turns unset fields into the text null inside the quotes, so this
        // does not throw on a fresh object.
        return "Link{" +
                "linkId='" + linkId + '\'' +
                ", filmId='" + filmId + '\'' +
                ", serverType='" + serverType + '\'' +
                ", filmName='" + filmName + '\'' +
                ", filmFormat='" + filmFormat + '\'' +
                ", httpurl='" + httpurl + '\'' +
                ", linkType='" + linkType + '\'' +
                ", billsUrl='" + billsUrl + '\'' +
                '}';
    }
}
