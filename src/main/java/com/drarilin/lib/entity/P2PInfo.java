/*
 * Mutable record of transfer and check figures: file cid and size, download rate and size, check
 * result and reason, time size, result, average packet size, begin, end and cmsinfo, plus a login
 * flag. All values except the login flag and down_size are Strings, so callers parse any numbers
 * themselves. down_size is an int that starts at 0.
 */
package com.drarilin.lib.entity;

public class P2PInfo {
    //是否登录
    private boolean is_login = true;

    private String cid;//文件cid
    private String filesize;//文件大小
    private String download_flowkbps;//下载流量
    private String download_size;//下载文件大小
    private String check_ret;//效验返回值
    private String check_reason;//效验原因
    private int down_size;//最大下载数量
    private String timesize;//点播时长
    private String result;
    private String avg_packet_size;
    private String begin;
    private String end;
    private String cmsinfo;

    /**
     * is_login is initialised to true, so an object that is never given a login state reports
     * logged in. With the is prefix, bean tools see a property named is_login.
     */
    public boolean isIs_login() {
        return is_login;
    }

    public void setIs_login(boolean is_login) {
        this.is_login = is_login;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getDownload_flowkbps() {
        return download_flowkbps;
    }

    public void setDownload_flowkbps(String download_flowkbps) {
        this.download_flowkbps = download_flowkbps;
    }

    public String getDownload_size() {
        return download_size;
    }

    public void setDownload_size(String download_size) {
        this.download_size = download_size;
    }

    public String getCheck_ret() {
        return check_ret;
    }

    public void setCheck_ret(String check_ret) {
        this.check_ret = check_ret;
    }

    public String getCheck_reason() {
        return check_reason;
    }

    public void setCheck_reason(String check_reason) {
        this.check_reason = check_reason;
    }

    /**
     * Returns 0 when never set, since int fields default to zero.
     */
    public int getDown_size() {
        return down_size;
    }

    public void setDown_size(int down_size) {
        this.down_size = down_size;
    }

    public String getTimesize() {
        return timesize;
    }

    public void setTimesize(String timesize) {
        this.timesize = timesize;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAvg_packet_size() {
        return avg_packet_size;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setAvg_packet_size(String avgPacketSize) {
        avg_packet_size = avgPacketSize;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getCmsinfo() {
        return cmsinfo;
    }

    public void setCmsinfo(String cmsinfo) {
        this.cmsinfo = cmsinfo;
    }
}
