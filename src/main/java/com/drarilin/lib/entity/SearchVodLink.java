/*
 * Holds a vod id, film id, film name, server type, p2p vod type, format and type, all Strings that
 * are null until set. It does not implement Serializable and adds no logic beyond getters and
 * setters.
 */
package com.drarilin.lib.entity;

public class SearchVodLink {
    private String vodid;
    private String filmid;
    private String filmname;
    private String servertype;

    private String p2pvodtype;

    public String getP2pvodtype() {
        return p2pvodtype;
    }

    public void setP2pvodtype(String p2pvodtype) {
        this.p2pvodtype = p2pvodtype;
    }

    public String getVodid() {
        return vodid;
    }

    public void setVodid(String vodid) {
        this.vodid = vodid;
    }

    public String getServertype() {
        return servertype;
    }

    public void setServertype(String servertype) {
        this.servertype = servertype;
    }

    public String getFilmname() {
        return filmname;
    }

    public void setFilmname(String filmname) {
        this.filmname = filmname;
    }

    public String getFilmid() {
        return filmid;
    }

    public void setFilmid(String filmid) {
        this.filmid = filmid;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Declared after the accessors that use them. Java fields are visible across the whole class,
     * so their placement has no effect.
     */
    private String format;

    private String type;
}
