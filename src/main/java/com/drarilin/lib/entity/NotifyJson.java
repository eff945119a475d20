/*
 * Holds five String fields (content, pname, channel id, column id and vod id), each with a plain
 * getter and setter and null until set. It defines no equals, hashCode or toString, so those come
 * from Object.
 */
package com.drarilin.lib.entity;

public class NotifyJson {

    private String content;
    private String pname;
    private String channelid;
    private String columnid;
    private String vodid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getColumnid() {
        return columnid;
    }

    public void setColumnid(String columnid) {
        this.columnid = columnid;
    }

    public String getVodid() {
        return vodid;
    }

    public void setVodid(String vodid) {
        this.vodid = vodid;
    }
}
