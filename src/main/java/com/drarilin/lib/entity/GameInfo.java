/*
 * Plain holder for one game entry. Every field is a string stored exactly as given. The class has
 * setters only and no getters.
 */
package com.drarilin.lib.entity;

public class GameInfo {
    private String id;
    private String version;
    private String appname;
    private String url;
    private String urltype;
    private String packagename;
    private String des;
    private String img;

    /**
     * Each setter keeps its argument unchanged and checks neither null nor format, so an empty id
     * or url is stored as it is.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrltype(String urltype) {
        this.urltype = urltype;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
