/*
 * Plain holder for one replay programme: server, column id, film name and id, format, type,
 * description, time string, name, film data and film time, all Strings that start as null. Unlike
 * LiveBackChannel it does not implement Serializable, so it cannot go through Java serialization
 * as it stands. ForceApplication keeps lists of it in LiveBackListMap.
 */
package com.drarilin.lib.entity;

//回看节目详情
public class LiveBackDetails {
    /**
     * The explicit null initialisers match Java's default for object fields, so removing them
     * changes nothing.
     */
    private String server =null;

    private String cloumnId =null;
    private String filmname=null;
    private String filmid=null;
    private String format =null;
    private String type=null;
    private String description = null;

    private String timestr = null;
    private String name = null;
    private String filmdata=null;
    private String filmtime=null;

    public String getFilmdata() {
        return filmdata;
    }

    public void setFilmdata(String filmdata) {
        this.filmdata = filmdata;
    }

    public String getFilmtime() {
        return filmtime;
    }

    public void setFilmtime(String filmtime) {
        this.filmtime = filmtime;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getCloumnId() {
        return cloumnId;
    }

    public void setCloumnId(String cloumnId) {
        this.cloumnId = cloumnId;
    }

    @Override
    public String toString() {
        // Leaves out filmdata and filmtime, so two objects that differ only in those fields print
        // the same.
        return "LiveBackDetails [server=" + server + ", cloumnId="
                + cloumnId + ", filmname=" + filmname + ", filmid=" + filmid
                + ", format=" + format + ", type=" + type + ", description="
                + description + ", timestr=" + timestr + ", name=" + name + "]";
    }


}
