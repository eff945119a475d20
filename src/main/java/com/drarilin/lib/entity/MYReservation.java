/*
 * Holds one reserved program as strings: pid, channelId, start and end time, and pname. Only pid
 * has a getter; the other four fields have setters alone.
 */
package com.drarilin.lib.entity;

public class MYReservation {
    private String pid;
    private String channelId;
    private String starttime;
    private String endtime;
    private String pname;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
}
